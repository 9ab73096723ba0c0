/*
 * Holds one PlayerState and at most one MediaPlayer. onStartCommand maps each action to a state
 * change, then start, release or a mode toggle, and changed publishes the result; onCompletion
 * advances the way "next" does. Other classes reach the state through the static instance, which
 * exists only while the service is created.
 */
package com.TorviVel.player_music;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import com.TorviVel.base.BaseActivity;
import com.TorviVel.model.Track;
import com.TorviVel.views.PlayerWidget;
import com.TorviVel.views.PlayerWidgetNew;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Plays the queue of PlayerState with a MediaPlayer. Each action is "com.TorviVel.player." plus
 * its name; every one ends by telling the player bar, the widgets and PlayerActivity of the
 * change.
 */
public class MyPlayerService extends Service implements MediaPlayer.OnCompletionListener {

    public static final String ACTION = "com.TorviVel.player.";
    public static final String ACTION_CHANGED = ACTION + "changed";
    public static final String EXTRA_TRACKS = "EXTRA_TRACKS";
    public static final String EXTRA_POSITION = "EXTRA_POSITION";

    private static MyPlayerService instance;
    private final PlayerState state = new PlayerState();
    private MediaPlayer player;

    /**
     * The context is not used; this returns null when the service is not running.
     */
    public static MyPlayerService getInstance(Context context) {
        return instance;
    }

    public PlayerState getPlayerState() {
        return state;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onDestroy() {
        release();
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent, which falls to the default branch.
        String action = intent == null || intent.getAction() == null ? "" : intent.getAction();
        // Stripping the prefix turns "com.TorviVel.player.next" into "next".
        switch (action.replace(ACTION, "")) {
            case "play":
                // Without EXTRA_TRACKS, as TracksListActivity sends, the current queue is kept and
                // only the position changes.
                ArrayList<Track> tracks = intent.getParcelableArrayListExtra(EXTRA_TRACKS);
                if (tracks != null) {
                    state.queue = new ArrayList<>();
                    for (Track track : tracks) {
                        state.queue.add(new QueueItem(track));
                    }
                }
                // Defaults to 0. A position past the queue's end leaves getCurrentItem null, so
                // start plays nothing.
                state.position = intent.getIntExtra(EXTRA_POSITION, 0);
                start();
                break;
            case "toggle_play":
                // With no player, for example after stop or the end of the queue, this starts the
                // current item from its beginning.
                if (player == null) {
                    start();
                } else if (state.playing) {
                    player.pause();
                    state.playing = false;
                } else {
                    player.start();
                    state.playing = true;
                }
                break;
            case "next":
                // move returns false at an end of the queue when repeat is off, and playback is
                // then released.
                startOrStop(state.move(1));
                break;
            case "prev":
                startOrStop(state.move(-1));
                break;
            case "stop":
                release();
                break;
            case "shuffle":
                state.toggleShuffle();
                break;
            case "repeat":
                state.toggleRepeat();
                break;
            default:
                // Unknown actions return without calling changed, so nothing is published.
                return START_STICKY;
        }
        changed();
        return START_STICKY;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // A finished track advances like "next": it stops after the last one unless a repeat mode
        // is on.
        startOrStop(state.move(1));
        changed();
    }

    private void startOrStop(boolean moved) {
        if (moved) {
            start();
        } else {
            release();
        }
    }

    private void start() {
        // Frees any previous player first, so only one MediaPlayer exists at a time.
        release();
        QueueItem item = state.getCurrentItem();
        if (item == null) {
            return;
        }
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        try {
            player.setDataSource(item.getTrack().getPath());
            // prepare is synchronous and runs on the thread that called onStartCommand.
            player.prepare();
            player.start();
            state.playing = true;
        } catch (IOException e) {
            Log.e("MyPlayerService", "cannot play " + item.getTrack().getPath(), e);
            // After an IOException the state is left not playing, with the position unchanged.
            release();
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        // Cleared even when no player existed.
        state.playing = false;
    }

    private void changed() {
        QueueItem item = state.getCurrentItem();
        Track track = item == null ? null : item.getTrack();
        // Activities read this to decide on the player bar; it is true only while the queue has a
        // current item.
        BaseActivity.playerBarVisible = track != null;
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        PlayerWidget.pushUpdate(this, manager, track, state);
        PlayerWidgetNew.pushUpdate(this, manager, track, state);
        // PlayerActivity instances that called initPlayer refresh on this broadcast.
        sendBroadcast(new Intent(ACTION_CHANGED));
    }
}
