/*
 * Activity base whose attachBaseContext only forwards to AppCompatActivity, so subclasses behave
 * as a plain AppCompatActivity.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.base;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

public class BaseAppCompatActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
