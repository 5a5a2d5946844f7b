/*
 * Wraps one MediaPlayer and a main-thread Handler loop that pushes the playback position out. init
 * prepares the file synchronously, play starts the loop, and pause or completion stop it. The seek
 * bar and the position listeners share notifyPosition, which moves the bar only for positions that
 * did not come from it. Without a prepared player, play, pause and seekTo do nothing. Because init
 * begins with release(), listeners and the seek bar must be attached after init, not before.
 */
package co.pridania.thebudapp.customized.chat.widgets;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;

import com.belravan.client.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays one voice message at a time. While playing it reports the position every 100 ms to the
 * position listeners and to the attached seek bar; dragging the seek bar seeks. At the end the
 * position goes back to 0 before the completion listeners run. release() drops the file and all
 * listeners, so init() starts from scratch.
 */
public class ChatAudioPlayer {
    private static final int POSITION_UPDATE_MS = 100;

    private final Logger logger = new Logger(this);
    /**
     * Bound to the main looper, so the updater and every seek bar update run on the UI thread,
     * whichever thread builds the player.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnPlayPositionListener> positionListeners = new ArrayList<>();
    private final List<MediaPlayer.OnCompletionListener> completionListeners = new ArrayList<>();

    private MediaPlayer mediaPlayer;
    private Uri uri;
    private SeekBar seekBar;

    /**
     * Reschedules itself only while the player is playing, so the loop ends by itself one tick
     * after playback stops; at 100 ms this is up to ten position callbacks a second.
     */
    private final Runnable positionUpdater = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                notifyPosition(mediaPlayer.getCurrentPosition(), false);
                handler.postDelayed(this, POSITION_UPDATE_MS);
            }
        }
    };

    /**
     * Prepares the file for playing. If it cannot be read, nothing plays and currentUri() stays
     * null.
     */
    public ChatAudioPlayer init(Context context, Uri fileUri) {
        // Drops any previous player, seek bar binding and listeners, so nothing from the last file
        // reaches the new one.
        release();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(context, fileUri);
            // Synchronous prepare; on failure mediaPlayer is already null from release(), so the
            // object stays inert until a later init succeeds.
            player.prepare();
        } catch (Exception e) {
            logger.e("can't prepare " + fileUri + ": " + e.getMessage());
            player.release();
            return this;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Stops the loop before rewinding, so it cannot report a stale position after the
                // reset to 0.
                handler.removeCallbacks(positionUpdater);
                mp.seekTo(0);
                notifyPosition(0, false);
                // Iterates over a copy, so a listener that adds a listener or calls release() does
                // not break the loop.
                for (MediaPlayer.OnCompletionListener listener : new ArrayList<>(completionListeners)) {
                    listener.onCompletion(mp);
                }
            }
        });
        mediaPlayer = player;
        uri = fileUri;
        return this;
    }

    public Uri currentUri() {
        return uri;
    }

    /**
     * Shows the position on this seek bar and seeks when the user drags it. Null detaches the
     * current one.
     */
    public void setSeekBar(SeekBar newSeekBar) {
        // Unhooks the old bar so dragging it no longer seeks this player.
        if (seekBar != null && seekBar != newSeekBar) {
            seekBar.setOnSeekBarChangeListener(null);
        }
        seekBar = newSeekBar;
        // With no prepared player the bar is only stored, unbound.
        if (seekBar == null || mediaPlayer == null) {
            return;
        }
        // Max is the duration in milliseconds, so bar progress and player positions share one
        // unit.
        seekBar.setMax(mediaPlayer.getDuration());
        seekBar.setProgress(mediaPlayer.getCurrentPosition());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // fromUser filters out the setProgress calls made by notifyPosition, which would
                // otherwise seek the player back on every tick.
                if (fromUser && mediaPlayer != null) {
                    mediaPlayer.seekTo(progress);
                    // True keeps notifyPosition from setting progress on the bar the user is
                    // dragging.
                    notifyPosition(progress, true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    public void addOnPlayPositionListener(OnPlayPositionListener listener) {
        positionListeners.add(listener);
    }

    public void addOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListeners.add(listener);
    }

    public void play() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            // Removing before posting keeps a second play() call from running two loops, which
            // would double the update rate.
            handler.removeCallbacks(positionUpdater);
            handler.post(positionUpdater);
        }
    }

    public void pause() {
        handler.removeCallbacks(positionUpdater);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Neither listeners nor the seek bar hear of this seek; while playing, they catch up at the
     * next tick.
     */
    public void seekTo(int position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }
    }

    /**
     * 0 when nothing is prepared.
     */
    public int getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    public void release() {
        handler.removeCallbacks(positionUpdater);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Also clears the change listener on the current bar.
        setSeekBar(null);
        uri = null;
        // Listeners do not survive release(), so callers re-add them after each init.
        positionListeners.clear();
        completionListeners.clear();
    }

    private void notifyPosition(int position, boolean fromSeekBar) {
        if (!fromSeekBar && seekBar != null) {
            seekBar.setProgress(position);
        }
        for (OnPlayPositionListener listener : new ArrayList<>(positionListeners)) {
            listener.onPlayPositionChange(mediaPlayer, position, fromSeekBar);
        }
    }

    public interface OnPlayPositionListener {
        void onPlayPositionChange(MediaPlayer mp, int playPosition, boolean fromSeekBar);
    }
}
