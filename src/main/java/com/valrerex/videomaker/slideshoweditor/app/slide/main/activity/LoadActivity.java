package com.valrerex.videomaker.slideshoweditor.app.slide.main.activity;

import android.os.Bundle;

import com.valrerex.videomaker.slideshoweditor.app.slide.base.BaseAppCompatActivity;

/**
 * The launcher: hands on to the editor and closes. The preview's main-menu button comes back
 * through here.
 */
public class LoadActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.launch(this);
        finish();
    }
}
