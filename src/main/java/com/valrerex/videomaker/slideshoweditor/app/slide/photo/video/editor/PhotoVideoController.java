/*
 * Lists the calls made on the editor screen: reading the playback position and total duration,
 * setting the transition duration, the effect, the logo and the sticker overlays, recording the
 * video at a given size, and controlling preview and audio.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.editor;

import android.content.Intent;

import com.valrerex.videomaker.slideshoweditor.app.slide.main.sticker.Sticker;
import com.valrerex.videomaker.slideshoweditor.app.slide.main.sticker.TextSticker;

import java.util.List;

/**
 * The editor screen's surface for playback position, duration, overlays, preview, export and
 * forwarded activity results.
 */
public interface PhotoVideoController {
	
	int getCurrentPosition();
	
	void setTransitionDuration(int duration);
	
	boolean isVideoRecording();
	
	int getDuration();
	
	void recordVideo(int size);
	
	void changeEffect(int effectType, int initTime);
	
	void setTextStickers(List<TextSticker> textStickers);
	
	void setStickers(List<Sticker> stickers);
	
	void stopAudio();
	
	void onActivityResultHandled(int requestCode, int resultCode, Intent data);
	
	void startPreview();
	
	void togglePlayback();
	
	void pausePreview();
	
	void setLogoPath(String logoPath);
	
	boolean isPlaying();
}
