/*
 * Shared by reference: the service changes the package-private fields directly, while activities
 * read them through the getters. The modes encode shuffle and repeat as two bits of the ordinal.
 */
package com.TorviVel.player_music;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The player's queue, its position, whether it plays, and the mode by which next and prev move.
 */
public class PlayerState {

    /**
     * In ordinal order, bit 1 is shuffle and bit 2 is repeat.
     */
    public enum Mode {
        NORMAL, SHUFFLE, REPEAT, SHUFFLE_AND_REPEAT
    }

    private final Random random = new Random();
    List<QueueItem> queue = new ArrayList<>();
    int position;
    boolean playing;
    Mode mode = Mode.NORMAL;

    public QueueItem getCurrentItem() {
        // An empty queue, or a position at or past its end, gives null.
        return position < queue.size() ? queue.get(position) : null;
    }

    public List<QueueItem> getQueue() {
        return queue;
    }

    public boolean isPlaying() {
        return playing;
    }

    public Mode getMode() {
        return mode;
    }

    void toggleShuffle() {
        // XOR with 1 flips shuffle, so REPEAT (2) becomes SHUFFLE_AND_REPEAT (3).
        mode = Mode.values()[mode.ordinal() ^ 1];
    }

    void toggleRepeat() {
        // XOR with 2 flips repeat, so SHUFFLE (1) becomes SHUFFLE_AND_REPEAT (3).
        mode = Mode.values()[mode.ordinal() ^ 2];
    }

    /**
     * Moves one item forward (step 1) or back (step -1). A shuffle mode picks another item at
     * random. Past either end a repeat mode wraps; otherwise the position stays and false is
     * returned, so playback stops.
     */
    boolean move(int step) {
        int size = queue.size();
        if (size == 0) {
            return false;
        }
        if ((mode.ordinal() & 1) != 0) {
            if (size > 1) {
                // Draws among the other size - 1 items by skipping the current one: with size 4
                // and position 1, draws 0, 1 and 2 give 0, 2 and 3. With one item the position
                // stays and true is returned, so it replays.
                int next = random.nextInt(size - 1);
                position = next < position ? next : next + 1;
            }
            return true;
        }
        int next = position + step;
        if (next < 0 || next >= size) {
            if ((mode.ordinal() & 2) == 0) {
                return false;
            }
            // Wraps with size 5, so -1 becomes 4 and 5 becomes 0.
            next = (next + size) % size;
        }
        position = next;
        return true;
    }
}
