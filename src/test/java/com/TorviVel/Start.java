/*
 * Makes no assertions, so it passes whenever launching and loading throw nothing. Its result is
 * the printed list, which a reader compares by eye.
 */
package com.TorviVel;

import com.TorviVel.base.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start on the Robolectric phone: `mvn -q test -Dtest=Start`. The phone's media store
 * holds a few tracks; the user has granted the permissions. MainActivity is launched, its page
 * loads, and each shown view's text is printed, a line each.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Phone.setUp(true);
        Phone.addTrack("Morning", "Ana", "First light", "1");
        Phone.addTrack("Evening", "Ben", "Last light", "2");
        Phone.addTrack("Night", "Ana", "First light", "1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The page's content depends on queued main-looper work, which must run before the texts
        // are read.
        Phone.idle();
        // The decor view is the window's root, so texts outside the page's list print as well.
        for (String text : Phone.texts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
    }
}
