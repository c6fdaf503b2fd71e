/*
 * A dialog with an edit field and cancel and OK text buttons for editing one piece of text.
 * Callers fill the field with setText and register a TextConfirmListener; OK dismisses the dialog
 * and then hands the current text to the listener, while cancel only dismisses.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valrerex.videomaker.slideshoweditor.R;

public class TextDialog extends Dialog {

    private EditText editText;
    private TextView cancelButton;
    private TextView okButton;
    private TextConfirmListener confirmListener;

    public TextDialog(Context context) {
        super(context);
        init();
    }

    /**
     * bindViews sets the content first, so the lookups that follow find the children.
     */
    private void init() {
        bindViews();
        afterInit();
    }

    private void bindViews() {
        setContentView(R.layout.text_dialog);

        editText = (EditText) findViewById(R.id.content);
        cancelButton = (TextView) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new CancelClickListener(this));
        okButton = (TextView) findViewById(R.id.ok);
        okButton.setOnClickListener(new OkClickListener(this));
    }

    private void afterInit() {

    }

    public void setText(CharSequence text) {
        editText.setText(text);
        // Puts the cursor at the end; text must not be null, since its length is read here.
        editText.setSelection(text.length());
    }

    /**
     * Only one listener is held; a later call replaces it, and null removes it.
     */
    public void setOnTextConfirmListener(TextConfirmListener listener) {
        confirmListener = listener;
    }

    public interface TextConfirmListener {
        void onConfirm(CharSequence text);
    }

    class CancelClickListener implements View.OnClickListener {

        final TextDialog owner;

        CancelClickListener(TextDialog owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            if (owner.isShowing())
                owner.dismiss();
        }
    }

    class OkClickListener implements View.OnClickListener {

        final TextDialog owner;

        OkClickListener(TextDialog owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            if (owner.isShowing())
                owner.dismiss();
            // Runs after dismissal and even if the dialog wasn't showing; the listener gets the
            // field's live Editable, so it should copy the text if it keeps it.
            if (owner.confirmListener != null) {
                owner.confirmListener.onConfirm(owner.editText.getText());
            }
        }
    }
}
