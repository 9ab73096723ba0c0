/*
 * Test helpers that share one Robolectric application. setUp resets static player state and
 * installs the media provider under the media authority. add and addTrack insert rows through the
 * app's own ContentResolver, so the app's queries see them. idle runs queued main-looper work, and
 * texts flattens a view tree into its visible strings.
 */
package com.TorviVel;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.TorviVel.base.BaseActivity;
import com.TorviVel.player_music.MyPlayerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import mediastore.MediaStoreProvider;

/**
 * The Robolectric phone the start and the tests run on: its media store, its permissions and
 * what its screen shows.
 */
public class Phone {

    /**
     * setUp grants exactly this set when asked to.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WAKE_LOCK, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Clears what an earlier test left in the app's static player state, registers the media
     * store stand-in, and grants the app's permissions as the user would.
     */
    public static void setUp(boolean grantPermissions) {
        // playerBarVisible is static and outlives a test within one JVM, so a bar shown by one
        // test would otherwise carry into the next.
        BaseActivity.playerBarVisible = false;
        // When a service instance remains from an earlier test, its onDestroy is run before the
        // new test begins.
        if (MyPlayerService.getInstance(null) != null) {
            MyPlayerService.getInstance(null).onDestroy();
        }
        // Registered under the media authority, so MediaStore content URIs resolve to this
        // provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        if (grantPermissions) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
    }

    public static Uri add(Uri table, String... columnsAndValues) {
        ContentValues values = new ContentValues();
        // Arguments alternate column name and value. An odd count makes i + 1 run past the end of
        // the array and throw.
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put(columnsAndValues[i], columnsAndValues[i + 1]);
        }
        return RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
    }

    public static Uri addTrack(String title, String artist, String album, String albumId) {
        // The file path is built from the title alone, so two tracks with one title share a path.
        return add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "title", title, "artist", artist, "album", album,
                "album_id", albumId, "_data", "/sdcard/Music/" + title + ".mp3");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The text of each shown view, in the order of the view tree.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree, so its children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty text views add nothing. A view that is both a TextView and a ViewGroup adds its
        // own text before its children's.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }
}
