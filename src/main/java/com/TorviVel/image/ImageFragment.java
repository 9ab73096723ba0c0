/*
 * Shows the media store images in three columns through showMedia, binding each row's file path to
 * the row layout's image view.
 */
package com.TorviVel.image;

import android.provider.MediaStore;

import com.TorviVel.R;
import com.TorviVel.base.BaseFragment;

/**
 * A grid of the images of the media store, in square cells; a tap opens one.
 */
public class ImageFragment extends BaseFragment {

    @Override
    protected void onLoadContent() {
        list.setNumColumns(3);
        showMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*", R.layout.row_image,
                MediaStore.Images.Media.DATA, R.id.image);
    }
}
