/*
 * Builds a selection from getType and the playlist argument, queries the favourite provider once
 * the activity exists, and binds the cursor to a simple list.
 */
package com.TorviVel.favorite;

import android.app.ListFragment;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.SimpleCursorAdapter;

import com.TorviVel.db.MyProvider;
import com.TorviVel.model.MediaType;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourites of every type, shown by their "other" text, limited to a playlist when one is
 * named. The other favourite lists narrow it to their type.
 */
public class AllFavoriteFragment extends ListFragment {

    public static AllFavoriteFragment newInstance(String playlistName) {
        return withPlaylist(new AllFavoriteFragment(), playlistName);
    }

    /**
     * Generic so that each subclass's newInstance gets its own type back; a null name is stored
     * and later means no playlist filter.
     */
    static <F extends AllFavoriteFragment> F withPlaylist(F fragment, String playlistName) {
        Bundle args = new Bundle();
        args.putString("playlist_name", playlistName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The type of the listed favourites; null for every type.
     */
    protected MediaType getType() {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clauses and their arguments are added in step and joined with AND. For example, MUSIC
        // with playlist "Road" gives "type = ? AND playlist_name = ?" and ["MUSIC", "Road"].
        List<String> where = new ArrayList<>();
        List<String> args = new ArrayList<>();
        if (getType() != null) {
            where.add("type = ?");
            args.add(getType().name());
        }
        // Arguments must have been set, as the newInstance methods do, or this read fails.
        String playlistName = getArguments().getString("playlist_name");
        if (playlistName != null) {
            where.add("playlist_name = ?");
            args.add(playlistName);
        }
        Cursor cursor = getActivity().getContentResolver().query(MyProvider.FAVORITE_URI, null,
                TextUtils.join(" AND ", where), args.toArray(new String[0]), null);
        // SimpleCursorAdapter needs an _id column in the cursor beside "other".
        setListAdapter(new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_1, cursor,
                new String[]{"other"}, new int[]{android.R.id.text1}, 0));
    }
}
