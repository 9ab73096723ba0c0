/*
 * Finds the optional cover and title views, shows the current track's title at creation and, after
 * initPlayer, follows the service's change broadcast. onTrackChanged is the hook subclasses
 * override for each new track. The state comes from the running MyPlayerService or from an empty
 * PlayerState.
 */
package com.TorviVel.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.TorviVel.R;
import com.TorviVel.model.Track;
import com.TorviVel.player_music.MyPlayerService;
import com.TorviVel.player_music.PlayerState;
import com.TorviVel.player_music.QueueItem;

/**
 * An activity with the player's cover and title, where its layout has them. Subclasses set the
 * layout before calling onCreate.
 */
public class PlayerActivity extends BaseActivity {

    protected ImageView coverView;
    private TextView titleView;
    private BroadcastReceiver playerReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        coverView = findViewById(R.id.cover);
        titleView = findViewById(R.id.title);
        if (coverView != null) {
            coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(PlayerActivity.this, FullPlayerActivity.class));
                }
            });
        }
        // Shows the title once even when the subclass never calls initPlayer.
        showTitle(getCurrentTrack());
    }

    /**
     * Shows the current track and follows the player's changes until the activity is destroyed.
     */
    protected void initPlayer() {
        playerReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showCurrentTrack();
            }
        };
        registerReceiver(playerReceiver, new IntentFilter(MyPlayerService.ACTION_CHANGED));
        // Shows the track right away, because broadcasts sent before registration are not
        // delivered.
        showCurrentTrack();
    }

    private void showCurrentTrack() {
        Track track = getCurrentTrack();
        // With no current track, the views keep what they showed before.
        if (track != null) {
            onTrackChanged(track);
        }
    }

    /**
     * Overriders should call super to keep the title updated.
     */
    protected void onTrackChanged(Track track) {
        showTitle(track);
    }

    private void showTitle(Track track) {
        if (titleView != null && track != null) {
            titleView.setText(track.getTitle());
        }
    }

    protected Track getCurrentTrack() {
        QueueItem item = getPlayer().getCurrentItem();
        return item == null ? null : item.getTrack();
    }

    /**
     * The running player's state; an empty one while no player service runs.
     */
    protected PlayerState getPlayer() {
        MyPlayerService service = MyPlayerService.getInstance(this);
        // A fresh PlayerState has an empty queue, so getCurrentTrack returns null while the
        // service is stopped.
        return service == null ? new PlayerState() : service.getPlayerState();
    }

    @Override
    protected void onDestroy() {
        // Only initPlayer registers the receiver, so an activity that never called it has nothing
        // to unregister.
        if (playerReceiver != null) {
            unregisterReceiver(playerReceiver);
        }
        super.onDestroy();
    }
}
