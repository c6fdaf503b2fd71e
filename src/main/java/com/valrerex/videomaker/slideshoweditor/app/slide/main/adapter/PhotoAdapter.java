/*
 * Binds a list of Photo objects to square ImageViews built in code and loads each photo's file
 * through Glide with a center crop. setItems swaps in the whole list and redraws every item. A
 * null list counts as zero items.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto.beans.Photo;

import java.io.File;
import java.util.List;

/**
 * Square thumbnails of the slideshow's photos for a horizontal strip.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoHolder> {
    private Context context;
    private List<Photo> photos;
    private int size;

    public PhotoAdapter(Context context) {
        this.context = context;
        // 64dp in pixels. For example, at density 2 this gives 128 px, and onCreateViewHolder adds
        // an 8 px margin on each side.
        size = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    public void setItems(List<Photo> photos) {
        // The caller's list is kept as is, so later changes to it show only after another notify
        // call.
        this.photos = photos;
        notifyDataSetChanged();
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(size / 16, size / 16, size / 16, size / 16);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new PhotoHolder(imageView);
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        // Glide clears any earlier request on a recycled holder's view, so a fast scroll does not
        // show the wrong photo.
        Glide.with(context).load(new File(photos.get(position).getPath())).centerCrop().into(holder.image);
    }

    @Override
    public int getItemCount() {
        return photos != null ? photos.size() : 0;
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        ImageView image;

        PhotoHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
