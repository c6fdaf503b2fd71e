/*
 * Contract for background-audio playback in the editor: choosing a track, either from an activity
 * result or directly, and then starting, pausing, stopping and releasing it.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.editor;

import android.content.Intent;

import com.valrerex.videomaker.slideshoweditor.app.music.beans.Audio;

public interface AudioController {
	
	void onActivityResult(int requestCode, int resultCode, Intent data);
	
	void start();
	
	void pause();
	
	void stopAndRelease();
	
	void release();
	
	void setAudio(Audio audio);
	
	Audio getAudio();
}
