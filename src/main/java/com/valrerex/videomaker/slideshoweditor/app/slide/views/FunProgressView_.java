/*
 * Subclass that inflates the fun_progress_view layout into itself and binds the four
 * FunProgressView child views by id through the AndroidAnnotations view-change notifier. Each
 * constructor registers the view with its own notifier; onFinishInflate inflates once and
 * notifies, which runs onViewChanged to assign the fields and apply the finished state. The fields
 * stay null until onFinishInflate runs.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import com.valrerex.videomaker.slideshoweditor.R;

public final class FunProgressView_ extends FunProgressView
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps a second onFinishInflate call from inflating the layout again.
     */
    private boolean layoutInflated = false;

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public FunProgressView_(Context context) {
        super(context);
        injectDependencies();
    }

    public FunProgressView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        injectDependencies();
    }

    public FunProgressView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        injectDependencies();
    }

    public FunProgressView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        injectDependencies();
    }

    @Override
    public void onFinishInflate() {
        if (!layoutInflated) {
            layoutInflated = true;
            inflate(getContext(), R.layout.fun_progress_view, this);
            notifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void injectDependencies() {
        // Makes this view's notifier current only for the registration, then restores the previous
        // one so the shared current notifier is left as it was.
        OnViewChangedNotifier previousRequest = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousRequest);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // The layout must contain all four ids, since updateVisibility below dereferences every
        // field.
        progressBarBackground = finder.internalFindViewById(R.id._progress_bar_background);
        seekBar = (ImageView) finder.internalFindViewById(R.id._seek_bar);
        progressBar = (ColorProgressView) finder.internalFindViewById(R.id._progress_bar);
        seekBarBackground = (ImageView) finder.internalFindViewById(R.id._seek_bar_background);

        // Applies a finished state set before binding, such as a finish call made while seekBar
        // was null.
        updateVisibility();
    }

}
