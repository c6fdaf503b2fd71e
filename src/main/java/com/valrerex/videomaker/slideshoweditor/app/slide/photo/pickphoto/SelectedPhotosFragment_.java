/*
 * Wires the view of SelectedPhotosFragment. onCreate registers this fragment with a private
 * OnViewChangedNotifier, and onCreateView keeps or inflates the root view. onViewCreated then
 * fires the notifier, so onViewChanged binds the RecyclerView and calls initViews. The root view
 * is kept only from onCreateView until onDestroyView. The parent's newInstance builds instances
 * through the nested builder.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.builder.FragmentBuilder;
import com.valrerex.videomaker.slideshoweditor.R;

public final class SelectedPhotosFragment_
        extends SelectedPhotosFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the static notifier makes the registration in injectExtras go to this
        // fragment's helper. Restoring the previous one afterwards leaves other components'
        // notifiers untouched.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(helper);
        injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (rootView == null) ? null : (T) rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Used only when the superclass returns no view. attachToRoot is false because the
            // host attaches the returned view.
            rootView = inflater.inflate(R.layout.fragment_selected_photos_container, container,
                    false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the superclass runs, so internalFindViewById returns null once the view
        // is gone. The superclass then unregisters from Bus.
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
        // recyclerView must be set before initViews, because initViews configures its layout
        // manager and adapter.
        this.recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.selected_photos);
        this.initViews();
    }

    public static SelectedPhotosFragmentBuilder builder() {
        return new SelectedPhotosFragmentBuilder();
    }

    public static class SelectedPhotosFragmentBuilder extends FragmentBuilder<SelectedPhotosFragmentBuilder,
            SelectedPhotosFragment> {

        @Override
        public SelectedPhotosFragment build() {
            SelectedPhotosFragment_ fragment_ = new SelectedPhotosFragment_();
            return fragment_;
        }
    }
}
