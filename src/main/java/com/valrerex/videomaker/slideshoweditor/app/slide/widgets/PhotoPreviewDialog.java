/*
 * A dialog without a title that shows one photo, loaded by Glide from a path, in a square image
 * view whose side is the smaller screen dimension. Tapping the image's parent layout or pressing
 * back dismisses it.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.valrerex.videomaker.slideshoweditor.R;
import com.valrerex.videomaker.slideshoweditor.app.slide.background.ScreenUtils;

public class PhotoPreviewDialog extends Dialog implements View.OnClickListener {

    private ImageView imageView;

    public PhotoPreviewDialog(Context context) {
        super(context);

        // Window features must be requested before content is set, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(R.layout.widget_photo_preview_dialog);

        imageView = (ImageView) findViewById(R.id.content);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Example: a 1080 by 1920 screen gives a 1080 by 1080 square.
        int size = Math.min(ScreenUtils.getScreenWidth(getContext()), ScreenUtils.getScreenHeight(getContext()));
        params.height = size;
        params.width = size;

        imageView.requestLayout();
        // The cast requires the image's parent in the layout to be a LinearLayout; clicks on it
        // dismiss the dialog.
        LinearLayout grid = (LinearLayout) imageView.getParent();
        grid.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (isShowing())
            dismiss();
    }

    public void loadPhoto(String path) {
        // Glide loads in the background and fills the square view when ready.
        Glide.with(getContext()).load(path).into(imageView);
    }

    @Override
    public void onBackPressed() {
        if (isShowing())
            dismiss();
    }
}
