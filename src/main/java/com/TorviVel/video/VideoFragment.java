/*
 * Hands BaseFragment's showMedia the video table, the MIME type used when a video is opened, a
 * one-line list row, and the title column that fills it.
 */
package com.TorviVel.video;

import android.provider.MediaStore;

import com.TorviVel.base.BaseFragment;

/**
 * The videos of the media store by title; a tap opens one.
 */
public class VideoFragment extends BaseFragment {

    @Override
    protected void onLoadContent() {
        showMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*", android.R.layout.simple_list_item_1,
                MediaStore.Video.Media.TITLE, android.R.id.text1);
    }
}
