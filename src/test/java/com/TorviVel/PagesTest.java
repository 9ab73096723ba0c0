/*
 * Drives MainActivity's pages on the Robolectric phone. showPage stores a page index, launches the
 * activity, runs the main looper, clears the services started so far, and returns the page's grid.
 * Each test seeds media rows through Phone, then checks the grid's texts and the intent that a tap
 * produces. newWindow opens NewWindowActivity with a page type and a track, then returns the
 * titles it lists.
 */
package com.TorviVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.TorviVel.base.MainActivity;
import com.TorviVel.base.NewWindowActivity;
import com.TorviVel.model.Page;
import com.TorviVel.model.Track;
import com.TorviVel.player_music.MyPlayerService;
import com.TorviVel.utils.PreferenceHelper;
import com.TorviVel.views.SquareImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @Before
    public void setUp() {
        // Runs before every test, so each starts with a fresh media store, no player service
        // carried over and all permissions granted.
        Phone.setUp(true);
    }

    private GridView showPage(int page) {
        // MainActivity reads SELECTED_PAGE when it starts, so the value must be written before the
        // activity is built. Index 0 is music, 1 is video, 2 is images and 3 is files.
        PreferenceHelper.putInt(RuntimeEnvironment.getApplication(), "SELECTED_PAGE", page);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Phone.idle();
        // Services started during launch are dropped here, so the next started service a test
        // reads is the one its own tap caused.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        return (GridView) activity.findViewById(R.id.list);
    }

    private static Intent tap(GridView list, int position) {
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        // Returns the first started activity not yet taken. It is the tap's activity as long as
        // launch started none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void musicListsTracksByTitleAndATapPlaysTheListFromThatTrack() {
        Phone.addTrack("Night", "Ana", "First", "1");
        Phone.addTrack("Evening", "Ben", "Second", "2");
        Phone.addTrack("Morning", "Ana", "First", "1");
        GridView list = showPage(0);
        // The titles were inserted as Night, Evening, Morning but are listed alphabetically.
        assertEquals(Arrays.asList("Evening", "Morning", "Night"), Phone.texts(list));
        // Tapping position 1 (Morning) must start the player with the whole sorted list and index
        // 1, not with the single tapped track.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyPlayerService.class.getName(), play.getComponent().getClassName());
        assertEquals("com.TorviVel.player.play", play.getAction());
        assertEquals(1, play.getIntExtra(MyPlayerService.EXTRA_POSITION, -1));
        List<Track> tracks = play.getParcelableArrayListExtra(MyPlayerService.EXTRA_TRACKS);
        assertEquals("Evening", tracks.get(0).getTitle());
        // Morning at index 1 of the sent list shows that the list is the sorted one and that each
        // track carries the file path built by Phone.addTrack.
        assertEquals("/sdcard/Music/Morning.mp3", tracks.get(1).getPath());
    }

    @Test
    public void videoListsVideosAndATapViewsOne() {
        Phone.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "title", "Trip", "_data", "/sdcard/trip.mp4");
        Uri beach = Phone.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "title", "Beach", "_data", "/sdcard/b.mp4");
        GridView list = showPage(1);
        // Beach was inserted second but is listed first, so videos are ordered by title too.
        // Tapping position 0 must view Beach's own row URI with the video MIME type.
        assertEquals(Arrays.asList("Beach", "Trip"), Phone.texts(list));
        Intent view = tap(list, 0);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(beach, view.getData());
        assertEquals("video/*", view.getType());
    }

    @Test
    public void imagesShowInSquareCellsAndATapViewsOne() {
        Phone.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data", "/sdcard/a.jpg");
        Uri second = Phone.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data", "/sdcard/b.jpg");
        GridView list = showPage(2);
        assertEquals(2, list.getChildCount());
        SquareImageView cell = (SquareImageView) list.getChildAt(1);
        // With an exact width of 300 and no height limit, a square cell must measure 300 tall.
        cell.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(300, cell.getMeasuredHeight());
        Intent view = tap(list, 1);
        assertEquals(second, view.getData());
        assertEquals("image/*", view.getType());
    }

    @Test
    public void filesOpenAFolderAndBackGoesUpThenLeavesAtTheTop() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // mkdirs and createNewFile return false when the path already exists, so these asserts
        // also fail on files left over from elsewhere.
        assertTrue(new File(root, "Music").mkdirs());
        assertTrue(new File(root, "Music/song.mp3").createNewFile());
        assertTrue(new File(root, "notes.txt").createNewFile());
        GridView list = showPage(3);
        MainActivity activity = (MainActivity) list.getContext();
        // A folder is shown with a trailing slash and a file by its bare name.
        assertEquals(Arrays.asList("Music/", "notes.txt"), Phone.texts(list));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Phone.idle();
        assertEquals(Arrays.asList("song.mp3"), Phone.texts(list));
        // The first back goes up to the parent folder and the activity keeps running. Only a back
        // pressed at the top folder finishes it.
        activity.onBackPressed();
        Phone.idle();
        assertFalse(activity.isFinishing());
        assertEquals(Arrays.asList("Music/", "notes.txt"), Phone.texts(list));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newWindowShowsTheTracksOfTheAlbumOrArtistOrAll() {
        Phone.addTrack("Night", "Ana", "First", "1");
        Phone.addTrack("Evening", "Ben", "Second", "2");
        Phone.addTrack("Morning", "Ana", "Third", "3");
        Track night = new Track("1", "Night", "Ana", "First", "1", null, "/sdcard/Music/Night.mp3");
        // ALBUM with Night keeps only Night, because Morning has the same artist but a different
        // album. ARTIST keeps both tracks of that artist, and ARTIST with no track lists all
        // three.
        assertEquals(Arrays.asList("Night"), newWindow(Page.Type.ALBUM, night));
        assertEquals(Arrays.asList("Morning", "Night"), newWindow(Page.Type.ARTIST, night));
        assertEquals(Arrays.asList("Evening", "Morning", "Night"), newWindow(Page.Type.ARTIST, null));
    }

    private List<String> newWindow(Page.Type type, Track track) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewWindowActivity.class)
                .putExtra("EXTRA_PAGE", type).putExtra("EXTRA_TRACK", track);
        Activity activity = Robolectric.buildActivity(NewWindowActivity.class, intent).setup().get();
        Phone.idle();
        return Phone.texts(activity.findViewById(R.id.list));
    }
}
