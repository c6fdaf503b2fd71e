/*
 * Connects a PhotoListLoader to a PhotosLoadedListener view. The constructor registers the
 * presenter as the loader's listener, start restarts loading and stop resets it. Only change
 * notifications are acted on: each one posts a runnable through a Handler, and when that runs the
 * view receives the loader's current items.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto.presenter;

import android.content.Context;
import android.os.Handler;

import com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto.listener.PhotosLoadedListener;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto.loader.PhotoListLoader;
import com.valrerex.videomaker.slideshoweditor.app.videos.async.task.BaseListLoader;

public class CategoryPresenter
		implements BaseListLoader.LoaderListener{
	
	private PhotoListLoader loader;
	
	/**
	 * Built with no Looper argument, so it posts to the Looper of the thread that constructed the
	 * presenter, and view updates run on that thread.
	 */
	private Handler handler = new Handler();
	
	private PhotosLoadedListener view;
	
	public CategoryPresenter(Context context, PhotosLoadedListener view) {
		this.view = view;
		this.loader = new PhotoListLoader(context);
		this.loader.addListener(this);
	}
	
	public void start() {
		loader.restart();
	}
	
	public void stop() {
		loader.reset();
	}
	
	@Override
	public void onStart(BaseListLoader loader) {
	}
	
	@Override
	public void onLoaded(BaseListLoader loader) {
	}
	
	@Override
	public void onChanged(BaseListLoader loader) {
		handler.post(new ResultRunnable(this));
	}
	
	class ResultRunnable
			implements Runnable {
		
		final CategoryPresenter presenter;
		
		ResultRunnable(CategoryPresenter presenter) {
			this.presenter = presenter;
		}
		
		@Override
		public void run() {
			presenter.view.onPhotosLoaded(presenter.loader.getItems());
		}
	}
}
