/*
 * Tests the favourites store and the favourites page under Robolectric. The helpers insert
 * playlists and favourites through the ContentResolver and read one column back. The tests then
 * check the provider's rules on URIs, drive MainActivity's favourites page with its two spinners,
 * and drive ActionFavoriteActivity. MainActivity opens on that page when 4 is stored under
 * SELECTED_PAGE before it is built.
 */
package com.TorviVel.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.TorviVel.Phone;
import com.TorviVel.R;
import com.TorviVel.base.MainActivity;
import com.TorviVel.db.MyProvider;
import com.TorviVel.submenu.ActionFavoriteActivity;
import com.TorviVel.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @Before
    public void setUp() {
        Phone.setUp(true);
    }

    /**
     * Returns the new row's URI; the first test expects null when a playlist of that name already
     * exists.
     */
    private Uri playlist(String name) {
        ContentValues values = new ContentValues();
        values.put("playlist_name", name);
        return resolver.insert(MyProvider.PLAYLIST_URI, values);
    }

    /**
     * Inserts one favourite with these four columns. A rejected insert gives null, as when the
     * same track id and type are filed a second time, even under another playlist.
     */
    private Uri favorite(String trackId, String type, String playlistName, String other) {
        ContentValues values = new ContentValues();
        values.put("track_id", trackId);
        values.put("type", type);
        values.put("playlist_name", playlistName);
        values.put("other", other);
        return resolver.insert(MyProvider.FAVORITE_URI, values);
    }

    /**
     * Reads every row the URI yields, in cursor order, with no projection or selection, and
     * returns one column as strings.
     */
    private List<String> column(Uri uri, String column) {
        List<String> values = new ArrayList<>();
        Cursor cursor = resolver.query(uri, null, null, null, null);
        while (cursor.moveToNext()) {
            values.add(cursor.getString(cursor.getColumnIndex(column)));
        }
        cursor.close();
        return values;
    }

    /**
     * One favourite may hold a track id once per type, so 42 MUSIC in Home is refused but 42 VIDEO
     * is stored. The full list then gives each track id once (42, 43), while FAVORITE_URI/42 lists
     * that track's rows by type. An update or delete on FAVORITE_URI/id reaches every row of that
     * track, so deleting 42 removes 2 rows.
     */
    @Test
    public void providerRejectsDuplicatesGroupsByTrackAndServesSingleRows() {
        long road = ContentUris.parseId(playlist("Road"));
        assertNull(playlist("Road"));
        favorite("42", "MUSIC", "Road", "Song");
        assertNull(favorite("42", "MUSIC", "Home", "Song again"));
        favorite("42", "VIDEO", "Road", "Clip");
        favorite("43", "PHOTO", "Road", "Pic");
        assertEquals(Arrays.asList("42", "43"), column(MyProvider.FAVORITE_URI, "track_id"));
        assertEquals(Arrays.asList("MUSIC", "VIDEO"), column(Uri.withAppendedPath(MyProvider.FAVORITE_URI, "42"), "type"));
        Uri single = ContentUris.withAppendedId(MyProvider.PLAYLIST_URI, road);
        assertEquals(Arrays.asList("Road"), column(single, "playlist_name"));
        ContentValues rename = new ContentValues();
        rename.put("playlist_name", "Trip");
        assertEquals(1, resolver.update(single, rename, null, null));
        assertEquals(1, resolver.update(Uri.withAppendedPath(MyProvider.FAVORITE_URI, "43"), rename, null, null));
        assertEquals(Arrays.asList("Trip"), column(MyProvider.PLAYLIST_URI, "playlist_name"));
        assertEquals(2, resolver.delete(Uri.withAppendedPath(MyProvider.FAVORITE_URI, "42"), null, null));
        assertEquals(1, resolver.delete(single, null, null));
        // Paths the provider does not match throw, and SEARCH_URI takes no delete.
        assertThrows(IllegalArgumentException.class,
                () -> resolver.query(Uri.withAppendedPath(MyProvider.BASE_URI, "table_other"), null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(MyProvider.SEARCH_URI, null, null));
    }

    /**
     * Seeds two playlists and four favourites (two MUSIC, one VIDEO, one PHOTO). Songs A and C
     * share a type across playlists, which lets the filters be told apart.
     */
    private MainActivity favoritesPage() {
        playlist("Road");
        playlist("Home");
        favorite("1", "MUSIC", "Road", "Song A");
        favorite("2", "VIDEO", "Road", "Clip B");
        favorite("3", "MUSIC", "Home", "Song C");
        favorite("4", "PHOTO", "Home", "Pic D");
        PreferenceHelper.putInt(app, "SELECTED_PAGE", 4);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Phone.idle();
        return activity;
    }

    /**
     * Idles first, so the texts reflect the latest spinner selection before they are read from
     * R.id.content.
     */
    private static List<String> shown(Activity activity) {
        Phone.idle();
        return Phone.texts(activity.findViewById(R.id.content));
    }

    /**
     * Casts every adapter item to String, so the spinners must hold plain labels.
     */
    private static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            items.add((String) spinner.getItemAtPosition(i));
        }
        return items;
    }

    /**
     * By default the page shows type Music over All favourites, so only Song A and Song C appear.
     * Road narrows this to Song A, and "All files" (index 3) adds Clip B. A second MainActivity
     * shows the same list, so both selections outlive the activity.
     */
    @Test
    public void pageListsTheFavouritesOfTheTypeAndPlaylist() {
        MainActivity activity = favoritesPage();
        Spinner types = (Spinner) activity.findViewById(R.id.spinnerType);
        Spinner playlists = (Spinner) activity.findViewById(R.id.spinnerLayout);
        assertEquals(Arrays.asList("Music", "Video", "Images", "All files"), items(types));
        TextView video = (TextView) types.getAdapter().getDropDownView(1, null, types);
        assertEquals(R.drawable.ic_type_video, shadowOf(video.getCompoundDrawables()[0]).getCreatedFromResId());
        assertEquals(Arrays.asList("All favourites", "Road", "Home"), items(playlists));
        assertEquals(Arrays.asList("Song A", "Song C"), shown(activity));
        playlists.setSelection(1);
        assertEquals(Arrays.asList("Song A"), shown(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.actionButton).getVisibility());
        types.setSelection(3);
        assertEquals(Arrays.asList("Song A", "Clip B"), shown(activity));
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Arrays.asList("Song A", "Clip B"), shown(again));
    }

    /**
     * Index 2 of the playlist spinner is Home. Its action button starts an activity that carries
     * the name, and Delete there finishes with RESULT_OK after removing Home and its favourites
     * Song C and Pic D.
     */
    @Test
    public void deletingAPlaylistRemovesItAndItsFavouritesAndRebuildsThePage() {
        MainActivity activity = favoritesPage();
        Spinner playlists = (Spinner) activity.findViewById(R.id.spinnerLayout);
        playlists.setSelection(2);
        activity.findViewById(R.id.actionButton).performClick();
        Intent action = shadowOf(activity).getNextStartedActivity();
        assertEquals("Home", action.getStringExtra("EXTRA_PLAYLIST_NAME"));
        ActionFavoriteActivity actions = Robolectric.buildActivity(ActionFavoriteActivity.class, action).setup().get();
        assertEquals("Home", ((TextView) actions.findViewById(R.id.title)).getText().toString());
        actions.findViewById(R.id.delete).performClick();
        assertTrue(actions.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(actions).getResultCode());
        assertEquals(Arrays.asList("Road"), column(MyProvider.PLAYLIST_URI, "playlist_name"));
        assertEquals(Arrays.asList("Song A", "Clip B"), column(MyProvider.FAVORITE_URI, "other"));
        // The page rebuilds its spinner only once the main looper has run for a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("All favourites", "Road"), items(playlists));
    }

    /**
     * Queues an update by broadcast, then destroys the page before that update runs.
     */
    @Test
    public void anUpdateWaitingForThePageStopsWhenThePageCloses() {
        PreferenceHelper.putInt(app, "SELECTED_PAGE", 4);
        ActivityController<MainActivity> page = Robolectric.buildActivity(MainActivity.class).setup();
        app.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
        Phone.idle();
        page.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Zero means no task is left scheduled on the main looper, so the closed page has no
        // pending update.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
