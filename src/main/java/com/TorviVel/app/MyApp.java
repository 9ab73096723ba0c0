/*
 * Keeps the running Application in a static field and creates one cover loader when it starts;
 * getInstance and getCoverLoader return null before onCreate.
 */
package com.TorviVel.app;

import android.app.Application;

import com.TorviVel.utils.AlbumArtLoader;

public class MyApp extends Application {

    private static MyApp instance;
    private AlbumArtLoader coverLoader;

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        coverLoader = new AlbumArtLoader(this);
    }

    public AlbumArtLoader getCoverLoader() {
        return coverLoader;
    }
}
