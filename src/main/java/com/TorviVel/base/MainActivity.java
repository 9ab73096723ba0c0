/*
 * Hosts the main screen: shows one of six pages picked by a saved index, loads a banner and an
 * interstitial ad, asks for runtime permissions and registers a receiver for storage events.
 * onCreate sets up the ads and the permission request, and the first onResume registers the
 * receiver and shows the page, either at once when every permission is granted or through
 * mediaRegisterTask five seconds later. The paused flag, set by onPause or by that task, makes
 * later onResume calls skip this step, while registerPending with onStop and onRestart keeps the
 * delayed task from running while the activity is stopped. Back presses go to the visible fragment
 * first, then need a second press within three seconds to leave.
 */
package com.TorviVel.base;

import android.Manifest;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.TorviVel.PermissionHelper;
import com.TorviVel.R;
import com.TorviVel.favorite.FavoriteFragment;
import com.TorviVel.files.FilesFragment;
import com.TorviVel.image.ImageFragment;
import com.TorviVel.music.MusicFragment;
import com.TorviVel.player_music.MyPlayerService;
import com.TorviVel.service.SetupService;
import com.TorviVel.tools.ToolsFragment;
import com.TorviVel.utils.PreferenceHelper;
import com.TorviVel.video.VideoFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.concurrent.TimeUnit;

public class MainActivity extends PlayerActivity {
    PermissionHelper permissions;
    private AdView adView;
    InterstitialAd interstitialAd;

    /**
     * Plain request with no targeting; called at start-up and again each time the interstitial is
     * closed, so another one is loading.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Indexes 0 to 5 map to music, video, image, files, favorite and tools, with 0 when nothing is
     * saved; any other stored value shows no page at all.
     */
    private void showSelectedPage() {
        BaseFragment page = null;
        switch (PreferenceHelper.getInt(this, "SELECTED_PAGE", 0)) {
            case 0:
                page = new MusicFragment();
                break;
            case 1:
                page = new VideoFragment();
                break;
            case 2:
                page = new ImageFragment();
                break;
            case 3:
                page = new FilesFragment();
                break;
            case 4:
                page = new FavoriteFragment();
                break;
            case 5:
                page = new ToolsFragment();
                break;
            default:
                return;
        }
        showFragment(page);
    }

    /**
     * All permissions go out in one request; the outcome is checked later through
     * permissions.allGranted() in onResume.
     */
    void requestPermissions() {
        permissions = new PermissionHelper(this);
        permissions.addPermission(Manifest.permission.READ_PHONE_STATE);
        permissions.addPermission(Manifest.permission.WAKE_LOCK);
        permissions.addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.addPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.addPermission(Manifest.permission.CAMERA);
        permissions.addPermission(Manifest.permission.READ_PHONE_STATE);
        permissions.addPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissions.addPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.request();
    }

