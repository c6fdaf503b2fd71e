/*
 * Plays one chosen audio track through a SimplePlayer and reports to a RecordCallback view. A
 * track arrives either from onActivityResult with request code 1 or from setAudio. When its file
 * exists, any old player is released and a new one is built for it. A null track makes the view's
 * onRecordFinished run instead. start, pause, stopAndRelease and release act on the current player
 * and do nothing when there is none.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.editor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.valrerex.videomaker.slideshoweditor.app.music.beans.Audio;
import com.valrerex.videomaker.slideshoweditor.app.music.beans.LocalAudio;
import com.valrerex.videomaker.slideshoweditor.app.player.SimplePlayer;
import com.valrerex.videomaker.slideshoweditor.app.player.listener.PlayerListenerAdapter;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.views.RecordCallback;

import java.io.File;

public class AudioPlayer
		implements AudioController {
	
	private SimplePlayer player;
	private Audio        audio;
	
	private RecordCallback view;
	
	public AudioPlayer(RecordCallback view) {
		this.view = view;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 1:
				if (resultCode == Activity.RESULT_OK) {
					// The audio is stored before any checks, so getAudio returns it even when no
					// player gets created.
					audio = (Audio) data.getSerializableExtra("MUSIC");
					if (audio!=null){
						// With no download path or no file on disk, any old player is kept and
						// keeps playing its old track.
						if (audio.getDownloadPath()!=null && new File(audio.getDownloadPath()).exists()){
							release();
							view.showError(audio.getTitle());
							player = new SimplePlayer(audio.getDownloadPath());
							player.setListener(new PlayerListenerAdapter() {
								@Override
								public void onCompletion() {
									// Playback restarts on completion only while the play button is
									// gone, that is, while the preview plays.
									if (view.getPlayButtonVisibility()==View.GONE)
										player.play();
								}
							});
						}
					}
					else{
						view.onRecordFinished();
					}
				}
				break;
		}
	}
	
	@Override
	public void start() {
		if (player!=null)
			player.play();
	}
	
	@Override
	public void pause() {
		if (player!=null){
			player.pause();
		}
	}
	
	@Override
	public void stopAndRelease() {
		pause();
		if (player!=null){
			// Pausing and then resetting stops playback but keeps the player object, so release is
			// still needed to free it.
			player.reset();
		}
	}
	
	@Override
	public void release() {
		if (player!=null){
			player.release();
			player = null;
		}
	}
	
	@Override
	public Audio getAudio() {
		return audio;
	}
	
	@Override
	public void setAudio(Audio audio) {
		this.audio = audio;
		if (audio!=null){
			String path = null;
			// A local track plays from its audio file's URI string, which is checked with
			// File.exists like a plain path; any other track plays from its download path.
			if (LocalAudio.isLocal(audio)){
				path = audio.getAudioFile().getUri();
			}
			else{
				path = audio.getDownloadPath();
			}
			if (path!=null && new File(path).exists()){
				release();
				view.showError(audio.getTitle());
				player = new SimplePlayer(path);
				player.setListener(new PlayerListenerAdapter() {
					@Override
					public void onCompletion() {
						if (view.getPlayButtonVisibility()==View.GONE)
							player.play();
					}
				});
			}
		}
		else{
			view.onRecordFinished();
		}
	}
}
