/*
 * Shows the installation video under an action bar with a back arrow and a title. The video
 * address comes from a string resource, plays with standard media controls and starts as soon as
 * the activity is created. Back closes the screen, and the right action does nothing.
 */
package it.allianz.bonusdrive.ui.tutorial;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.ui.actionBar.ActionBarListener;
import it.allianz.bonusdrive.ui.actionBar.ActionBarView;

/**
 * Plays the box installation video; opened from the installation tutorial's play image and its
 * last page.
 */
public class VideoTutorialActivity extends BaseActivity implements ActionBarListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_tutorial);

        ActionBarView actionBarView = findViewById(R.id.video_tutorial_actionbar);
        actionBarView.setColors(R.color.white, R.color.allianz_blue);
        actionBarView.setOnActionBarClickLister(this);
        actionBarView.setBackImageAndTitle(ContextCompat.getDrawable(this, R.drawable.ic_back_blue),
                getString(R.string.toolbar_installation_tutorial));

        VideoView videoView = findViewById(R.id.video_tutorial_view);
        // The MediaController gives play, pause and seek controls over the video.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getString(R.string.installation_tutorial_video_url)));
        // Playback begins without a tap: VideoView records the request and starts once the stream
        // is prepared.
        videoView.start();
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onRightClick() {
    }
}
