/*
 * Shows the photos of the chosen folder in a grid. CategoryPhotoFragment supplies the list through
 * CategoryPhotosEvent. A tap posts PhotoSelectedEvent for a photo that is already selected and
 * PhotoChangedEvent otherwise, and a long press opens a preview dialog.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.valrerex.videomaker.slideshoweditor.Ultility;
import com.valrerex.videomaker.slideshoweditor.app.events.Bus;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto.adapter.PhotoGridAdapter;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto.beans.Photo;
import com.valrerex.videomaker.slideshoweditor.app.slide.widgets.PhotoPreviewDialog;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhotoListFragment extends Fragment {

    protected GridView gridView;

    private PhotoGridAdapter adapter;

    /**
     * The list from the last CategoryPhotosEvent, shared with the folder cache; grid positions
     * index into it.
     */
    private List<Photo> photos;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in initAdapter.
        Bus.unregister(this);
    }

    /**
     * Expects gridView to be assigned already; the adapter is set before the Bus registration, so
     * onEvent never meets a null adapter.
     */
    protected void initialize() {
        bindListeners();
        initAdapter();
    }

    private void bindListeners() {
        gridView.setOnItemClickListener(new PhotoClickListener(this));
        gridView.setOnItemLongClickListener(new PhotoLongClickListener(this));
    }

    class PhotoLongClickListener implements AdapterView.OnItemLongClickListener {

        final PhotoListFragment fragment;

        PhotoLongClickListener(PhotoListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            Photo photo = fragment.photos.get(position);
            PhotoPreviewDialog dialog = new PhotoPreviewDialog(fragment.getContext());
            dialog.loadPhoto(photo.getPath());
            dialog.show();
            // Returning true consumes the long press, so the tap listener does not also fire.
            return true;
        }
    }

    class PhotoClickListener implements AdapterView.OnItemClickListener {

        final PhotoListFragment fragment;

        PhotoClickListener(PhotoListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Photo photo = fragment.photos.get(position);
            // This fragment never changes the flag itself; for an unselected photo,
            // CategoryPhotoFragment sets it when PhotoChangedEvent arrives. The photo's name is
            // sent as the folder key.
            if (photo.isSelected()) {
                new PhotoSelectedEvent(photo, photo.getName()).post();
            } else {
                new PhotoChangedEvent(photo, photo.getName()).post();
            }
        }
    }

    private void initAdapter() {
        adapter = new PhotoGridAdapter(getActivity());
        gridView.setAdapter(adapter);
        Bus.register(this);
    }

    public static PhotoListFragment newInstance() {
        return PhotoListFragment_.builder().build();
    }

    /**
     * Runs on the main thread, where the adapter and the grid may be touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CategoryPhotosEvent event) {
        Ultility.log("onEvent CategoryPhotosEvent");
        // A null list, for a category that is not cached, leaves the grid empty.
        Ultility.log("" + (event.getPhotos() != null ? event.getPhotos().size() : 0));
        this.photos = event.getPhotos();
        adapter.setPhotos(photos);
        if (photos != null && photos.size() > 0) {
            // Jumps back to the first cell, and only when there is something to show.
            gridView.setSelection(0);
        }
    }
}
