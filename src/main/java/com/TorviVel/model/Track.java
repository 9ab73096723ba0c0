/*
 * Holds seven string fields read from a MediaStore audio cursor. A Track passes through a Parcel
 * as one string array in constructor order.
 */
package com.TorviVel.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import java.io.File;

/**
 * One audio track of the media store.
 */
public class Track implements Parcelable {

    /**
     * All are final and set only in the constructor, so a Track never changes once built.
     */
    private final String id, title, artist, album, albumId, coverUrl, path;

    public Track(String id, String title, String artist, String album, String albumId, String coverUrl, String path) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.albumId = albumId;
        this.coverUrl = coverUrl;
        this.path = path;
    }

    /**
     * Reads the track at the cursor's row of MediaStore.Audio.Media. Its cover URL is the cover.jpg
     * of the track's folder, for tracks whose album has no art in the media store.
     */
    public static Track fromCursor(Cursor cursor) {
        // The path is read first because it also yields the cover URL: /sdcard/Music/a/song.mp3
        // gives /sdcard/Music/a/cover.jpg. Every column must be in the cursor, since
        // getColumnIndex returns -1 for a missing one.
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
        return new Track(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID)),
                cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)),
                cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)),
                cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)),
                cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)),
                new File(new File(path).getParentFile(), "cover.jpg").getPath(), path);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The array follows the constructor's parameter order, which createFromParcel relies on by
        // index.
        dest.writeStringArray(new String[]{id, title, artist, album, albumId, coverUrl, path});
    }

    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel source) {
            String[] f = source.createStringArray();
            // Indices 0 to 6 must match the order written above; adding a field means changing
            // both places.
            return new Track(f[0], f[1], f[2], f[3], f[4], f[5], f[6]);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };
}
