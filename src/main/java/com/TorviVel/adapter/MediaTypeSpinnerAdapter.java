/*
 * Shows the given type names in a spinner and puts the matching icon at the left of each row, in
 * both the closed spinner and its drop-down.
 */
package com.TorviVel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.TorviVel.R;

/**
 * The favourite types music, video, images and all files, each row with its type's icon.
 */
public class MediaTypeSpinnerAdapter extends ArrayAdapter<String> {

    /**
     * Indexed by row position, so the names must come in this order and number at most four.
     */
    private static final int[] ICONS = {R.drawable.ic_type_music, R.drawable.ic_type_video,
            R.drawable.ic_type_image, R.drawable.ic_type_all};

    public MediaTypeSpinnerAdapter(Context context, String[] types) {
        super(context, R.layout.row_spinner_image_dropdown, types);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return withIcon(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return withIcon(super.getDropDownView(position, convertView, parent), position);
    }

    private View withIcon(View row, int position) {
        ((TextView) row).setCompoundDrawablesWithIntrinsicBounds(ICONS[position], 0, 0, 0);
        return row;
    }
}
