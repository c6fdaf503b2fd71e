/*
 * Shows photo folders in a horizontal list and keeps a cache of every loaded photo, grouped by
 * folder. The presenter reports photos through onPhotosLoaded, which builds the groups, puts the
 * Camera folder first, marks photos handed in through setSelectedPhotos and selects the first
 * folder. Choosing a folder posts that folder's cached list as a CategoryPhotosEvent, which the
 * grid then shows. Bus events from the grid update the selected flags and order in the same cache,
 * so a posted list holds the cached Photo objects.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.Toast;

import com.valrerex.videomaker.slideshoweditor.R;
import com.valrerex.videomaker.slideshoweditor.Ultility;
import com.valrerex.videomaker.slideshoweditor.app.events.Bus;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto.adapter.CategoryAdapter;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto.beans.Photo;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto.beans.PhotoFolder;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto.listener.PhotosLoadedListener;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto.presenter.CategoryPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CategoryPhotoFragment extends Fragment implements PhotosLoadedListener {

    protected RecyclerView categoryList;
    private CategoryPresenter presenter;
    private List<PhotoFolder> categories;
    /**
     * Keyed by Photo.getName(), which this class treats as the folder name; each value is the list
     * that is posted to the grid for that folder.
     */
    private HashMap<String, ArrayList<Photo>> photosByCategory;
    private CategoryAdapter categoryAdapter;
    /**
     * -1 means no folder is selected yet; otherwise it is an index into categories.
     */
    private int selectedIndex = -1;
    /**
     * Photos picked before this screen opened; they only affect the flags if they are set before
     * onPhotosLoaded runs.
     */
    private List<Photo> selectedPhotos;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // presenter is created in setUp, which the generated subclass calls from onViewCreated, so
        // it exists by the time onResume runs.
        presenter.start();
    }

    @Override
    public void onPhotosLoaded(List<Photo> photos) {
        // group photos by category
        for (Photo p : photos) {
            String name = p.getName();
            ArrayList<Photo> phs = photosByCategory.get(name);
            if (phs == null) {
                phs = new ArrayList<>();
                photosByCategory.put(name, phs);
                // A folder entry is made once, from the first photo seen with that name, and uses
                // that photo's path.
                categories.add(new PhotoFolder(name, p.getPath()));
            }
            phs.add(p);
        }
        // Only Camera is ordered and every other pair compares equal; Collections.sort is stable,
        // so [A, Camera, B] becomes [Camera, A, B].
        Collections.sort(categories, new PhotoCategoryComparator(this));
        categoryAdapter.setAlbums(categories);
        if (categories.size() <= 0) {
            Toast.makeText(getContext(), R.string.no_photo_category, Toast.LENGTH_LONG).show();
        } else {
            if (selectedPhotos != null) {
                for (Photo photo : selectedPhotos) {
                    // Uses the photo's name as the folder key and matches by path, so a
                    // preselected photo whose folder was not loaded changes nothing.
                    markSelected(photo.getName(), photo);
                }
            }
            // If folder 0 is already selected, selectCategory returns early and no new event is
            // posted.
            selectCategory(0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Bus.unregister(this);
        // Undoes the Bus registration and the presenter start done in initList.
        presenter.stop();
    }

    public static CategoryPhotoFragment newInstance() {
        // Returns the CategoryPhotoFragment_ subclass, whose view callback assigns categoryList
        // and calls setUp; a bare instance would never be set up.
        return CategoryPhotoFragment_.builder().build();
    }

    protected void setUp() {
        initList();
        bindItemClick();
    }

    private void initList() {
        photosByCategory = new HashMap<>();
        categories = new ArrayList<>();
        presenter = new CategoryPresenter(getActivity().getApplicationContext(), this);
        presenter.start();
        categoryAdapter = new CategoryAdapter(getActivity(), categoryList);
        categoryList.setAdapter(categoryAdapter);
        categoryList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Registered after the cache maps exist, because both event handlers read
        // photosByCategory.
        Bus.register(this);
    }

    private void bindItemClick() {
        if (categoryAdapter != null) {
            categoryAdapter.setOnItemClickCallback(new CategoryItemClickListener());
        }
    }

    class CategoryItemClickListener implements CategoryAdapter.OnItemClickCallback {

        @Override
        public void onItemClickListener(int position) {
            selectCategory(position);
        }
    }

    // Khi một thư mục ảnh được chọn
    private void selectCategory(int pos) {
        // Tapping the folder that is already selected does nothing.
        if (selectedIndex != pos) {
            if (selectedIndex >= 0) {
                categories.get(selectedIndex).setSelected(false);
            }
            categories.get(pos).setSelected(true);
            selectedIndex = pos;
            categoryAdapter.setAlbums(categories);
            loadCategoryPhotos(categories.get(pos).getName());
        }
    }

    private void loadCategoryPhotos(String category) {
        // Posts the cached list itself, or null for a name that is not in the cache;
        // PhotoListFragment shows it.
        new CategoryPhotosEvent(photosByCategory.get(category)).post();
    }

    private void markSelected(String category, Photo photo) {
        List<Photo> photos = photosByCategory.get(category);
        if (photos != null) {
            for (Photo pp : photos) {
                if (TextUtils.equals(pp.getPath(), photo.getPath())) {
                    pp.setSelected(true);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PhotoChangedEvent eventArgs) {
        Ultility.log("onEvent PhotoChangedEvent");
        // The grid posts this when an unselected photo is tapped; this call sets the matching
        // cached copy to selected.
        markSelected(eventArgs.getCategory(), eventArgs.getPhoto());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PhotoListEvent eventArgs) {
        Ultility.log("onEvent PhotoListEvent");
        // Update lại trạng thị của photo trong cache
        for (Photo photo : eventArgs.getPhotos()) {
            List<Photo> photos = photosByCategory.get(photo.getName());
            // indexOf relies on Photo.equals to find the cached instance; photos that have no
            // match are skipped.
            int index = photos.indexOf(photo);
            if (index >= 0) {
                photos.get(index).setSelected(photo.isSelected());
                photos.get(index).setOrder(photo.getOrder());
            }
        }
        // Load lại photos cho categoryPhotoList
        loadCategoryPhotos(categories.get(selectedIndex).getName());
    }

    class PhotoCategoryComparator implements Comparator<PhotoFolder> {

        final CategoryPhotoFragment fragment;

        PhotoCategoryComparator(CategoryPhotoFragment fragment) {
            this.fragment = fragment;
        }

        public int compareCategories(PhotoFolder c0, PhotoFolder c1) {
            // Luôn để camera ở vị trí đầu tiên
            if (c0.getName().equals("Camera")) {
                // A Camera folder sorts before any other folder.
                return -1;
            } else if (c1.getName().equals("Camera")) {
                return 1;
            }
            return 0;
        }

        @Override
        public int compare(PhotoFolder a, PhotoFolder b) {
            return compareCategories(a, b);
        }
    }

    public void setSelectedPhotos(List<Photo> selectedPhotos) {
        // Kept as given; PhotoActivity passes this same list to SelectedPhotosFragment.
        this.selectedPhotos = selectedPhotos;
    }
}
