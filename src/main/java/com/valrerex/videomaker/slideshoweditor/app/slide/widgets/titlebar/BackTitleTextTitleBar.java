/*
 * A dark title bar view that inflates a layout holding a back icon, a title and a clickable text,
 * and forwards clicks on the icon and the text to optional listeners. Both constructors run
 * initView, which finds the three child views once, and the setters then write to those cached
 * views. Clicks pass through inner relay classes that read the current listener field at click
 * time. A listener may therefore be set or replaced after construction, and while it is null a
 * click does nothing.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.widgets.titlebar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrerex.videomaker.slideshoweditor.R;

public class BackTitleTextTitleBar extends FrameLayout {

    private ImageView backButton;
    private TextView titleView;
    private TextView textView;

    private BackClickListener backListener;
    private TextClickListener textListener;

    public BackTitleTextTitleBar(Context context) {
        super(context);
        initView();
    }

    public BackTitleTextTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setBackgroundColor(Color.parseColor("#161616"));
        // Inflating with this as the root attaches the layout's children to this frame, so the
        // findViewById calls below can only find them after this line.
        inflate(getContext(), R.layout.widget_back_title_text_title_bar, this);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new BackClickRelay());
        titleView = (TextView) findViewById(R.id.title);
        textView = (TextView) findViewById(R.id.text);
        textView.setOnClickListener(new TextClickRelay());
    }

    /**
     * Takes a string resource id rather than text; the cached views are always present because
     * both constructors call initView.
     */
    public void setTitle(int res) {
        titleView.setText(res);
    }

    public void setText(int res) {
        textView.setText(res);
    }

    /**
     * A disabled text view takes no clicks, so its relay and listener are not reached while it is
     * disabled.
     */
    public void setTextEnable(boolean enable) {
        textView.setEnabled(enable);
    }

    public void setBackClickListener(BackClickListener listener) {
        backListener = listener;
    }

    public void setTextClickListener(TextClickListener listener) {
        textListener = listener;
    }

    class TextClickRelay implements OnClickListener {

        @Override
        public void onClick(View view) {
            if (textListener != null) {
                textListener.onTextClick(view);
            }
        }
    }

    class BackClickRelay implements OnClickListener {

        @Override
        public void onClick(View view) {
            if (backListener != null) {
                backListener.onBackClick(view);
            }
        }
    }

    public interface BackClickListener {

        void onBackClick(View view);
    }

    public interface TextClickListener {

        void onTextClick(View view);
    }
}
