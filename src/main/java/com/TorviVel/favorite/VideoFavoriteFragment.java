/*
 * Narrows the favourite list to VIDEO through getType, which adds a type clause to the provider
 * query.
 */
package com.TorviVel.favorite;

import com.TorviVel.model.MediaType;

public class VideoFavoriteFragment extends AllFavoriteFragment {

    public static VideoFavoriteFragment newInstance(String playlistName) {
        return withPlaylist(new VideoFavoriteFragment(), playlistName);
    }

    @Override
    protected MediaType getType() {
        return MediaType.VIDEO;
    }
}
