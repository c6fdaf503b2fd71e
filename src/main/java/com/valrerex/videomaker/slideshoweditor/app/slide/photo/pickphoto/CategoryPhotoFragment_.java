/*
 * Wires the view side of CategoryPhotoFragment: it inflates the category layout, finds the
 * RecyclerView and then calls setUp. onCreate registers the fragment with its own notifier, and
 * onViewCreated fires that notifier, which leads to onViewChanged.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import com.valrerex.videomaker.slideshoweditor.R;

public final class CategoryPhotoFragment_ extends CategoryPhotoFragment implements HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration in injectExtras attaches to it,
        // then restores the previous one.
        OnViewChangedNotifier providedScope = OnViewChangedNotifier.replaceNotifier(viewHelper);
        injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(providedScope);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no view to search, so lookups
        // return null.
        if (contentView_ == null) return null;
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Fragment's default onCreateView returns null, so the layout is inflated here without
            // being attached to the container.
            contentView_ = inflater.inflate(R.layout.fragment_category_photo_container, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void injectExtras(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged for each view that is created, so setUp follows every view creation.
        viewHelper.notifyViewChanged(this);
    }

    public static CategoryPhotoFragment_.Builder builder() {
        return new CategoryPhotoFragment_.Builder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        categoryList = (RecyclerView) hasViews.internalFindViewById(R.id.category_photo_list);
        // categoryList must be set before setUp, because initList gives it the adapter.
        setUp();
    }

    public static class Builder extends FragmentBuilder<CategoryPhotoFragment_.Builder, CategoryPhotoFragment> {

        public CategoryPhotoFragment build() {
            CategoryPhotoFragment_ fragment_ = new CategoryPhotoFragment_();
            return fragment_;
        }
    }
}
