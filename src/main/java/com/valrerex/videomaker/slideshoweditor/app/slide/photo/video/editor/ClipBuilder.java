/*
 * Turns an ordered photo list into transition effects between neighbouring photos. The constructor
 * collects the photo paths into a PrefetchingDecoder sized 640 by 640, picks its scale mode from
 * the fit type, and hands it to a SlideRecorder that supplies a BitmapProvider for each path.
 * setTransition and shuffle fill two parallel lists: frames holds the Transition used for each
 * pair, and bitmaps holds the FrameEffect that transition creates. applyTransition later rebuilds
 * only the effects from the kept transitions with a new duration.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.editor;

import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.BitmapProvider;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.decode.PrefetchingDecoder;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.decode.ScaleMode;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.FrameEffect;
import com.valrerex.videomaker.slideshoweditor.app.slide.background.FitTypes;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto.beans.Photo;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.recorder.SlideRecorder;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.transition.Transition;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.transition.TransitionFactory;

import java.util.ArrayList;
import java.util.List;

public class ClipBuilder
		implements ClipManager {
	
	private PrefetchingDecoder  loader;
	/**
	 * One recorder shared by all build methods; findRecorder turns each photo path into the
	 * BitmapProvider that a transition draws from.
	 */
	private SlideRecorder       cache = new SlideRecorder(6553600);
	/**
	 * Holds the Transition for each adjacent pair at the same index as the matching FrameEffect in
	 * bitmaps.
	 */
	private List<Transition>    frames = new ArrayList<>();
	private List<FrameEffect>   bitmaps = new ArrayList<>();
	
	//----------------------------------------------------------------------------------------------
	// Init
	//----------------------------------------------------------------------------------------------
	
	public ClipBuilder(List<Photo> photos, FitTypes.FitType fitType) {
		List<String> paths = new ArrayList<>();
		for (Photo photo : photos) {
			paths.add(photo.getPath());
		}
		loader = new PrefetchingDecoder(paths, 640, 640);
		
		if(fitType == FitTypes.FitType.ORIGINAL){
			loader.setDelegate(ScaleMode.CENTER_INSIDE);
		}
		else {
			loader.setDelegate(ScaleMode.CENTER_CROP);
		}
		
		cache.setDecoder(loader);
	}
	
	//----------------------------------------------------------------------------------------------
	// Controller
	//----------------------------------------------------------------------------------------------
	
	@Override
	public Transition getFrame(int position) {
		return frames.get(position);
	}
	
	//----------------------------------------------------------------------------------------------
	// Bitmaps
	//----------------------------------------------------------------------------------------------
	
	@Override
	public List<FrameEffect> getClips() {
		return bitmaps;
	}
	
	@Override
	public void setTransition(Transition transition, List<Photo> photos) {
		frames.clear();
		bitmaps.clear();
		int size = photos.size();
		for (int i = 0; i < size; i++) {
			int next;
			// Pairs each photo with the next one. For 3 photos, i=0 pairs photos 0 and 1, i=1
			// pairs 1 and 2, and i=2 gets next 3 and stops, giving 2 effects. A single photo is
			// paired with itself once, and an empty list gives none.
			if (1 == size) {
				next = 0;
			}
			else {
				next = i + 1;
			}
			if (next >= size) {
				break;
			}
			Photo nextPhoto = photos.get(next);
			BitmapProvider first = cache.findRecorder(photos.get(i).getPath());
			BitmapProvider second = cache.findRecorder(nextPhoto.getPath());
			// The same Transition instance is stored for every pair, so a later duration change in
			// applyTransition reaches all of them.
			frames.add(transition);
			bitmaps.add(transition.createTransition(first, second));
		}
	}
	
	@Override
	public void shuffle(List<Photo> photos, int duration) {
		frames.clear();
		bitmaps.clear();
		int size = photos.size();
		for (int i = 0; i < size; i++) {
			int next;
			if (1 == size) {
				next = 0;
			}
			else {
				next = i + 1;
			}
			if (next >= size) {
				break;
			}
			Photo nextPhoto = photos.get(next);
			BitmapProvider first = cache.findRecorder(photos.get(i).getPath());
			BitmapProvider second = cache.findRecorder(nextPhoto.getPath());
			// Each pair gets its own random transition, which is given the duration before its
			// effect is built.
			Transition transition = TransitionFactory.createRandom();
			transition.setDuration(duration);
			frames.add(transition);
			bitmaps.add(transition.createTransition(first, second));
		}
	}
	
	@Override
	public FrameEffect buildClip(Transition transition, List<Photo> photos) {
		BitmapProvider first = null;
		BitmapProvider second = null;
		// Only the first two photos are used; with fewer photos, the missing providers go to
		// createTransition as null.
		if (photos.size() > 0) {
			first = cache.findRecorder(photos.get(0).getPath());
		}
		if (photos.size() > 1) {
			second = cache.findRecorder(photos.get(1).getPath());
		}
		return transition.createTransition(first, second);
	}
	
	@Override
	public void applyTransition(List<Photo> photos, int duration) {
		// Keeps the existing transitions and only rebuilds the effects. Frames must already hold
		// one entry per pair from shuffle or setTransition, or frames.get(i) throws.
		bitmaps.clear();
		int size = photos.size();
		for (int i = 0; i < size; i++) {
			int next;
			if (1 == size) {
				next = 0;
			}
			else {
				next = i + 1;
			}
			if (next >= size) {
				break;
			}
			Photo nextPhoto = photos.get(next);
			BitmapProvider first = cache.findRecorder(photos.get(i).getPath());
			BitmapProvider second = cache.findRecorder(nextPhoto.getPath());
			Transition transition = frames.get(i);
			// Changes the stored transition in place, so getFrame afterwards reports the new
			// duration.
			transition.setDuration(duration);
			bitmaps.add(transition.createTransition(first, second));
		}
	}
}
