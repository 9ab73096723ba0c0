/*
 * Builds the music page for a track, filtered by album id or by artist name according to the page
 * type.
 */
package com.TorviVel.base;

import android.provider.MediaStore;

import com.TorviVel.model.Page;
import com.TorviVel.model.Track;
import com.TorviVel.music.MusicFragment;

public class PageFactory {

    /**
     * The music page limited to the track's album or artist; the whole music page when the type
     * or the track is missing.
     */
    public static BaseFragment createPage(Page.Type type, Track track) {
        if (type == null || track == null) {
            return new MusicFragment();
        }
        if (type == Page.Type.ALBUM) {
            return MusicFragment.newInstance(MediaStore.Audio.Media.ALBUM_ID, track.getAlbumId());
        }
        // Any type other than ALBUM, which here means ARTIST, filters by the artist's name rather
        // than by an id.
        return MusicFragment.newInstance(MediaStore.Audio.Media.ARTIST, track.getArtist());
    }
}
