/*
 * Holds the player bar flag shared by all screens and swaps the fragment in the main container.
 */
package com.TorviVel.base;

import android.app.Activity;
import android.app.Fragment;

import com.TorviVel.R;

public class BaseActivity extends Activity {

    /**
     * Set by the player service after each change: true while it has a current track.
     */
    public static boolean playerBarVisible;

    /**
     * Replaces the fragment in R.id.main.
     */
    public void showFragment(Fragment fragment) {
        // commit only schedules the replace, so the new fragment is not attached yet when this
        // returns.
        getFragmentManager().beginTransaction().replace(R.id.main, fragment).commit();
    }
}
