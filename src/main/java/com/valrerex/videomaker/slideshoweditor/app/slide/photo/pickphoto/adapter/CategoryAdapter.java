/*
 * Shows a list of photo folders in a RecyclerView, each row with a Glide-loaded cover image, the
 * folder name and a highlight when the folder is selected. The list comes in through setAlbums.
 * The adapter itself is the click listener of every row: onClick turns the tapped view into an
 * adapter position through the RecyclerView given to the constructor, then passes it to the
 * registered callback.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valrerex.videomaker.slideshoweditor.R;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto.beans.PhotoFolder;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> implements View.OnClickListener {
    private Context context;
    private List<PhotoFolder> albums;
    /**
     * Kept only so onClick can map a tapped row view back to its adapter position.
     */
    private RecyclerView recyclerView;

    /**
     * Returns null when no list has been set, but getItemCount is then 0, so RecyclerView binds no
     * position in that state.
     */
    public PhotoFolder getAlbum(int position) {
        return albums != null ? albums.get(position) : null;
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        View imageFrame;
        TextView name;
        ImageView arrow;
        View overlay;
        CategoryAdapter adapter;

        public CategoryViewHolder(CategoryAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            image = itemView.findViewById(R.id.image);
            imageFrame = itemView.findViewById(R.id.image_frame);
            name = itemView.findViewById(R.id.name);
            arrow = itemView.findViewById(R.id.arrow);
            overlay = itemView.findViewById(R.id.overlay);
        }
    }

    public interface OnItemClickCallback {
        void onItemClickListener(int position);
    }

    private OnItemClickCallback onItemClickCallback;

    public CategoryAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(this, LayoutInflater.from(context).inflate(R.layout.local_photos_category_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        PhotoFolder photoFolder = getAlbum(position);
        // A selected folder gets dark text, a visible arrow and a translucent overlay. Otherwise
        // it gets light text, an INVISIBLE arrow that still keeps its space, and no overlay. Both
        // branches set every property because holders are reused across rows.
        if (photoFolder.isSelected()) {
            holder.name.setTextColor(Color.parseColor("#1f232c"));
            holder.arrow.setVisibility(View.VISIBLE);
            holder.overlay.setBackgroundColor(Color.parseColor("#80000000"));
        } else {
            holder.name.setTextColor(Color.parseColor("#b5b7c2"));
            holder.arrow.setVisibility(View.INVISIBLE);
            holder.overlay.setBackground(null);
        }
        holder.name.setText(photoFolder.getName());
        Glide.with(context).load(photoFolder.getPath()).centerCrop().into(holder.image);
        // The same adapter instance listens to every row, and onClick works out which row was
        // tapped.
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return albums != null ? albums.size() : 0;
    }

    public void setAlbums(List<PhotoFolder> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Can be RecyclerView.NO_POSITION (-1) if the view is no longer bound to a position, and
        // this value is forwarded unchanged.
        int position = recyclerView.getChildAdapterPosition(v);
        if (onItemClickCallback != null) {
            onItemClickCallback.onItemClickListener(position);
        }
    }

    public void setOnItemClickCallback(OnItemClickCallback onItemClickCallback) {
        this.onItemClickCallback = onItemClickCallback;
    }
}
