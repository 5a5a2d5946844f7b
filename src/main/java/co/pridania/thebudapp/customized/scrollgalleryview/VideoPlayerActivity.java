/*
 * Plays one video, whose address arrives as the "url" intent extra, in a VideoView and keeps its
 * place when the activity is recreated. onCreate first restores any saved position and play state.
 * It then sets the prepared, error and completion listeners and finally sets the URI, which starts
 * preparation. When the video is prepared, the spinner is hidden, the player seeks to the saved
 * position and a media controller is attached. onSaveInstanceState stores the position and playing
 * state that the next onCreate reads back.
 */
package co.pridania.thebudapp.customized.scrollgalleryview;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.activity.BaseActivity;

public class VideoPlayerActivity extends BaseActivity {
    private static String EXTRA_CURRENT_POSITION = "current_position";
    private static String EXTRA_IS_PLAYED = "is_played";
    /**
     * Starts as true, so a first launch begins playing once prepared; after recreation it holds
     * whether the video was playing when state was saved.
     */
    private boolean isPlaying = true;
    private int currentPosition;
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the starting intent must carry extras with a "url" string.
        String url = getIntent().getExtras().getString("url");
        setContentView(R.layout.video_fragment);
        videoView = (VideoView) findViewById(R.id.videoView);

        // On a fresh launch there is no bundle, so currentPosition keeps its default of 0 and
        // playback starts at the beginning.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt(EXTRA_CURRENT_POSITION);
            isPlaying = savedInstanceState.getBoolean(EXTRA_IS_PLAYED, false);
        }

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                findViewById(R.id.videoProgress).setVisibility(View.GONE);
                // Restores the saved offset in milliseconds, e.g. 42000 if the activity was
                // recreated 42 s in, or 0 on a fresh launch.
                mp.seekTo(currentPosition);
                videoView.requestFocus();
                MediaController vidControl = new MediaController(VideoPlayerActivity.this);
                vidControl.setAnchorView(videoView);
                videoView.setMediaController(vidControl);

                // A video that was paused when state was saved stays paused at its restored
                // position.
                if (isPlaying)
                    videoView.start();
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(VideoPlayerActivity.this, "Can't play video", Toast.LENGTH_LONG).show();
                finish();
                // Returning true marks the error as handled, so the completion listener is not
                // also called for it.
                return true;
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Rewinds to the start so the next play from the controller begins at the start,
                // not the end.
                mp.seekTo(0);
            }
        });

        // Comes after every listener is set so none of the callbacks can be missed.
        videoView.setVideoURI(Uri.parse(url));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_CURRENT_POSITION, videoView.getCurrentPosition());
        outState.putBoolean(EXTRA_IS_PLAYED, videoView.isPlaying());
    }
}
