package com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.editor;

import android.content.Intent;

import com.valrerex.videomaker.slideshoweditor.app.slide.main.sticker.Sticker;
import com.valrerex.videomaker.slideshoweditor.app.slide.main.sticker.TextSticker;

import java.util.List;

/**
 * The editor screen's surface for playback position, duration, overlays, loading state and
 * forwarded activity results.
 */
public interface PhotoVideoController {
	
	int getCurrentPosition();
	
	void setCurrentPosition(int currentPosition);
	
	boolean isEditing();
	
	int getDuration();
	
	void setDuration(int duration);
	
	void setProgress(int progress, int elapsed);
	
	void setFrames(List<TextSticker> frames);
	
	void setStickers(List<Sticker> stickers);
	
	void refresh();
	
	void onActivityResultHandled(int requestCode, int resultCode, Intent data);
	
	void showLoading();
	
	void hideLoading();
	
	void showPlayer();
	
	void showTitle(String title);
	
	boolean isPlaying();
}
