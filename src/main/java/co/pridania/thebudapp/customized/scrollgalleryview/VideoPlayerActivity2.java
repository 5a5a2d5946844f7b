/*
 * Video player screen: onCreate adds a VideoView with a media controller inside the bound player
 * view and starts loading the url from the intent. Position and play state come from saved state
 * and are applied once the player is prepared. onPause captures them again, and
 * onSaveInstanceState stores them. A playback error shows a message and closes the screen.
 */
package co.pridania.thebudapp.customized.scrollgalleryview;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.BindView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.activity.BaseActivity;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

/**
 * Plays the video at the "url" extra inside the player view, keeping its position and play state
 * when the activity is recreated.
 */
public class VideoPlayerActivity2 extends BaseActivity {
    /**
     * Bundle keys for the state kept across recreation.
     */
    private static final String EXTRA_CURRENT_POSITION = "current_position";
    private static final String EXTRA_IS_PLAYED = "is_played";

    @BindView(R.id.playerView)
    SimpleExoPlayerView playerView;

    private VideoView videoView;
    private int currentPosition;
    /**
     * True on a first start so a fresh screen plays at once; a restored screen uses the saved
     * value, which defaults to false.
     */
    private boolean isPlaying = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player_activity2);
        String url = getIntent().getStringExtra("url");

        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt(EXTRA_CURRENT_POSITION);
            isPlaying = savedInstanceState.getBoolean(EXTRA_IS_PLAYED, false);
        }

        videoView = new VideoView(this);
        playerView.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        final MediaController controller = new MediaController(this);
        // Anchored to the player view so the controls appear over the video.
        controller.setAnchorView(playerView);
        videoView.setMediaController(controller);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Seeks to the restored position, which is 0 on a first start; a screen recreated
                // at 42000 ms continues there.
                mp.seekTo(currentPosition);
                if (isPlaying) {
                    videoView.start();
                }
                // Shown even when paused, so the user can resume a video that was restored paused.
                controller.show();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so the completion listener is not
                // also called.
                Toast.makeText(VideoPlayerActivity2.this, R.string.chat_media_cant_play_video, Toast.LENGTH_LONG).show();
                finish();
                return true;
            }
        });
        videoView.setVideoURI(Uri.parse(url));
    }

    @Override
    protected void onPause() {
        // Kept for onSaveInstanceState, which may run after the player has released its state.
        currentPosition = videoView.getCurrentPosition();
        // Read before pause, because after pause the player no longer reports playing.
        isPlaying = videoView.isPlaying();
        videoView.pause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the values captured in onPause, not values read from the player: paused at 42000
        // ms while playing, it saves 42000 and true.
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_CURRENT_POSITION, currentPosition);
        outState.putBoolean(EXTRA_IS_PLAYED, isPlaying);
    }
}
