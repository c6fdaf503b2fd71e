/*
 * Callbacks a player sends on release, error, completion and start of playback.
 */
package com.valrerex.videomaker.slideshoweditor.app.player.listener;

public interface PlayerListener {

    void onRelease();

    void onError(int what);

    void onCompletion();

    void onStart2(int duration);
}
