/*
 * Reads a photo list and a fit type from the "PHOTO" and "FIT_TYPE" intent extras that start puts
 * in. The photos fill a horizontal PhotoAdapter strip, and the fit type presets the radio group.
 * onNext maps the checked button back to a FitTypes.FitType and passes the same list to
 * MainActivity.launchWithPhotos.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;

import com.valrerex.videomaker.slideshoweditor.R;
import com.valrerex.videomaker.slideshoweditor.app.slide.background.FitTypes;
import com.valrerex.videomaker.slideshoweditor.app.slide.base.BaseAppCompatActivity;
import com.valrerex.videomaker.slideshoweditor.app.slide.main.adapter.PhotoAdapter;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto.beans.Photo;

import java.util.ArrayList;

/**
 * Shows the picked photos and lets the user choose how they fit the square video before the
 * editor opens with them.
 */
public class EditPhotoActivity extends BaseAppCompatActivity {

    private ArrayList<Photo> photos;
    private RadioGroup fitGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_photo);
        // Unchecked cast of the extra that start stores; if the extra is missing, photos is null
        // and the strip shows no items.
        photos = (ArrayList<Photo>) getIntent().getSerializableExtra("PHOTO");
        FitTypes.FitType fitType = (FitTypes.FitType) getIntent().getSerializableExtra("FIT_TYPE");

        RecyclerView photoList = (RecyclerView) findViewById(R.id.photo_list);
        photoList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        PhotoAdapter adapter = new PhotoAdapter(this);
        photoList.setAdapter(adapter);
        adapter.setItems(photos);

        fitGroup = (RadioGroup) findViewById(R.id.fit_group);
        // A missing fit type means SQUARE.
        fitGroup.check(fitType == FitTypes.FitType.ORIGINAL ? R.id.fit_original : R.id.fit_square);
        // Back only finishes without setting a result, so the activity that called start sees a
        // cancelled result.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Goes on to the editor with the photos and the chosen fit.
     */
    public void onNext(View view) {
        // Any checked id other than fit_original maps to SQUARE, including -1 when no button is
        // checked.
        FitTypes.FitType fitType = fitGroup.getCheckedRadioButtonId() == R.id.fit_original
                ? FitTypes.FitType.ORIGINAL : FitTypes.FitType.SQUARE;
        MainActivity.launchWithPhotos(this, photos, fitType);
    }

    /**
     * The keys must match those read in onCreate. The list travels as a Serializable extra.
     */
    public static void start(Activity activity, ArrayList<Photo> photos, FitTypes.FitType fitType, int requestCode) {
        Intent intent = new Intent(activity, EditPhotoActivity.class);
        intent.putExtra("PHOTO", photos);
        intent.putExtra("FIT_TYPE", fitType);
        activity.startActivityForResult(intent, requestCode);
    }
}
