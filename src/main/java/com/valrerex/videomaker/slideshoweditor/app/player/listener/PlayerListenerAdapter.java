/*
 * No-op implementation of PlayerListener, so callers can subclass it and override only the
 * callbacks they need.
 */
package com.valrerex.videomaker.slideshoweditor.app.player.listener;

public class PlayerListenerAdapter implements PlayerListener {

    @Override
    public void onRelease() {
    }

    @Override
    public void onError(int what) {
    }

    @Override
    public void onStart2(int duration) {
    }

    @Override
    public void onCompletion() {
    }
}
