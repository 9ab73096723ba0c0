/*
 * Reads the playlist name from the launching intent and shows it. On a delete tap it removes the
 * matching rows from both the playlist table and the favourite table, broadcasts the change, and
 * returns RESULT_OK to the caller.
 */
package com.TorviVel.submenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.TorviVel.R;
import com.TorviVel.base.BaseActivity;
import com.TorviVel.db.MyProvider;

/**
 * The actions on a favourites playlist: its name and a button that deletes it with its
 * favourites.
 */
public class ActionFavoriteActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_favorite);
        final String playlistName = getIntent().getStringExtra("EXTRA_PLAYLIST_NAME");
        ((TextView) findViewById(R.id.title)).setText(playlistName);
        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] args = {playlistName};
                // Both deletes bind the same name as a selection argument, so quotes in a name
                // cannot alter the clause. The broadcast is sent after both deletes, so a receiver
                // that reloads already finds the rows gone.
                getContentResolver().delete(MyProvider.PLAYLIST_URI, "playlist_name = ?", args);
                getContentResolver().delete(MyProvider.FAVORITE_URI, "playlist_name = ?", args);
                sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
