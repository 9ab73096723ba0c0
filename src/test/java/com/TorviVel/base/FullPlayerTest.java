/*
 * Checks how FullPlayerActivity finds and shows the playing track's cover. setUp reports a
 * duration for every media source, creates the player service, and copies a PNG from the app's
 * resources to a temporary file that serves as album art. open queues one track with a given album
 * id and cover URL, launches the activity, and waits for the loading spinner to disappear. cover
 * reads the bitmap currently in the cover view.
 */
package com.TorviVel.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.TorviVel.Phone;
import com.TorviVel.R;
import com.TorviVel.model.Track;
import com.TorviVel.player_music.MyPlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FullPlayerTest {

    private MyPlayerService service;
    private File image;

    @Before
    public void setUp() throws Exception {
        Phone.setUp(true);
        // Every data source is reported as 60000 ms long with no preparation delay, so the service
        // can prepare whatever track path it is given.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        service = Robolectric.buildService(MyPlayerService.class).create().get();
        image = File.createTempFile("cover", ".png");
        Files.copy(new File("src/main/res/drawable/ic_play.png").toPath(), image.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
    }

    private FullPlayerActivity open(String albumId, String coverUrl) throws Exception {
        Track track = new Track("1", "A", "Ana", "First", albumId, coverUrl, "/sdcard/Music/A.mp3");
        // The play action with a one-track list makes that track current before the activity
        // opens.
        service.onStartCommand(new Intent(MyPlayerService.ACTION + "play")
                .putParcelableArrayListExtra(MyPlayerService.EXTRA_TRACKS, new ArrayList<>(Arrays.asList(track))), 0, 1);
        FullPlayerActivity activity = Robolectric.buildActivity(FullPlayerActivity.class).setup().get();
        View spinner = activity.findViewById(R.id.loaderBar);
        // Cover loading runs off the main thread. The loop polls up to 250 times every 20 ms,
        // about five seconds, for the spinner to hide, and the assert fails on timeout.
        for (int i = 0; i < 250 && spinner.getVisibility() != View.GONE; i++) {
            Thread.sleep(20);
            Phone.idle();
        }
        assertEquals(View.GONE, spinner.getVisibility());
        return activity;
    }

    private static Bitmap cover(FullPlayerActivity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.cover)).getDrawable()).getBitmap();
    }

    @Test
    public void showsTheLocalAlbumArtThenFromTheCacheAndBackCloses() throws Exception {
        Phone.add(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, "_id", "7", "album", "First", "album_art",
                image.getPath());
        FullPlayerActivity activity = open("7", null);
        assertNotNull(cover(activity));
        // The test expects the cache key to be the hash of the cover URL text joined with the
        // album id, here null and 7, giving null7.
        assertNotNull(activity.getCachedCover(("null" + "7").hashCode()));
        // After toggling play the cover must still be shown and the spinner must stay hidden.
        service.onStartCommand(new Intent(MyPlayerService.ACTION + "toggle_play"), 0, 1);
        Phone.idle();
        assertNotNull(cover(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.loaderBar).getVisibility());
        activity.findViewById(R.id.cover).performClick();
        activity.findViewById(R.id.imageBack).performClick();
        assertTrue(activity.isFinishing());
        // Each 800 x 800 ARGB_8888 bitmap is 2,560,000 bytes. After four are added the first key
        // must already be evicted, so the cache is bounded.
        for (long key = 1; key <= 4; key++) {
            activity.cacheCover(key, Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888));
        }
        assertNull(activity.getCachedCover(1));
    }

    @Test
    public void aLocalCoverThatArrivesAfterTheTrackChangedIsNotShown() throws Exception {
        Phone.add(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, "_id", "7", "album", "First", "album_art",
                image.getPath());
        // The activity opens on album 8, which has no art row. A track change to album 7, whose
        // art exists, then starts a new load.
        FullPlayerActivity activity = open("8", null);
        Phone.idle();
        activity.onTrackChanged(new Track("2", "B", "Ana", "First", "7", null, "/sdcard/Music/B.mp3"));
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Waits until album 7's art is cached and a result is queued on the main looper. After
        // that queued work runs, the cover must still be empty.
        for (int i = 0; i < 250 && (activity.getCachedCover(("null" + "7").hashCode()) == null || looper.isIdle()); i++) {
            Thread.sleep(20);
        }
        Phone.idle();
        assertNull(cover(activity));
    }

    @Test
    public void loadsTheCoverFileThroughItsPathWhenTheAlbumIdIsNone() throws Exception {
        // With no album id, the cover URL's file is decoded directly.
        assertNotNull(cover(open(null, image.getPath())));
    }

    @Test
    public void aMissingCoverLeavesTheCoverEmpty() throws Exception {
        // A missing file together with an album that has no art row leaves no bitmap, and the
        // spinner still hides.
        assertNull(cover(open("9", image.getPath() + ".missing")));
    }
}
