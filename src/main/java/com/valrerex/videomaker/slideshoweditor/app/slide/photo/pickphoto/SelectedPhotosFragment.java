/*
 * Holds the ordered list of photos the user has picked and shows it in a horizontal RecyclerView,
 * with a count in the activity's title bar. Once the view is bound, initViews sets up the layout
 * manager and adapter and registers with Bus. After that, PhotoChangedEvent adds a photo, while
 * PhotoSelectedEvent or the adapter's remove listener takes one out. Each change renumbers the
 * selected photos, posts a PhotoListEvent with the list, refreshes the adapter and updates the
 * title. getSelectedPhotos and setSelectedPhotos share the same list object with callers.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valrerex.videomaker.slideshoweditor.R;
import com.valrerex.videomaker.slideshoweditor.Ultility;
import com.valrerex.videomaker.slideshoweditor.app.events.Bus;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto.beans.Photo;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto.adapter.SelectedPhotoAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectedPhotosFragment extends Fragment {

    protected RecyclerView recyclerView;

    /**
     * Starts empty so the fragment works without setSelectedPhotos. Removals find their entry
     * through Photo.equals, which compares paths.
     */
    private ArrayList<Photo> selectedPhotos = new ArrayList<>();
    private SelectedPhotoAdapter adapter;
    private TextView titleView;
    private String nextLabel;

    public ArrayList<Photo> getSelectedPhotos() {
        return selectedPhotos;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Bus.unregister(this);
    }

    protected void initViews() {
        setupLayoutManager();
        setupAdapter();
    }

    private void setupLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void setupAdapter() {
        // The title bar is looked up in the activity, not in this fragment's view, so the host
        // layout must contain title_bar with a text child.
        View view = getActivity().findViewById(R.id.title_bar);
        titleView = (TextView) view.findViewById(R.id.text);

        adapter = new SelectedPhotoAdapter(getActivity());
        adapter.setOnPhotoClickListener(new SelectedPhotosRemoveListener(this));
        recyclerView.setAdapter(adapter);
        nextLabel = getResources().getString(R.string.photo_pick_photo_next);
        // Registration comes only after the adapter exists, so arriving events can update it.
        // onDestroyView unregisters, pairing with each view creation.
        Bus.register(this);

        if (selectedPhotos != null) {
            adapter.setPhotos(selectedPhotos);
            updateTitle();
        }
    }

    private void updatePhotoOrder() {
        // Numbers selected photos from 1 in list order and skips unselected ones. For A
        // (selected), B (not selected), C (selected), A gets 1 and C gets 2, while B keeps its old
        // order.
        int order = 1;
        Photo p;
        for (int i = 0; i < selectedPhotos.size(); i++) {
            p = selectedPhotos.get(i);
            if (p.isSelected()) {
                p.setOrder(order);
                order++;
            }
        }
        new PhotoListEvent(selectedPhotos).post();
        adapter.setPhotos(selectedPhotos);
    }

    private void updateTitle() {
        titleView.setEnabled(true);
        // Shows the label followed by the count; for example, label Next with three photos shows
        // Next(3).
        titleView.setText(nextLabel + "(" + selectedPhotos.size() + ")");
    }

    private void addPhoto(Photo photo) {
        photo.setSelected(true);
        // There is no duplicate check, so a photo already in the list is appended again.
        selectedPhotos.add(photo);
        updatePhotoOrder();
        updateTitle();
        recyclerView.scrollToPosition(selectedPhotos.size() - 1);
    }

    private void removePhoto(Photo photo) {
        // Deselecting before renumbering keeps this photo out of the numbering, even though it is
        // still in the list at that moment.
        photo.setSelected(false);
        updatePhotoOrder();
        selectedPhotos.remove(photo);
        updateTitle();
    }

    public static SelectedPhotosFragment newInstance() {
        return SelectedPhotosFragment_.builder().build();
    }

    class SelectedPhotosRemoveListener implements SelectedPhotoAdapter.PhotoRemoveListener {
        final SelectedPhotosFragment fragment;

        SelectedPhotosRemoveListener(SelectedPhotosFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onPhotoRemove(View view, Photo photo) {
            photo.setSelected(false);
            fragment.updatePhotoOrder();
            fragment.selectedPhotos.remove(photo);
            fragment.updateTitle();
        }
    }

    /**
     * Adds the photo carried by the event to the selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PhotoChangedEvent photoChangedEvent) {
        Ultility.log("onEvent PhotoChangedEvent");
        addPhoto(photoChangedEvent.getPhoto());
    }

    /**
     * Removes the photo carried by the event from the selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PhotoSelectedEvent photoSelectedEvent) {
        Ultility.log("onEvent PhotoSelectedEvent");
        removePhoto(photoSelectedEvent.getPhoto());
    }
    /**
     * A null argument is ignored and the current list is kept. Otherwise the given list itself is
     * stored, so later changes made here show in the caller's list.
     */
    public void setSelectedPhotos(ArrayList<Photo> photos) {
        if (photos!=null) {
            this.selectedPhotos = photos;
        }
    }
}
