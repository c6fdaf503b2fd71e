/*
 * Adds view wiring to PhotoListFragment. onCreate registers this fragment with a private
 * OnViewChangedNotifier, and onCreateView keeps or inflates the root view. onViewCreated then
 * fires the notifier, which calls onViewChanged to bind the grid and run initialize(). The root
 * view is held only from onCreateView until onDestroyView, so view lookups outside that span
 * return null. Instances come from the nested builder.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.builder.FragmentBuilder;
import com.valrerex.videomaker.slideshoweditor.R;
import com.valrerex.videomaker.slideshoweditor.Ultility;

public final class PhotoListFragment_
        extends PhotoListFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in so that the registration done inside injectExtras
        // lands on this fragment's helper. The previous notifier is restored afterwards, so other
        // components keep theirs.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(helper);
        injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null before onCreateView has run and after onDestroyView has cleared the root.
        return (rootView == null) ? null : (T) rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Falls back to the container layout when the superclass supplies no view.
            // attachToRoot is false because the fragment host attaches the returned view itself.
            rootView = inflater.inflate(R.layout.fragment_photo_grid_container, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        rootView = null;
        super.onDestroyView();
    }

    private void injectExtras(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        helper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        Ultility.log("find id gridView");
        // gridView is assigned before initialize(), so that call sees the bound grid.
        this.gridView = (GridView) hasViews.internalFindViewById(R.id.photo_list);
        this.initialize();
    }

    public static PhotoListFragmentBuilder builder() {
        return new PhotoListFragmentBuilder();
    }

    public static class PhotoListFragmentBuilder extends FragmentBuilder<PhotoListFragmentBuilder,
            PhotoListFragment> {

        @Override
        public PhotoListFragment build() {
            PhotoListFragment_ fragment_ = new PhotoListFragment_();
            return fragment_;
        }
    }
}
