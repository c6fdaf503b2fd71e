/*
 * Lists sticker PNG asset paths for a grid and draws each one as a square-ish image cell. The
 * constructor builds the path list once: pack 0 borrows the recent list, and any other pack
 * derives its paths from how many files its asset folder holds. getView then decodes the asset at
 * that position into a recycled or new ImageView.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.main.sticker;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valrerex.videomaker.slideshoweditor.app.slide.main.activity.MainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of one sticker pack: item p of pack n is images/sticker/s<n>/s<n>_<p+1>.png. Pack 0 is
 * Recent and shows MainActivity.recentStickers in their order.
 */
public class StickerAdapter extends BaseAdapter {
    private Context context;
    private List<String> paths;
    private int size;

    public StickerAdapter(Context context, int tag) {
        this.context = context;
        // The cell height is 64 dp in pixels, so at density 2 it is 128 px, and the padding set
        // below is 128 / 8 = 16 px on each side.
        size = (int) (64 * context.getResources().getDisplayMetrics().density);
        if (tag == 0) {
            // The field refers to the recent list itself rather than a copy, so getCount and
            // getItem read whatever that list holds at the time they are called.
            paths = MainActivity.recentStickers;
            return;
        }
        paths = new ArrayList<>();
        try {
            String folder = "images/sticker/s" + tag;
            // Only the number of entries is used, so the files must be named 1 to count without
            // gaps. If listing throws, paths stays empty and the grid shows no cells.
            int count = context.getAssets().list(folder).length;
            for (int n = 1; n <= count; n++) {
                // For example, tag 3 and n 2 give images/sticker/s3/s3_2.png.
                paths.add(folder + "/s" + tag + "_" + n + ".png");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is a cell this adapter built earlier, so the cast holds; layout and padding
        // are set only when a new cell is made.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setPadding(size / 8, size / 8, size / 8, size / 8);
        }
        try {
            // The bitmap is decoded again each time a cell is bound; nothing is cached between
            // calls.
            InputStream in = context.getAssets().open(paths.get(position));
            imageView.setImageBitmap(BitmapFactory.decodeStream(in));
            in.close();
        } catch (IOException e) {
            // Clearing the image keeps a recycled cell from showing the previous position's
            // sticker when this asset cannot be opened.
            imageView.setImageBitmap(null);
        }
        return imageView;
    }
}
