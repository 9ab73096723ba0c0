/*
 * Tests the music player service and the views that follow it under Robolectric. Before each test
 * SetupService runs; it must stop itself and start MyPlayerService, which is then built from that
 * same intent and kept in a field. The tests send action intents straight to the service's
 * onStartCommand and check PlayerState, the broadcasts, both home-screen widgets, the queue list
 * and the player bar. Intents the views start are read from the shadow application and handed to
 * the service by hand.
 */
package com.TorviVel.player_music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.TorviVel.Phone;
import com.TorviVel.R;
import com.TorviVel.base.BaseActivity;
import com.TorviVel.base.FullPlayerActivity;
import com.TorviVel.base.MainActivity;
import com.TorviVel.layout.TracksListActivity;
import com.TorviVel.model.Track;
import com.TorviVel.service.SetupService;
import com.TorviVel.views.PlayerWidget;
import com.TorviVel.views.PlayerWidgetNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MyPlayerService service;

    @Before
    public void startService() {
        Phone.setUp(true);
        // Every source reports a 1000 ms length and prepares with no delay, so a track ends after
        // one second of main-looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        SetupService setup = Robolectric.buildService(SetupService.class).create().startCommand(0, 1).get();
        assertTrue(shadowOf(setup).isStoppedBySelf());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyPlayerService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(MyPlayerService.class, started).create().startCommand(0, 1).get();
        // Checks that the static lookup returns the instance just built.
        assertEquals(service, MyPlayerService.getInstance(app));
    }

    /**
     * Uses each title for the first two Track arguments, with artist "Ana", which the widgets show
     * as their description line.
     */
    static ArrayList<Track> tracks(String... titles) {
        ArrayList<Track> tracks = new ArrayList<>();
        for (String title : titles) {
            tracks.add(new Track(title, title, "Ana", "First", "1", null, "/sdcard/Music/" + title + ".mp3"));
        }
        return tracks;
    }

    /**
     * Appends the suffix, such as "toggle_play", to MyPlayerService.ACTION and calls
     * onStartCommand directly, with flags 0 and start id 1.
     */
    private void act(String action) {
        service.onStartCommand(new Intent(MyPlayerService.ACTION + action), 0, 1);
    }

    /**
     * Hands the service the whole queue and the index to start from.
     */
    private void play(int position, String... titles) {
        service.onStartCommand(new Intent(MyPlayerService.ACTION + "play")
                .putParcelableArrayListExtra(MyPlayerService.EXTRA_TRACKS, tracks(titles))
                .putExtra(MyPlayerService.EXTRA_POSITION, position), 0, 1);
    }

    private String current() {
        return service.getPlayerState().getCurrentItem().getTrack().getTitle();
    }

    /**
     * The first broadcast sent is ACTION_CHANGED. After next moves to B, idling 1100 ms outlasts
     * B's 1000 ms length, so playback goes on to C by itself. Stop keeps C as the current item,
     * and toggle_play resumes it.
     */
    @Test
    public void playsTheQueueThroughTheActionsAndTellsOfEachChange() {
        play(0, "A", "B", "C");
        assertEquals("A", current());
        assertTrue(service.getPlayerState().isPlaying());
        assertTrue(BaseActivity.playerBarVisible);
        assertEquals(MyPlayerService.ACTION_CHANGED, shadowOf(app).getBroadcastIntents().get(0).getAction());
        act("toggle_play");
        assertFalse(service.getPlayerState().isPlaying());
        act("toggle_play");
        assertTrue(service.getPlayerState().isPlaying());
        act("next");
        assertEquals("B", current());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("C", current());
        assertTrue(service.getPlayerState().isPlaying());
        act("stop");
        assertFalse(service.getPlayerState().isPlaying());
        act("toggle_play");
        assertEquals("C", current());
        assertTrue(service.getPlayerState().isPlaying());
    }

    /**
     * In NORMAL mode, next on the last track and prev on the first stay put and stop playback.
     * With repeat they wrap, so prev from A gives C and next from C gives A. Shuffle and repeat
     * toggle separately: NORMAL, repeat gives REPEAT, shuffle gives SHUFFLE_AND_REPEAT, repeat
     * gives SHUFFLE, and shuffle gives NORMAL again.
     */
    @Test
    public void nextAndPrevFollowTheModeAtTheEnds() {
        play(2, "A", "B", "C");
        act("next");
        assertEquals("C", current());
        assertFalse(service.getPlayerState().isPlaying());
        play(0, "A", "B", "C");
        act("prev");
        assertFalse(service.getPlayerState().isPlaying());
        act("repeat");
        assertEquals(PlayerState.Mode.REPEAT, service.getPlayerState().getMode());
        act("prev");
        assertEquals("C", current());
        act("next");
        assertEquals("A", current());
        assertTrue(service.getPlayerState().isPlaying());
        act("shuffle");
        assertEquals(PlayerState.Mode.SHUFFLE_AND_REPEAT, service.getPlayerState().getMode());
        act("repeat");
        assertEquals(PlayerState.Mode.SHUFFLE, service.getPlayerState().getMode());
        // In SHUFFLE, each of ten alternating next and prev steps must land on a different title
        // and keep playing.
        for (int i = 0; i < 10; i++) {
            String before = current();
            act(i % 2 == 0 ? "next" : "prev");
            assertNotEquals(before, current());
            assertTrue(service.getPlayerState().isPlaying());
        }
        act("shuffle");
        assertEquals(PlayerState.Mode.NORMAL, service.getPlayerState().getMode());
    }

    /**
     * Runs the widget's onUpdate for widget id 1 against a mocked manager. It captures the
     * RemoteViews given to updateAppWidget, which verify requires to be called exactly once, and
     * inflates them into a FrameLayout so the views can be inspected and clicked.
     */
    private View widgetViews(boolean newWidget) {
        AppWidgetManager manager = mock(AppWidgetManager.class);
        if (newWidget) {
            new PlayerWidgetNew().onUpdate(app, manager, new int[]{1});
        } else {
            new PlayerWidget().onUpdate(app, manager, new int[]{1});
        }
        ArgumentCaptor<RemoteViews> views = ArgumentCaptor.forClass(RemoteViews.class);
        verify(manager).updateAppWidget(any(ComponentName.class), views.capture());
        return views.getValue().apply(app, new FrameLayout(app));
    }

    /**
     * Gives the drawable resource the ImageView was set from.
     */
    private static int icon(View widget, int id) {
        return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * After shuffle and repeat both icons show "on", and the play button shows pause while the
     * track plays. A click starts the service with toggle_play, which pauses playback. Sending
     * that intent a second time resumes it, so the next widget in the loop again sees a playing
     * track.
     */
    @Test
    public void widgetsShowThePlayingTrackAndModeAndTheirButtonsWork() {
        play(0, "A", "B", "C");
        act("shuffle");
        act("repeat");
        for (boolean newWidget : new boolean[]{false, true}) {
            View widget = widgetViews(newWidget);
            assertEquals("A", ((TextView) widget.findViewById(R.id.title)).getText().toString());
            assertEquals("Ana", ((TextView) widget.findViewById(R.id.desc)).getText().toString());
            assertEquals(R.drawable.ic_pause, icon(widget, R.id.play));
            assertEquals(R.drawable.ic_shuffle_on, icon(widget, R.id.shuffle));
            assertEquals(R.drawable.ic_repeat_on, icon(widget, R.id.repeat));
            widget.findViewById(R.id.play).performClick();
            Intent toggle = shadowOf(app).getNextStartedService();
            assertEquals(MyPlayerService.ACTION + "toggle_play", toggle.getAction());
            service.onStartCommand(toggle, 0, 1);
            assertFalse(service.getPlayerState().isPlaying());
            service.onStartCommand(toggle, 0, 1);
        }
    }

    /**
     * With the service destroyed, each widget shows the choose_songs text and hides its control
     * bar.
     */
    @Test
    public void widgetsAskForSongsWithoutAService() {
        service.onDestroy();
        for (boolean newWidget : new boolean[]{false, true}) {
            View widget = widgetViews(newWidget);
            assertEquals(app.getString(R.string.choose_songs),
                    ((TextView) widget.findViewById(R.id.title)).getText().toString());
            assertEquals(View.GONE, widget.findViewById(R.id.playerBarControlls).getVisibility());
        }
    }

    /**
     * The queue list is the first child of the content frame, and its items are the track titles.
     * Tapping position 2 starts the service with a play intent, which makes C current and playing.
     */
    @Test
    public void queueListTapPlaysThatItem() {
        play(0, "A", "B", "C");
        Activity activity = Robolectric.buildActivity(TracksListActivity.class).setup().get();
        ListView list = (ListView) ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, list.getCount());
        assertEquals("B", list.getItemAtPosition(1));
        list.performItemClick(null, 2, 2);
        Intent play = shadowOf(app).getNextStartedService();
        service.onStartCommand(play, 0, 1);
        assertEquals("C", current());
        assertTrue(service.getPlayerState().isPlaying());
    }

    /**
     * Position 1 starts on B, which the player bar's title shows. Tapping the cover starts
     * FullPlayerActivity.
     */
    @Test
    public void playerBarShowsTheTrackAndItsCoverOpensTheFullPlayer() {
        play(1, "A", "B");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("B", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        activity.findViewById(R.id.cover).performClick();
        assertEquals(FullPlayerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
