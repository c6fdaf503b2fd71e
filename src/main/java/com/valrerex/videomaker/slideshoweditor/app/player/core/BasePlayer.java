/*
 * Wraps an Android MediaPlayer that prepares its source asynchronously and starts only when it is
 * both prepared and asked to play. play records the request and onPrepared replays it, so play may
 * be called before preparation ends. Events from the MediaPlayer are forwarded to one optional
 * PlayerListener. reset returns the player to a fresh state and prepares it again, while release
 * drops both the player and the listener.
 */
package com.valrerex.videomaker.slideshoweditor.app.player.core;

import android.media.MediaPlayer;

import com.valrerex.videomaker.slideshoweditor.app.player.listener.PlayerListener;
import com.valrerex.videomaker.slideshoweditor.app.zenutilis.callback.ErrorReporter;

import java.io.File;

public class BasePlayer implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    protected String dataSource;
    protected MediaPlayer mediaPlayer;
    protected PlayerListener listener;
    /**
     * Set by play even before preparation, so onPrepared knows to start; cleared by reset.
     */
    protected boolean playRequested = false;
    protected boolean prepared = false;
    protected boolean muted = false;

    public BasePlayer(String dataSource) {
        this.dataSource = dataSource;
        mediaPlayer = new MediaPlayer();
        prepare();
    }

    private void prepare() {
        try {
            mediaPlayer.setDataSource(dataSource);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            // Asynchronous preparation returns at once; onPrepared is called when the source is
            // ready.
            mediaPlayer.prepareAsync();
        } catch (Throwable e) {
            // release drops the listener, so it is taken first.
            PlayerListener listener = this.listener;
            release();
            if (listener != null) {
                listener.onError(-1);
            }
            ErrorReporter.reportError(new Exception(e.getMessage() + ",  " + dataSource + ",  Exists:" + new File(dataSource).exists(), e));
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (listener != null) {
            listener.onCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        if (listener != null) {
            listener.onError(what);
        }
        // Returning false means MediaPlayer treats the error as unhandled and then calls
        // onCompletion.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        prepared = true;
        if (playRequested) {
            play();
        }
    }

    public void play() {
        playRequested = true;
        // Example: play before preparation only sets the flag; onPrepared then calls play again,
        // which starts playback and reports the duration in milliseconds.
        if (mediaPlayer != null && !mediaPlayer.isPlaying() && prepared) {
            mediaPlayer.start();
            if (listener != null) {
                listener.onStart2(mediaPlayer.getDuration());
            }
        }
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void resume() {
        // Requires an earlier play request, so resume never starts a player that was only
        // prepared.
        if (mediaPlayer != null && !mediaPlayer.isPlaying() && playRequested && prepared) {
            mediaPlayer.start();
        }
    }

    public void reset() {
        if (mediaPlayer != null) {
            // reset returns the MediaPlayer to its idle state so setDataSource can be called again
            // in prepare.
            mediaPlayer.reset();
        } else {
            mediaPlayer = new MediaPlayer();
        }
        playRequested = false;
        prepared = false;
        prepare();
    }

    public void restart() {
        if (mediaPlayer.isPlaying()) {
            // While playing, restarting is just a seek to 0 ms; otherwise the source is prepared
            // again and play is queued.
            mediaPlayer.seekTo(0);
        } else {
            reset();
            play();
        }
    }

    public void seekTo(int position) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(position);
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        listener = null;
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public PlayerListener getListener() {
        return listener;
    }
}
