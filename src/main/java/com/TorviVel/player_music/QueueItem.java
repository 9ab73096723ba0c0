/*
 * Wraps one Track as a queue entry; the track is set once in the constructor and never replaced.
 */
package com.TorviVel.player_music;

import com.TorviVel.model.Track;

/**
 * One entry of the player's queue.
 */
public class QueueItem {

    private final Track track;

    public QueueItem(Track track) {
        this.track = track;
    }

    public Track getTrack() {
        return track;
    }
}
