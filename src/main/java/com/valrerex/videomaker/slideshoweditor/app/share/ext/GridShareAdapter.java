/*
 * Concrete grid adapter whose only job is to give the base adapter the share_grid_item layout for
 * each cell.
 */
package com.valrerex.videomaker.slideshoweditor.app.share.ext;

import android.content.Context;

import com.valrerex.videomaker.slideshoweditor.R;

public class GridShareAdapter extends ShareGridAdapter {

    public GridShareAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.share_grid_item;
    }
}
