/*
 * Stand-in for the phone's media store ("media" authority), which Robolectric does not serve.
 * It keeps in SQLite what is inserted at the external audio, video, image and album URIs of
 * android.provider.MediaStore and answers queries on them. Not in the manifest: the start and the
 * tests register it with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class MediaStoreProvider extends ContentProvider {

    private static final String[] TABLES = {"audio_media", "video_media", "images_media", "audio_albums"};
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : TABLES) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, "
                    + "_display_name TEXT, artist TEXT, album TEXT, album_id INTEGER, album_art TEXT, _data TEXT)");
        }
        return true;
    }

    /**
     * content://media/external/audio/media is the table audio_media.
     */
    private static String table(Uri uri) {
        // Only path segments 1 and 2 count, so a URI ending in a row id reaches the whole table.
        // The real media store narrows such a URI to that one row.
        return uri.getPathSegments().get(1) + "_" + uri.getPathSegments().get(2);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insertOrThrow(table(uri), null, values));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
