/*
 * Shows favorite media, filtered by two spinners: a media type and a saved playlist. Choosing a
 * type saves its position and rebuilds the playlist spinner from the playlist names stored in
 * MyProvider. Choosing a playlist saves that position, shows or hides the action button, and swaps
 * in the child fragment for the current type. Both spinners restore their last position from
 * preferences. An "ACTION_UPDATE_MAIN_FAVORITE" broadcast starts a delayed rebuild; the receiver
 * is registered in onCreate and removed, along with any pending rebuilds, in onDestroy.
 */
package com.TorviVel.favorite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.TorviVel.R;
import com.TorviVel.adapter.MediaTypeSpinnerAdapter;
import com.TorviVel.base.BaseFragment;
import com.TorviVel.db.MyProvider;
import com.TorviVel.utils.PreferenceHelper;
import com.TorviVel.model.MediaType;
import com.TorviVel.submenu.ActionFavoriteActivity;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class FavoriteFragment extends BaseFragment {

    private Spinner playlistSpinner;
    private ArrayAdapter<String> playlistAdapter;
    private ImageButton actionButton;
    /**
     * These are the values handed to ActionFavoriteActivity. selectedPlaylist is null while the
     * "all favorites" entry at position 0 is chosen.
     */
    private String selectedType, selectedPlaylist;

    /**
     * Created on the thread that constructs the fragment, so the posted rebuilds run on that
     * thread.
     */
    private Handler handler = new Handler();
    private IntentFilter filter = new IntentFilter("ACTION_UPDATE_MAIN_FAVORITE");
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Each broadcast posts its own Runnable, so several broadcasts while the fragment is
        // hidden lead to several rebuilds once it is visible.
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebuild the spinners once the fragment is visible again
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // While the fragment is hidden, the same Runnable reposts itself every second.
                    // The rebuild runs only once the fragment is visible, and polling goes on for
                    // as long as it stays hidden, until onDestroy drops it.
                    if (isVisible()) {
                        // Rebuilding the type spinner also rebuilds the playlist spinner through
                        // its selection listener, which picks up playlists added or removed since
                        // the last build.
                        setupTypeSpinner();
                    } else {
                        handler.postDelayed(this, 1000);
                    }
                }
            }, 1000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered against the activity and paired with unregisterReceiver in onDestroy.
        // Broadcasts may arrive before the view exists, which is why the Runnable checks
        // isVisible.
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    protected void onLoadContent() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutResId = R.layout.fragment_main_favorite;
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // menuButton, typeSpinner and typeAdapter are inherited fields; this fragment assigns
        // them.
        menuButton = rootView.findViewById(R.id.menuButton);
        menuButton.setImageResource(R.drawable.ic_like);
        menuButton.setOnClickListener(this);
        typeSpinner = rootView.findViewById(R.id.spinnerType);
        playlistSpinner = rootView.findViewById(R.id.spinnerLayout);
        actionButton = rootView.findViewById(R.id.actionButton);
        // Runs after all views are found, because the type listener goes on to use playlistSpinner
        // and actionButton.
        setupTypeSpinner();
        actionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), ActionFavoriteActivity.class)
                        .putExtra("EXTRA_PLAYLIST_NAME", selectedPlaylist)
                        .putExtra("EXTRA_TYPE", selectedType), 30);
            }
        });
        return rootView;
    }

    /**
     * The array order must match both switches: index 0 music, 1 video, 2 images (PHOTO), 3 all
     * types.
     */
    protected void setupTypeSpinner() {
        final String[] types = {getString(R.string.music), getString(R.string.video), getString(R.string.images),
                getString(R.string.all_files)};
        typeAdapter = new MediaTypeSpinnerAdapter(getActivity(), types);
        typeAdapter.setDropDownViewResource(R.layout.row_spinner_image_dropdown);
        typeSpinner.setAdapter(typeAdapter);

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // An index outside 0–3 leaves selectedType unchanged.
                switch (position) {
                    case 0:
                        selectedType = MediaType.MUSIC.name();
                        break;
                    case 1:
                        selectedType = MediaType.VIDEO.name();
                        break;
                    case 2:
                        selectedType = MediaType.PHOTO.name();
                        break;
                    case 3:
                        selectedType = MediaType.ALL_TYPES.name();
                        break;

                    default:
                        break;
                }

                PreferenceHelper.putInt(getActivity(), "SPINNER_POSITION_FAVORITE", position);
                // The type index is passed along so the playlist listener can choose the matching
                // child fragment.
                setupPlaylistSpinner(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // A saved index past the end of the adapter falls back to 0. For example, a stored 5 with
        // four types selects music.
        int itemPosition = PreferenceHelper.getInt(getActivity(), "SPINNER_POSITION_FAVORITE", 0);

        typeSpinner.setSelection(itemPosition);
        if (itemPosition < typeAdapter.getCount()) {
            typeSpinner.setSelection(itemPosition);
        } else {
            typeSpinner.setSelection(0);
        }
    }

    protected void setupPlaylistSpinner(final int typeIndex) {
        ArrayList<String> list = new ArrayList<String>();
        // Entry 0 is always "all favorites", so stored playlists start at index 1, and the saved
        // position indexes this combined list.
        list.add(getString(R.string.all_favorite));

        String[] projection = {"playlist_name"};
        // No sort order is given, so names come in the provider's default row order. A null cursor
        // or an empty table leaves only entry 0.
        Cursor playListCursor = getActivity().getContentResolver().query(MyProvider.PLAYLIST_URI, projection, null,
                null, null);
        if (playListCursor != null && playListCursor.moveToFirst()) {
            do {
                String playlistName = playListCursor.getString(playListCursor
                        .getColumnIndex("playlist_name"));
                list.add(playlistName);
            } while (playListCursor.moveToNext());
        }
        if (playListCursor != null) {
            playListCursor.close();
        }

        playlistAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list);
        playlistAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        playlistSpinner.setAdapter(playlistAdapter);

        playlistSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3) {
                String queryName = null;
                // Position 0 passes a null playlist name to the child fragment.
                if (position != 0) {
                    queryName = (String) parent.getItemAtPosition(position);
                    selectedPlaylist = queryName;
                    actionButton.setVisibility(View.VISIBLE);
                } else {
                    selectedPlaylist = null;
                    actionButton.setVisibility(View.GONE);
                }

                // A single saved playlist position is shared by all types; if the list has become
                // shorter, the check below falls back to 0.
                PreferenceHelper.putInt(getActivity(), "SPINNER_POSITION_TYPE_FAVORITE_INT", position);

                // Uses the same index order as setupTypeSpinner.
                switch (typeIndex) {
                    case 0:
                        showContent(MusicFavoriteFragment.newInstance(queryName));
                        break;
                    case 1:
                        showContent(VideoFavoriteFragment.newInstance(queryName));
                        break;
                    case 2:
                        showContent(PhotoFavoriteFragment.newInstance(queryName));
                        break;
                    case 3:
                        showContent(AllFavoriteFragment.newInstance(queryName));
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        int itemPosition = PreferenceHelper.getInt(getActivity(), "SPINNER_POSITION_TYPE_FAVORITE_INT", 0);
        if (itemPosition < playlistAdapter.getCount()) {
            playlistSpinner.setSelection(itemPosition);
        } else {
            playlistSpinner.setSelection(0);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops new broadcasts, then removing all callbacks drops pending or
        // self-reposting rebuilds so none runs after destruction.
        getActivity().unregisterReceiver(receiver);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
