/*
 * Shows a title-less dialog with a transparent window background whose only live element is a
 * percentage label.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.valrerex.videomaker.slideshoweditor.R;

public class RecordProgressDialog extends Dialog {
    private TextView progressText;

    public RecordProgressDialog(Context context) {
        super(context);
        initViews();
    }

    /**
     * The no-title feature must be requested before setContentView, and progressText must be bound
     * before the initial setProgress(0) call.
     */
    private void initViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        setContentView(R.layout.photo_edit_video_done);
        progressText = (TextView) findViewById(R.id.progress);
        setProgress(0);
    }

    /**
     * Appends a percent sign without clamping, so 42 shows "42%" and 130 shows "130%".
     */
    public void setProgress(int value) {
        progressText.setText(value + "%");
    }
}
