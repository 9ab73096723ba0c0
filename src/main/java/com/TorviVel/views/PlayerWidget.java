/*
 * A home-screen widget provider that draws the current track and player controls into RemoteViews
 * and pushes them to every placed instance. onEnabled and onUpdate set the static widgetEnabled
 * flag that gates pushUpdate, and onDisabled clears it. onUpdate reads the track and state from
 * the player service and hands them to pushUpdate, which is public and static so other code can
 * call it with fresh data. Control buttons start MyPlayerService with one action string each, and
 * the image and playlist buttons open activities.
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

public class PlayerWidget extends AppWidgetProvider {

    /**
     * Static, so it is shared by the whole process; it starts false, and pushUpdate does nothing
     * until onEnabled or onUpdate has set it.
     */
    private static boolean widgetEnabled;

    /**
     * A null track shows a prompt and hides the control bar, and a null state keeps the default
     * icons, so both arguments may be null.
     */
    public static void pushUpdate(Context context, AppWidgetManager appWidgetManager,
                                  Track track, PlayerState state) {
        if (!widgetEnabled) return;
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_player);

        // Default icons come first so the state branch below only overrides them; with a null
        // state, play, shuffle off and repeat off stay in place.
        views.setImageViewResource(R.id.play, PlayerIcons.play);
        views.setImageViewResource(R.id.next, PlayerIcons.next);
        views.setImageViewResource(R.id.prev, PlayerIcons.prev);
        views.setImageViewResource(R.id.playlist, PlayerIcons.playlist);
        views.setImageViewResource(R.id.stop, PlayerIcons.stop);
        views.setImageViewResource(R.id.shuffle, PlayerIcons.shuffleOff);
        views.setImageViewResource(R.id.repeat, PlayerIcons.repeatOff);

        // With no track, only the title view is shown, filled with the choose_songs text; the
        // artist text and cover are not set.
        if ( track == null ) {
            views.setViewVisibility(R.id.title, View.VISIBLE);
            views.setViewVisibility(R.id.playerBarControlls, View.GONE);
            views.setTextViewText(R.id.title, context.getText(R.string.choose_songs));
        } else {
            views.setViewVisibility(R.id.playerBarControlls, View.VISIBLE);
            views.setViewVisibility(R.id.title, View.VISIBLE);
            views.setTextViewText(R.id.title, track.getTitle());
            views.setTextViewText(R.id.desc, track.getArtist());
            // The cover bitmap is looked up by artist and album through the app-wide cover loader.
            views.setImageViewBitmap(R.id.image, MyApp.getInstance().getCoverLoader().getCover(track.getArtist(), track.getAlbum()));

        }

        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The image opens MainActivity with the launcher action and category.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        views.setOnClickPendingIntent(R.id.image, pendingIntent);

        // All service pending intents use request code 0; they stay apart because each intent
        // carries a different action.
        Intent sintent = new Intent(context, MyPlayerService.class);
        sintent.setAction("com.TorviVel.player.shuffle");
        views.setOnClickPendingIntent(R.id.shuffle, PendingIntent.getService(context, 0, sintent, 0));

        sintent = new Intent(context, MyPlayerService.class);
        sintent.setAction("com.TorviVel.player.repeat");
        views.setOnClickPendingIntent(R.id.repeat, PendingIntent.getService(context, 0, sintent, 0));

        sintent = new Intent(context, MyPlayerService.class);
        sintent.setAction("com.TorviVel.player.stop");
        views.setOnClickPendingIntent(R.id.stop, PendingIntent.getService(context, 0, sintent, 0));

        sintent = new Intent(context, MyPlayerService.class);
        sintent.setAction("com.TorviVel.player.prev");
        views.setOnClickPendingIntent(R.id.prev, PendingIntent.getService(context, 0, sintent, 0));

        sintent = new Intent(context, MyPlayerService.class);
        sintent.setAction("com.TorviVel.player.next");
        views.setOnClickPendingIntent(R.id.next, PendingIntent.getService(context, 0, sintent, 0));

        // The intent used for the next button gets a new action here, and the play button is wired
        // to it.
        sintent.setAction("com.TorviVel.player.toggle_play");
        views.setOnClickPendingIntent(R.id.play, PendingIntent.getService(context, 0, sintent, 0));

        // The playlist button opens TracksListActivity.
        views.setOnClickPendingIntent(R.id.playlist,
                PendingIntent.getActivity(context, 0, new Intent(context,TracksListActivity.class), PendingIntent.FLAG_IMMUTABLE));

        if ( state != null ) {
            // Shows the pause icon while playing and the play icon otherwise.
            views.setImageViewResource(R.id.play, state.isPlaying() ? PlayerIcons.pause : PlayerIcons.play);

            // Shuffle lights for SHUFFLE and SHUFFLE_AND_REPEAT, and repeat lights for REPEAT and
            // SHUFFLE_AND_REPEAT; a mode not listed keeps the default off icons.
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


        // Updating by ComponentName applies the same views to every instance of this provider,
        // which is why the appWidgetIds from onUpdate are not passed along.
        ComponentName comp = new ComponentName(context, PlayerWidget.class );

        // Push update for this widget to the home screen
        appWidgetManager.updateAppWidget(comp, views);

    }


    @Override
    public void onDisabled(Context context) {
        // Called when the last instance is removed, so later pushUpdate calls return at once.
        widgetEnabled = false;
    }

    @Override
    public void onEnabled(Context context) {
        // Called when the first instance is placed.
        widgetEnabled = true;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // If the service is null, track and state stay null and the widget shows the choose_songs
        // prompt.
        MyPlayerService service = MyPlayerService.getInstance(context);
        PlayerState state = null;
        Track track = null;
        if ( service != null ) {
            state = service.getPlayerState();
            // A null current item leaves track null while state is still passed, so the play and
            // mode icons still reflect the player.
            QueueItem qi = state.getCurrentItem();
            if ( qi != null ) {
                track = qi.getTrack();
            }
        }
        // Also set here because the static flag is false again in a new process, where onUpdate
        // can arrive without a prior onEnabled.
        widgetEnabled=true;
        pushUpdate(context, appWidgetManager, track, state);
    }
}
