/*
 * Tests MainActivity's start and navigation. launch builds and idles an activity from an optional
 * intent, and page reads the fragment in R.id.main. The tests cover the permission request and the
 * delayed first page, the stored page index for each of six fragments, the page menu that
 * relaunches the activity, the two-press back exit, and the receiver for media broadcasts.
 */
package com.TorviVel.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;

import com.TorviVel.Phone;
import com.TorviVel.R;
import com.TorviVel.favorite.FavoriteFragment;
import com.TorviVel.files.FilesFragment;
import com.TorviVel.image.ImageFragment;
import com.TorviVel.music.MusicFragment;
import com.TorviVel.player_music.MyPlayerService;
import com.TorviVel.service.SetupService;
import com.TorviVel.tools.ToolsFragment;
import com.TorviVel.utils.PreferenceHelper;
import com.TorviVel.video.VideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    static MainActivity launch(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Phone.idle();
        return activity;
    }

    static Object page(MainActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.main);
    }

    @Test
    public void launchAsksPermissionsStartsSetupAndShowsMusicAfterTheWait() throws Exception {
        // Without granted permissions, launch requests them and shows no page until the
        // main-looper clock has advanced.
        Phone.setUp(false);
        MainActivity activity = launch(null);
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(SetupService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(activity.findViewById(R.id.adView1).isShown());
        assertNull(page(activity));
        // Five seconds of main-looper time must be enough for the music page to appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(page(activity) instanceof MusicFragment);
    }

    @Test
    public void leavingDuringTheWaitShowsThePageOnlyAfterComingBack() {
        Phone.setUp(false);
        Intent shared = new Intent(Intent.ACTION_MEDIA_SHARED, Uri.parse("file:///sdcard"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Stopping before the wait ends must keep the page from being added, even six seconds
        // later, and must leave no receiver for media-shared broadcasts.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(page(controller.get()));
        assertTrue(shadowOf(app).getReceiversForIntent(shared).isEmpty());
        // Coming back starts the wait again, so music appears within five seconds of resume. After
        // destroy, no media receiver remains registered.
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(page(controller.get()) instanceof MusicFragment);
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(shadowOf(app).getReceiversForIntent(shared).isEmpty());
    }

    @Test
    public void showsTheStoredPage() {
        Phone.setUp(true);
        Class<?>[] pages = {MusicFragment.class, VideoFragment.class, ImageFragment.class, FilesFragment.class,
                FavoriteFragment.class, ToolsFragment.class};
        for (int i = 0; i < pages.length; i++) {
            // The value written just before each launch selects pages[i], because every launch
            // builds a new activity that reads it.
            PreferenceHelper.putInt(app, "SELECTED_PAGE", i);
            assertEquals(pages[i], page(launch(null)).getClass());
        }
    }

    @Test
    public void pageMenuStoresThePickedPageAndANewMainActivityShowsIt() {
        Phone.setUp(true);
        MainActivity activity = launch(null);
        activity.findViewById(R.id.menuButton).performClick();
        // The popup's third item is the images page, matching index 2 in the stored page order.
        MenuItem images = ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(2);
        assertEquals(app.getString(R.string.images), images.getTitle());
        // Picking an item stores the index and starts a new MainActivity instead of swapping
        // fragments in place. The started intent is launched here to check the page it shows.
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener().onMenuItemClick(images);
        assertEquals(2, PreferenceHelper.getInt(app, "SELECTED_PAGE", 0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(page(launch(next)) instanceof ImageFragment);
    }

    @Test
    public void backWarnsThenLeavesWithinThreeSeconds() {
        Phone.setUp(true);
        MainActivity activity = launch(null);
        activity.onBackPressed();
        assertEquals(app.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // 2.9 seconds after the warning is still within the window, so the second back finishes
        // the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAfterThreeSecondsOnlyWarnsAgain() {
        Phone.setUp(true);
        MainActivity activity = launch(null);
        activity.onBackPressed();
        // At exactly three seconds the window has closed, so the second back only warns again and
        // a second toast is counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void mediaSharedStopsThePlayerAndOtherMediaActionsDoNothing() {
        Phone.setUp(true);
        launch(null);
        shadowOf(app).clearStartedServices();
        // A mounted broadcast must start no service. Only media-shared reaches the player, through
        // the stop action.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
        Phone.idle();
        assertNull(shadowOf(app).getNextStartedService());
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SHARED, Uri.parse("file:///sdcard")));
        Phone.idle();
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals(MyPlayerService.class.getName(), stop.getComponent().getClassName());
        assertEquals("com.TorviVel.player.stop", stop.getAction());
    }
}
