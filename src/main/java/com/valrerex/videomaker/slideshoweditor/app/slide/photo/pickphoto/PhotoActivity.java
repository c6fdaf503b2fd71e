/*
 * Hosts the photo picker: a folder strip, a selected-photos strip and a photo grid, each in its
 * own container. Photos picked earlier and a fit type arrive as intent extras. The photos go to
 * the folder and selected fragments, and the fit type is held until Next. Next opens
 * EditPhotoActivity with the selected fragment's list, while Back closes the screen.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valrerex.videomaker.slideshoweditor.R;
import com.valrerex.videomaker.slideshoweditor.app.events.Bus;
import com.valrerex.videomaker.slideshoweditor.app.slide.base.BaseAppCompatActivity;
import com.valrerex.videomaker.slideshoweditor.app.slide.main.activity.EditPhotoActivity;
import com.valrerex.videomaker.slideshoweditor.app.slide.background.FitTypes;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto.beans.Photo;
import com.valrerex.videomaker.slideshoweditor.app.slide.widgets.titlebar.BackTitleTextTitleBar;

import java.util.ArrayList;

public class PhotoActivity extends BaseAppCompatActivity {

    private BackTitleTextTitleBar titleBar;

    private CategoryPhotoFragment categoryFragment;
    private SelectedPhotosFragment selectedFragment;
    private PhotoListFragment photoListFragment;

    private FitTypes.FitType fitType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupContent();
    }

    private void setupContent() {
        setContentView(R.layout.activity_photo);
        titleBar = (BackTitleTextTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.main_pick_photo_title);
        titleBar.setText(R.string.photo_pick_photo_next);
        titleBar.setBackClickListener(new BackClickListener(this));
        titleBar.setTextClickListener(new NextClickListener(this));

        // Khởi tạo các container chứa những phần photo khi pick
        categoryFragment = CategoryPhotoFragment.newInstance();
        selectedFragment = SelectedPhotosFragment.newInstance();
        photoListFragment = PhotoListFragment.newInstance();
        // commit() is asynchronous, so the fragments receive their selected lists below before
        // they create views or load photos.
        getSupportFragmentManager()
                .beginTransaction().replace(R.id.category_photo_container, categoryFragment)
                .replace(R.id.selected_photos_container, selectedFragment)
                .replace(R.id.photo_list_container, photoListFragment)
                .commit();

        // Null when the extra is missing, and then neither fragment gets a preselection; otherwise
        // both fragments share this one list.
        ArrayList<Photo> selectedPhotos = (ArrayList<Photo>) getIntent().getSerializableExtra("PHOTO");
        if (selectedPhotos != null) {
            categoryFragment.setSelectedPhotos(selectedPhotos);
            selectedFragment.setSelectedPhotos(selectedPhotos);
        }

        // May be null; it is passed to the editor unchanged.
        fitType = (FitTypes.FitType) getIntent().getSerializableExtra("FIT_TYPE");
    }

    class BackClickListener implements BackTitleTextTitleBar.BackClickListener {

        final PhotoActivity activity;

        BackClickListener(PhotoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onBackClick(View view) {
            // No result is set, so the caller receives RESULT_CANCELED.
            activity.finish();
        }
    }

    class NextClickListener implements BackTitleTextTitleBar.TextClickListener {

        final PhotoActivity activity;

        NextClickListener(PhotoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onTextClick(View view) {
            activity.openEditor();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Bus.unregister(this);
    }

    /**
     * Both extras are Serializable, an ArrayList and an enum, and setupContent reads them back
     * with getSerializableExtra under the same keys.
     */
    public static void start(Activity activity, int requestCode, ArrayList<Photo> photos, FitTypes.FitType fitType) {
        Intent intent = new Intent(activity, PhotoActivity.class);
        intent.putExtra("PHOTO", photos);
        intent.putExtra("FIT_TYPE", fitType);
        activity.startActivityForResult(intent, requestCode);
    }

    private void openEditor() {
        // Reads the list from SelectedPhotosFragment at tap time, not the list this screen was
        // started with.
        EditPhotoActivity.start(this, selectedFragment.getSelectedPhotos(), fitType, 3);
    }
}
