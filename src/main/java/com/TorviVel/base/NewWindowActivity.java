/*
 * Opens a single page in its own window, with no title bar and the player set up. The page type
 * and a track come from the EXTRA_PAGE and EXTRA_TRACK extras and are turned into a fragment by
 * PageFactory.createPage; back presses go to that fragment before the activity.
 */
package com.TorviVel.base;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.TorviVel.R;
import com.TorviVel.model.Page;
import com.TorviVel.model.Track;

public class NewWindowActivity extends PlayerActivity {

    @Override
    public void onBackPressed() {
        final Fragment fragment = getFragmentManager().findFragmentById(R.id.main);
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(BaseActivity.playerBarVisible ? R.layout.activity_main_player_bar_visible : R.layout.activity_main);
        super.onCreate(savedInstanceState);
        initPlayer();
        Intent intent = getIntent();
        Track track = intent.getParcelableExtra("EXTRA_TRACK");
        Page.Type pageType = (Page.Type) intent.getSerializableExtra("EXTRA_PAGE");
        showFragment(PageFactory.createPage(pageType, track));
    }
}
