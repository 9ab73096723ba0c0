/*
 * Passes its start on to the player service and ends at once, so nothing of its own keeps running.
 */
package com.TorviVel.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.TorviVel.player_music.MyPlayerService;

/**
 * Started by MainActivity: starts the player service, so the player bar and the widgets have a
 * service to ask, then stops itself.
 */
public class SetupService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startService(new Intent(this, MyPlayerService.class));
        // Stopping with this startId ends the service only if no later start command has arrived.
        // START_NOT_STICKY keeps the system from recreating it after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
