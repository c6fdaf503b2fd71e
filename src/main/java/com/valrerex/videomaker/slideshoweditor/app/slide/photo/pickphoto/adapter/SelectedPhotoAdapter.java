/*
 * Shows the photos picked so far in a RecyclerView, each with a Glide thumbnail and a delete
 * button. onCreateViewHolder and onBindViewHolder only delegate to the public createHolder and
 * bindHolder, which other code can also call. Tapping delete does not change the list here. It
 * reports the photo to the PhotoRemoveListener, and the list shrinks only when removePhoto is
 * called, which then rebinds every row.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valrerex.videomaker.slideshoweditor.R;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto.beans.Photo;

import java.util.List;

public class SelectedPhotoAdapter extends RecyclerView.Adapter<SelectedPhotoAdapter.SelectedViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<Photo> photos;
    private PhotoRemoveListener listener;

    // Placeholder backgrounds shown while a thumbnail loads
    private int[] colors = new int[]{
            Color.parseColor("#fffff3f9"),
            Color.parseColor("#fff5f4ff"),
            Color.parseColor("#fffaf4ff"),
            Color.parseColor("#fff4ffff"),
            Color.parseColor("#fffff3fe"),
            Color.parseColor("#fff4fbff"),
            Color.parseColor("#fff4feff"),
            Color.parseColor("#fffff4f4")
    };

    public SelectedPhotoAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public static class SelectedViewHolder extends RecyclerView.ViewHolder {
        /**
         * Path last requested for this holder, compared in bindHolder to skip reloading the same
         * image.
         */
        String path;
        ImageView image;
        ImageView deleteButton;

        public SelectedViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            deleteButton = itemView.findViewById(R.id.delete_photo);
        }
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    @Override
    public SelectedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SelectedViewHolder createHolder(ViewGroup parent, int viewType) {
        return new SelectedViewHolder(inflater.inflate(R.layout.local_photos_selected_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectedPhotoAdapter.SelectedViewHolder holder, final int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(final SelectedPhotoAdapter.SelectedViewHolder holder, final int position) {
        // Same colour cycling as the grid: for example, position 9 gives 9 % 8 = 1.
        int color = position % colors.length;
        Photo photo = photos.get(position);
        if (!TextUtils.equals(holder.path, photo.getPath())) {
            holder.image.setImageResource(0);
            holder.image.setBackgroundColor(colors[color]);
            holder.path = photo.getPath();

            Glide.with(context).load(holder.path).centerCrop().into(holder.image);
        }
        // A new listener is attached on each bind and captures the bound position. removePhoto's
        // notifyDataSetChanged rebinds all rows, so the captured positions match the list again
        // after a removal.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips a captured position that is now past the end of the list. For example, the
                // last row of three is tapped after the list has shrunk to two but before it has
                // been rebound.
                if (listener != null && position < photos.size()) {
                    listener.onPhotoRemove(holder.itemView, photos.get(position));
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift whenever a photo is removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return photos != null ? photos.size() : 0;
    }

    public boolean removePhoto(Photo photo) {
        if (!photos.remove(photo)) {
            return false;
        }
        notifyDataSetChanged();
        return true;
    }

    /**
     * Registers the listener that the delete buttons report to. It replaces any earlier one, and
     * null turns reporting off.
     */
    public void setOnPhotoClickListener(PhotoRemoveListener listener) {
        this.listener = listener;
    }

    public interface PhotoRemoveListener {
        void onPhotoRemove(View view, Photo photo);
    }
}
