/*
 * Names the drawable for each player control in one place. The fields are not final, so code may
 * reassign one, and every later reader then gets the new drawable.
 */
package com.TorviVel.app;

import com.TorviVel.R;

/**
 * The drawables of the player's controls.
 */
public class PlayerIcons {

    public static int play = R.drawable.ic_play;
    public static int pause = R.drawable.ic_pause;
    public static int next = R.drawable.ic_next;
    public static int prev = R.drawable.ic_prev;
    public static int playlist = R.drawable.ic_playlist;
    public static int stop = R.drawable.ic_stop;
    public static int shuffleOn = R.drawable.ic_shuffle_on;
    public static int shuffleOff = R.drawable.ic_shuffle_off;
    public static int repeatOn = R.drawable.ic_repeat_on;
    public static int repeatOff = R.drawable.ic_repeat_off;
}
