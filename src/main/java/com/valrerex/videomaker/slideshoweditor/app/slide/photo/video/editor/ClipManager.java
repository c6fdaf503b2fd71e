/*
 * Declares how an editor builds and reads transition effects between consecutive photos. In
 * ClipBuilder, setTransition, shuffle and applyTransition refill the stored list that getClips
 * returns, while buildClip makes one effect from the first two photos without storing it.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.editor;

import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.FrameEffect;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto.beans.Photo;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.transition.Transition;

import java.util.List;

/**
 * getFrame(i) and getClips().get(i) describe the same transition, from photo i to photo i+1.
 */
public interface ClipManager {
	
	Transition getFrame(int position);
	
	List<FrameEffect> getClips();
	
	void setTransition(Transition transition, List<Photo> photos);
	
	void shuffle(List<Photo> photos, int duration);
	
	FrameEffect buildClip(Transition transition, List<Photo> photos);
	
	void applyTransition(List<Photo> photos, int duration);
}
