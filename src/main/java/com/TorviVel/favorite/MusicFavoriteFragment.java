/*
 * Narrows the favourite list to MUSIC by overriding getType, which adds a type clause to the
 * provider query.
 */
package com.TorviVel.favorite;

import com.TorviVel.model.MediaType;

public class MusicFavoriteFragment extends AllFavoriteFragment {

    public static MusicFavoriteFragment newInstance(String playlistName) {
        return withPlaylist(new MusicFavoriteFragment(), playlistName);
    }

    @Override
    protected MediaType getType() {
        return MediaType.MUSIC;
    }
}
