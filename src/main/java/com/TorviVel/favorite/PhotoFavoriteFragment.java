/*
 * Narrows the favourite list to PHOTO by overriding getType, which adds a type clause to the
 * query.
 */
package com.TorviVel.favorite;

import com.TorviVel.model.MediaType;

public class PhotoFavoriteFragment extends AllFavoriteFragment {

    public static PhotoFavoriteFragment newInstance(String playlistName) {
        return withPlaylist(new PhotoFavoriteFragment(), playlistName);
    }

    @Override
    protected MediaType getType() {
        return MediaType.PHOTO;
    }
}