    @Override
    public void onBackPressed() {
        // The fragment in R.id.main gets the press first; when it reports the press handled, the
        // activity does nothing more.
        final Fragment fragment = getFragmentManager().findFragmentById(R.id.main);
        // A FilesFragment that does not handle the press falls straight through to
        // super.onBackPressed, without the exit warning.
        if (fragment instanceof FilesFragment) {
            if (((BaseFragment) fragment).handleBackPressed()) {
                return;
            }
        } else if (fragment instanceof BaseFragment && ((BaseFragment) fragment).handleBackPressed()) {
            return;
        } else {
            // First press only warns; a second press within three seconds exits
            if (exitArmed) {
                exitArmed = false;
                Toast.makeText(this, R.string.press_again_to_exit, Toast.LENGTH_SHORT).show();
                // Re-arms after three seconds, so a press after that shows the warning again
                // instead of exiting.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitArmed = true;
                    }
                }, TimeUnit.SECONDS.toMillis(3L));
                return;
            }
            // Second press inside the window. This clears every pending callback on the shared
            // handler, the re-arm and any waiting mediaRegisterTask alike, before the activity
            // handles the press.
            handler.removeCallbacksAndMessages(null);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout depends on BaseActivity.playerBarVisible and is set before super.onCreate
        // runs.
        setContentView(BaseActivity.playerBarVisible ? R.layout.activity_main_player_bar_visible : R.layout.activity_main);
        super.onCreate(savedInstanceState);
        // SetupService is started on every creation of this activity.
        startService(new Intent(this, SetupService.class));
        interstitialAd = new InterstitialAd(this);


        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Reloading on close keeps an interstitial in preparation for a later show.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadAd();
            }
        });

        requestPermissions();

        loadAd();
        // Shows the interstitial only if one is already loaded at this moment; otherwise only the
        // log line is written.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            Log.i("MYADD", "DONE");
        }
        else {
            Log.i("MYADD", "NOTLOADED");
        }

        this.adView = findViewById(R.id.adView1);

        AdRequest adRequest =
                new AdRequest.Builder()
                        .build();
        // The banner in adView1 gets its own request, separate from the interstitial.
        adView.loadAd(adRequest);

    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException when the receiver was never
        // registered, as when mediaRegisterTask never ran; either way super.onDestroy is called
        // exactly once.
        try
        {
            unregisterReceiver(mediaReceiver);
            super.onDestroy();
        }
     catch (Exception ex)
     {
         super.onDestroy();
     }

    }

    /**
     * Only ACTION_MEDIA_SHARED acts: it asks MyPlayerService to stop playback through the
     * com.TorviVel.player.stop action. All other actions return without doing anything.
     */
    private BroadcastReceiver mediaReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if(action.equals(Intent.ACTION_MEDIA_MOUNTED)){
                return;
            }else if(action.equals(Intent.ACTION_MEDIA_SHARED)){
                Intent i=new Intent(context,MyPlayerService.class).setAction("com.TorviVel.player.stop");
                startService(i);

                Log.i("mSDCardReceiver","SD Card unmounted");
                return;
            }else if(action.equals(Intent.ACTION_MEDIA_SCANNER_STARTED)){
                return;
            }else if(action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)){
                return;
            }else if(action.equals(Intent.ACTION_MEDIA_EJECT)){
                return;
            }
            return;
        }
    };
    /**
     * Filled in by whichever of onResume or mediaRegisterTask registers the receiver.
     */
    IntentFilter mediaFilter=new IntentFilter();
    /**
     * True when the next unhandled back press should only warn; false during the three seconds
     * after a warning.
     */
    private boolean exitArmed = true;

    private Handler handler = new Handler();
    /**
     * Once true, onResume skips registration and page setup; set by onPause and by
     * mediaRegisterTask.
     */
    boolean paused = false;

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * True while mediaRegisterTask waits to run. onStop drops the waiting task, since registering
     * or committing the page after the state is saved would throw, and onRestart posts it again.
     */
    private boolean registerPending;

    @Override
    protected void onStop() {
        super.onStop();
        // Drops a waiting mediaRegisterTask; registerPending stays true so onRestart can post it
        // again.
        handler.removeCallbacks(mediaRegisterTask);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (registerPending) {
            // Starts a fresh five-second wait rather than continuing the old one.
            handler.postDelayed(mediaRegisterTask, 5000);
        }
    }

    // Waits for the permission dialog before registering the media receiver
    Runnable mediaRegisterTask=new Runnable() {
        @Override
        public void run() {
            // Cleared first so a later onRestart does not post the task a second time.
            registerPending = false;
            mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            mediaFilter.addAction(Intent.ACTION_MEDIA_SHARED);
            mediaFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
            // Media broadcasts carry a file: URI for the volume, and a filter without a data
            // scheme only matches intents with no data, so without this line none of them would
            // arrive.
            mediaFilter.addDataScheme("file");
            mediaFilter.setPriority(Integer.MAX_VALUE);
            registerReceiver(mediaReceiver, mediaFilter);
            showSelectedPage();
            // Marks setup done so the next onResume skips it.
            paused = true;


        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        try
        {

            if (paused) return;

            if (!permissions.allGranted()) {

                // The wait and the registration are posted to the main thread, so onResume returns
                // at once.
                registerPending = true;
                // Five seconds gives the permission dialog time to be answered; the task then
                // registers and shows the page whether or not access was granted.
                handler.postDelayed(mediaRegisterTask, 5000);
                return;
            }

            // Same registration as mediaRegisterTask, done at once when every permission is
            // already granted; paused is not set here and stays false until onPause.
            mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            mediaFilter.addAction(Intent.ACTION_MEDIA_SHARED);
            mediaFilter.addAction(Intent.ACTION_MEDIA_REMOVED);

            mediaFilter.addDataScheme("file");
            mediaFilter.setPriority(Integer.MAX_VALUE);
            registerReceiver(mediaReceiver, mediaFilter);

            showSelectedPage();
        }
      catch (Exception e)
      {
          // Restarts the activity on failure
          Intent intent = new Intent();
          // An explicit intent for this same class starts a new instance, and finish then removes
          // the failing one.
          intent.setClass(this, this.getClass());
          startActivity(intent);
          finish();
      }

    }
}
