/*
 * Shows a grid of share destinations for one video file and passes the chosen one the file's path.
 * Creation first builds the grid and its adapter. It then reads the path from the launching intent
 * and fills the adapter with the targets the provider returns. A click looks up the target at the
 * clicked position and hands it, with the path, to the provider.
 */
package com.valrerex.videomaker.slideshoweditor.app.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.valrerex.videomaker.slideshoweditor.R;
import com.valrerex.videomaker.slideshoweditor.app.share.ext.GridShareAdapter;
import com.valrerex.videomaker.slideshoweditor.app.share.ext.ShareTarget;
import com.valrerex.videomaker.slideshoweditor.app.share.ext.ShareTargetProvider;

public class ShareActivity extends AppCompatActivity {

    private GridView gridView;
    private GridShareAdapter adapter;
    private ShareTargetProvider targetProvider;

    /**
     * Built with the activity itself; it reads the adapter, provider and path only when a click
     * arrives, after onCreate has set them.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

    private String videoPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
    }

    private void initialize() {
        // The grid must come first, because loadVideoData calls setItems on the adapter that
        // initGrid creates.
        initGrid();
        loadVideoData();
    }

    private void initGrid() {
        setContentView(R.layout.activity_share);
        gridView = (GridView) findViewById(R.id.share_grid);
        gridView.setOnItemClickListener(itemClickListener);

        adapter = new GridShareAdapter(this);
        gridView.setAdapter(adapter);
    }

    private void loadVideoData() {
        Intent intent = getIntent();
        if (intent == null) {
            throw new IllegalStateException();
        }

        // The key must match the one start writes; a null or empty path stops creation with an
        // exception.
        videoPath = intent.getStringExtra("VIDEO_PATH");
        if (TextUtils.isEmpty(videoPath)) {
            throw new IllegalStateException();
        }

        targetProvider = new ShareTargetProvider();
        adapter.setItems(targetProvider.getShareTargets(this));
        adapter.notifyDataSetChanged();
    }

    /**
     * Takes a View so it fits the signature android:onClick requires; it only finishes the
     * activity.
     */
    public void close(View view) {
        finish();
    }

    public static void start(Context context, String absolutePath) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("VIDEO_PATH", absolutePath);
        context.startActivity(intent);
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {

        final ShareActivity activity;

        ItemClickListener(ShareActivity shareActivity) {
            this.activity = shareActivity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // getItem returns null for a position past the list, and shareTo then does nothing.
            activity.targetProvider.shareTo((ShareTarget) activity.adapter.getItem(pos), activity.videoPath);
        }
    }
}
