/*
 * Covers the tools page and the app chooser on a package manager seeded with four launchable apps.
 * The first test goes from the tools page to the chooser's start, writes a choice, and checks that
 * the label shows it and that a tap launches it. The second test filters the chooser's grid
 * ignoring case, clears the filter by touch, and checks which app a tap on the filtered grid
 * stores.
 */
package com.TorviVel.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.TorviVel.Phone;
import com.TorviVel.R;
import com.TorviVel.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChooseAppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void installApps() {
        Phone.setUp(true);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // The labels are mixed in case and two of them contain player, so both case-insensitive
        // sorting and case-insensitive filtering can be observed.
        String[][] apps = {{"org.zeta", "Zeta Notes"}, {"org.alpha", "alpha player"}, {"org.beta", "Beta Mail"},
                {"org.gamma", "Gamma Player"}};
        for (String[] entry : apps) {
            PackageInfo info = new PackageInfo();
            info.packageName = entry[0];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = entry[0];
            info.applicationInfo.nonLocalizedLabel = entry[1];
            pm.installPackage(info);
            // Each package gets a main activity with a MAIN/LAUNCHER filter, so it is listed as
            // launchable and getLaunchIntentForPackage can return an intent for it.
            ComponentName main = new ComponentName(entry[0], entry[0] + ".Main");
            pm.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, filter);
        }
    }

    private List<String> waitForGrid(GridView grid, int count) throws InterruptedException {
        // Filtering completes asynchronously, so the loop sleeps and idles until the adapter holds
        // the expected count. It gives up after 100 tries of 20 ms, about two seconds. The texts
        // are returned either way, and the caller's assert reports a timeout.
        for (int i = 0; i < 100 && grid.getAdapter().getCount() != count; i++) {
            Thread.sleep(20);
            Phone.idle();
        }
        Phone.idle();
        return Phone.texts(grid);
    }

    @Test
    public void toolsPageOpensTheChooserThenShowsAndLaunchesTheChosenApp() {
        PreferenceHelper.putInt(app, "SELECTED_PAGE", 5);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Phone.idle();
        MainActivity activity = controller.get();
        TextView chosen = (TextView) activity.findViewById(R.id.chosenApp);
        // No choice is stored yet, so the label starts empty.
        assertEquals("", chosen.getText().toString());
        activity.findViewById(R.id.chooseApp).performClick();
        assertEquals(ChooseAppActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The chooser is not actually run. The choice is written directly, and pause followed by
        // resume makes the fragment's onResume read it.
        PreferenceHelper.setChosenApp(app, "org.beta");
        controller.pause().resume();
        assertEquals("Beta Mail", chosen.getText().toString());
        chosen.performClick();
        assertEquals("org.beta", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void chooserFiltersIgnoringCaseClearsAndStoresTheTappedFilteredApp() throws Exception {
        // After recreate the grid must still list every app, sorted ignoring case, so lowercase
        // alpha comes before Beta.
        ChooseAppActivity activity = Robolectric.buildActivity(ChooseAppActivity.class).setup().recreate().get();
        Phone.idle();
        GridView grid = (GridView) activity.findViewById(R.id.grid);
        List<String> all = Arrays.asList("alpha player", "Beta Mail", "Gamma Player", "Zeta Notes");
        assertEquals(all, Phone.texts(grid));
        EditText filter = (EditText) activity.findViewById(R.id.filter);
        // Upper-case PLAY must match both labels that contain player, whatever their case.
        filter.setText("PLAY");
        assertEquals(Arrays.asList("alpha player", "Gamma Player"), waitForGrid(grid, 2));
        long now = SystemClock.uptimeMillis();
        // A touch-up near the field's right edge must empty the text and bring back the full list.
        filter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, filter.getWidth() - 1, 5, 0));
        assertEquals("", filter.getText().toString());
        assertEquals(all, waitForGrid(grid, 4));
        filter.setText("play");
        waitForGrid(grid, 2);
        // Position 1 of the filtered grid is the second matching app. The stored package therefore
        // proves the tap resolves against the filtered list and not the full one, where position 1
        // is a different app.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("org.gamma", PreferenceHelper.getChosenApp(app));
        assertTrue(activity.isFinishing());
        // After the pick the grid still shows only the filtered apps.
        assertFalse(Phone.texts(grid).contains("Beta Mail"));
    }
}
