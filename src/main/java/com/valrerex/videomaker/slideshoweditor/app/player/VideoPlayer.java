/*
 * Plays a video into a TextureView, and every playback call waits on the view's surface being
 * available. When the surface appears, the player is restarted, which prepares it again and plays
 * once it is prepared, and attached to it. When the surface is destroyed, the player and the
 * surface are released. After preparation the video dimensions are passed to the PlayView.
 */
package com.valrerex.videomaker.slideshoweditor.app.player;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;

import com.valrerex.videomaker.slideshoweditor.app.player.core.BasePlayer;
import com.valrerex.videomaker.slideshoweditor.app.player.listener.PlayerListener;
import com.valrerex.videomaker.slideshoweditor.app.player.view.PlayView;
import com.valrerex.videomaker.slideshoweditor.app.zenutilis.callback.ErrorReporter;

public class VideoPlayer extends BasePlayer implements TextureView.SurfaceTextureListener {

    private TextureView textureView;
    private Surface surface;
    private PreparedListener preparedListener;
    /**
     * True only between surface attachment and release; play, pause, resume and seekTo do nothing
     * while it is false.
     */
    private boolean surfaceReady = false;

    public VideoPlayer(TextureView textureView, String dataSource) {
        super(dataSource);
        this.textureView = textureView;
        this.textureView.setSurfaceTextureListener(this);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // A null player means an earlier release dropped it, so reset builds and prepares a new
        // one.
        if (mediaPlayer == null) {
            reset();
        }
        this.surface = new Surface(surfaceTexture);
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            surfaceReady = true;
            // Unless the player is already playing, restart runs reset and then play, so the
            // source is prepared again and starts when onPrepared fires. reset drops the
            // surface, so it is set afterwards.
            restart();
            mediaPlayer.setSurface(this.surface);
        } catch (Throwable e) {
            ErrorReporter.reportError(new Exception(e.getMessage() + ",  surface:" + this.surface, e));
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // release drops the listener, so it is taken first.
        PlayerListener listener = this.listener;
        release();
        surfaceReady = false;
        if (listener != null) {
            listener.onRelease();
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    private void releaseSurface() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void play() {
        if (surfaceReady) {
            super.play();
        }
    }

    @Override
    public void pause() {
        if (surfaceReady) {
            super.pause();
        }
    }

    @Override
    public void resume() {
        if (surfaceReady) {
            super.resume();
        }
    }

    @Override
    public void release() {
        // The flag check makes a repeated call do nothing; the player is released before the
        // Surface it draws into. Without a surface yet, the player made in the constructor is
        // released alone.
        if (surfaceReady) {
            surfaceReady = false;
            super.release();
            releaseSurface();
        } else {
            super.release();
        }
    }

    @Override
    public void seekTo(int position) {
        if (surfaceReady) {
            super.seekTo(position);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        super.onPrepared(mediaPlayer);

        // Dimensions are read here because the player reports them only after preparation.
        updateVideoSize();

        if (preparedListener != null) {
            preparedListener.onPlayerReady();
        }
    }

    private void updateVideoSize() {
        if (textureView instanceof PlayView) {
            PlayView view = (PlayView) textureView;
            view.setVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
        } else {
            ErrorReporter.reportError(new RuntimeException("Not PlayView."));
        }
    }

    public void setMuted(boolean muted) {
        if (mediaPlayer != null) {
            this.muted = muted;
            // Volume is 0 or 1 on both channels; nothing is stored or changed when no player
            // exists.
            if (muted) {
                mediaPlayer.setVolume(0.0f, 0.0f);
            } else {
                mediaPlayer.setVolume(1.0f, 1.0f);
            }
        }
    }

    public void setPreparedListener(PreparedListener listener) {
        this.preparedListener = listener;
    }

    public interface PreparedListener {
        void onPlayerReady();
    }
}
