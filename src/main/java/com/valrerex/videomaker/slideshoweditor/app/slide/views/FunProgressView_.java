package com.valrerex.videomaker.slideshoweditor.app.slide.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.viewbinding.api.view.RequestScope;
import com.viewbinding.api.view.ViewChangeListener;
import com.viewbinding.api.view.ViewFinder;
import com.valrerex.videomaker.slideshoweditor.R;

/**
 * Inflates R.layout.fun_progress_view and binds its children into the inherited fields.
 */
public final class FunProgressView_ extends FunProgressView
        implements ViewFinder, ViewChangeListener {

    private boolean layoutInflated = false;

    private final RequestScope notifier = new RequestScope();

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
        // The guard keeps the layout from being inflated a second time if this is called again.
        if (!layoutInflated) {
            layoutInflated = true;
            inflate(getContext(), R.layout.fun_progress_view, this);
            // Triggers onViewChanged. Before that, all child fields are null.
            notifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void injectDependencies() {
        // Makes notifier current just while registering this view, then puts back the previous
        // scope.
        RequestScope previousRequest = RequestScope.replaceCurrent(notifier);
        RequestScope.registerListener(this);
        RequestScope.replaceCurrent(previousRequest);
    }

    @Override
    public void onViewChanged(ViewFinder finder) {
        progressBarBackground = finder.findViewById(R.id._progress_bar_background);
        seekBar = (ImageView) finder.findViewById(R.id._seek_bar);
        progressBar = (ColorProgressView) finder.findViewById(R.id._progress_bar);
        seekBarBackground = (ImageView) finder.findViewById(R.id._seek_bar_background);

        // Applies the visibility now that views exist, including a finish() made earlier.
        updateVisibility();
    }

}
