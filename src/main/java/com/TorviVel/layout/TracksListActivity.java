/*
 * Builds a ListView as its whole layout, fills it once with the queue's titles and, on a tap, asks
 * the player service to play that position.
 */
package com.TorviVel.layout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.TorviVel.base.PlayerActivity;
import com.TorviVel.player_music.MyPlayerService;
import com.TorviVel.player_music.QueueItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The titles of the player's queue; a tap plays that item.
 */
public class TracksListActivity extends PlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view is set before super.onCreate so that PlayerActivity's lookups run against it;
        // this layout has no cover or title, so those stay null.
        ListView list = new ListView(this);
        setContentView(list);
        super.onCreate(savedInstanceState);
        List<String> titles = new ArrayList<>();
        // Read once here; initPlayer is never called, so later queue changes do not refresh the
        // list.
        for (QueueItem item : getPlayer().getQueue()) {
            titles.add(item.getTrack().getTitle());
        }
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No tracks are sent, so the service keeps its queue and only moves to this
                // position.
                startService(new Intent(TracksListActivity.this, MyPlayerService.class)
                        .setAction(MyPlayerService.ACTION + "play")
                        .putExtra(MyPlayerService.EXTRA_POSITION, position));
            }
        });
    }
}
