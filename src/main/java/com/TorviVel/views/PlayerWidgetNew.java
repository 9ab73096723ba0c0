/*
 * Draws the same player widget as the other provider but with the widget_player_new layout, and
 * gives no click actions to the shuffle and repeat buttons. The static widgetEnabled flag, set by
 * onEnabled and onUpdate and cleared by onDisabled, gates pushUpdate. onUpdate reads the current
 * track and state from MyPlayerService and passes them on, and pushUpdate fills the RemoteViews
 * and applies them to every instance of this provider.
 */
package com.TorviVel.views;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.TorviVel.R;
import com.TorviVel.app.MyApp;
import com.TorviVel.app.PlayerIcons;
import com.TorviVel.base.MainActivity;
import com.TorviVel.layout.TracksListActivity;
import com.TorviVel.model.Track;
import com.TorviVel.player_music.MyPlayerService;
import com.TorviVel.player_music.PlayerState;
import com.TorviVel.player_music.QueueItem;

public class PlayerWidgetNew extends AppWidgetProvider {

    /**
     * Process-wide and false at start; pushUpdate is a no-op until a lifecycle callback sets it.
     */
    private static boolean widgetEnabled;

    /**
     * Either argument may be null: no track gives the prompt layout, and no state leaves the
     * default play icon.
     */
    public static void pushUpdate(Context context, AppWidgetManager appWidgetManager,
                                  Track track, PlayerState state) {
        if (!widgetEnabled) return;
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_player_new);

        // No default is set for shuffle or repeat, so with a null state those two show whatever
        // the layout itself defines.
        views.setImageViewResource(R.id.play, PlayerIcons.play);
        views.setImageViewResource(R.id.next, PlayerIcons.next);
        views.setImageViewResource(R.id.prev, PlayerIcons.prev);
        views.setImageViewResource(R.id.playlist, PlayerIcons.playlist);
        views.setImageViewResource(R.id.stop, PlayerIcons.stop);

        // Without a track, the control bar is hidden and the title shows the choose_songs string.
        if ( track == null ) {
            views.setViewVisibility(R.id.title, View.VISIBLE);
            views.setViewVisibility(R.id.playerBarControlls, View.GONE);
            views.setTextViewText(R.id.title, context.getText(R.string.choose_songs));
        } else {
            views.setViewVisibility(R.id.playerBarControlls, View.VISIBLE);
            views.setViewVisibility(R.id.title, View.VISIBLE);
            views.setTextViewText(R.id.title, track.getTitle());
            views.setTextViewText(R.id.desc, track.getArtist());
            // The cover comes from the app's cover loader, keyed by artist and album.
            views.setImageViewBitmap(R.id.image, MyApp.getInstance().getCoverLoader().getCover(track.getArtist(), track.getAlbum()));

        }

        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Tapping the image opens MainActivity with the launcher action and category.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        views.setOnClickPendingIntent(R.id.image, pendingIntent);

        // Only stop, prev, next and play are wired to the service here; each pending intent shares
        // request code 0 and differs only by action.
        Intent sintent = new Intent(context, MyPlayerService.class);
        sintent.setAction("com.TorviVel.player.stop");
        views.setOnClickPendingIntent(R.id.stop, PendingIntent.getService(context, 0, sintent, 0));

        sintent = new Intent(context, MyPlayerService.class);
        sintent.setAction("com.TorviVel.player.prev");
        views.setOnClickPendingIntent(R.id.prev, PendingIntent.getService(context, 0, sintent, 0));

        sintent = new Intent(context, MyPlayerService.class);
        sintent.setAction("com.TorviVel.player.next");
        views.setOnClickPendingIntent(R.id.next, PendingIntent.getService(context, 0, sintent, 0));

        // Play reuses the intent object from the next button, with its action changed to
        // toggle_play.
        sintent.setAction("com.TorviVel.player.toggle_play");
        views.setOnClickPendingIntent(R.id.play, PendingIntent.getService(context, 0, sintent, 0));

        // Playlist opens TracksListActivity.
        views.setOnClickPendingIntent(R.id.playlist,
                PendingIntent.getActivity(context, 0, new Intent(context,TracksListActivity.class), PendingIntent.FLAG_IMMUTABLE));

        if ( state != null ) {
            // Pause while playing, play otherwise.
            views.setImageViewResource(R.id.play, state.isPlaying() ? PlayerIcons.pause : PlayerIcons.play);

            // Sets both mode icons together: SHUFFLE_AND_REPEAT turns both on, and NORMAL turns
            // both off.
            switch (state.getMode()) {
             case SHUFFLE:
                 views.setImageViewResource(R.id.shuffle, PlayerIcons.shuffleOn);
                 views.setImageViewResource(R.id.repeat, PlayerIcons.repeatOff);
                 break;
             case REPEAT:
                 views.setImageViewResource(R.id.shuffle, PlayerIcons.shuffleOff);
                 views.setImageViewResource(R.id.repeat, PlayerIcons.repeatOn);
                 break;
             case NORMAL:
                 views.setImageViewResource(R.id.shuffle, PlayerIcons.shuffleOff);
                 views.setImageViewResource(R.id.repeat, PlayerIcons.repeatOff);
                 break;
             case SHUFFLE_AND_REPEAT:
                 views.setImageViewResource(R.id.shuffle, PlayerIcons.shuffleOn);
                 views.setImageViewResource(R.id.repeat, PlayerIcons.repeatOn);
                 break;
            }
        }


        // Keyed by this provider's class, so all instances of this widget get the same views and
        // instances of the other provider are untouched.
        ComponentName comp = new ComponentName(context, PlayerWidgetNew.class );

        // Push update for this widget to the home screen
        appWidgetManager.updateAppWidget(comp, views);

    }


    @Override
    public void onDisabled(Context context) {
        // Runs after the last instance is removed.
        widgetEnabled = false;
    }

    @Override
    public void onEnabled(Context context) {
        // Runs when the first instance is added.
        widgetEnabled = true;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // With no service, track and state stay null.
        MyPlayerService service = MyPlayerService.getInstance(context);
        PlayerState state = null;
        Track track = null;
        if ( service != null ) {
            state = service.getPlayerState();
            QueueItem qi = state.getCurrentItem();
            if ( qi != null ) {
                track = qi.getTrack();
            }
        }
        // Set here too, since a fresh process starts with the flag false and may get onUpdate
        // without onEnabled.
        widgetEnabled=true;
        pushUpdate(context, appWidgetManager, track, state);
    }
}
