/*
 * Queries the audio table on each load, keeps the parsed Tracks in a field and shows their titles.
 * The same list goes to the player service on a tap, so the service queue matches what the user
 * sees.
 */
package com.TorviVel.music;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.TorviVel.base.BaseFragment;
import com.TorviVel.model.Track;
import com.TorviVel.player_music.MyPlayerService;

import java.util.ArrayList;

/**
 * The audio tracks of the media store by title, or those whose column holds the value of the
 * arguments. A tap plays the list from that track.
 */
public class MusicFragment extends BaseFragment {

    /**
     * Reused across loads. The click listener reads it at tap time, so it must stay in step with
     * the adapter's titles.
     */
    private final ArrayList<Track> tracks = new ArrayList<>();

    public static MusicFragment newInstance(String column, String value) {
        Bundle args = new Bundle();
        args.putString("column", column);
        args.putString("value", value);
        MusicFragment fragment = new MusicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onLoadContent() {
        Bundle args = getArguments();
        // Without arguments, every track is listed by title. With them the selection is column =
        // ?, so ALBUM_ID and "12" give "album_id = ?" with ["12"].
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                args == null ? null : args.getString("column") + " = ?",
                args == null ? null : new String[]{args.getString("value")}, MediaStore.Audio.Media.TITLE);
        ArrayList<String> titles = new ArrayList<>();
        tracks.clear();
        while (cursor != null && cursor.moveToNext()) {
            Track track = Track.fromCursor(cursor);
            tracks.add(track);
            titles.add(track.getTitle());
        }
        // Closed once copied, since each Track holds plain strings and no longer needs the cursor.
        if (cursor != null) {
            cursor.close();
        }
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sends the whole list and the tapped index, so the service replaces its queue and
                // starts from that track.
                getActivity().startService(new Intent(getActivity(), MyPlayerService.class)
                        .setAction(MyPlayerService.ACTION + "play")
                        .putParcelableArrayListExtra(MyPlayerService.EXTRA_TRACKS, tracks)
                        .putExtra(MyPlayerService.EXTRA_POSITION, position));
            }
        });
    }
}
