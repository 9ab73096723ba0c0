/*
 * Looks up album rows in the media store and decodes their art files. getCover finds the album id
 * from the artist and album title. loadAlbumArt then finds that album's art path and decodes it
 * scaled down. Both lookups go through firstValue, which reads one column of the first matching
 * row and closes the cursor.
 */
package com.TorviVel.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore.Audio.Albums;

/**
 * Album art from the media store. An instance is the app's cover loader for the widgets.
 */
public class AlbumArtLoader {

    private static final int COVER_SIZE = 256;
    private final Context context;

    public AlbumArtLoader(Context context) {
        this.context = context;
    }

    /**
     * The art of the album with this artist and title, or null.
     */
    public Bitmap getCover(String artist, String album) {
        String id = firstValue(context, Albums._ID, Albums.ARTIST + " = ? AND " + Albums.ALBUM + " = ?", artist, album);
        return id == null ? null : loadAlbumArt(context, Long.valueOf(id), COVER_SIZE, COVER_SIZE);
    }

    /**
     * The album's ALBUM_ART file decoded to about width x height, or null when it has none.
     */
    public static Bitmap loadAlbumArt(Context context, Long albumId, int width, int height) {
        String path = firstValue(context, Albums.ALBUM_ART, Albums._ID + " = ?", String.valueOf(albumId));
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The sample size is the smaller whole-number ratio of the image to the target, but at
        // least 1. For example, a 1024 x 600 file with a 256 x 256 target gives min(4, 2) = 2, so
        // it decodes to 512 x 300. An image smaller than the target gives 0, which is raised to 1,
        // so it is decoded at full size.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static String firstValue(Context context, String column, String selection, String... args) {
        Cursor cursor = context.getContentResolver().query(Albums.EXTERNAL_CONTENT_URI, new String[]{column},
                selection, args, null);
        if (cursor == null) {
            return null;
        }
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return value;
    }
}
