/*
 * Feeds an AdapterView grid of photos and reuses item views through a holder stored in each view's
 * tag. Each cell loads its photo with Glide over a pastel placeholder colour chosen by position. A
 * selected photo shows a background and its selection order in place of the border. setPhotos and
 * removePhoto change the list and ask the view to redraw.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valrerex.videomaker.slideshoweditor.R;
import com.valrerex.videomaker.slideshoweditor.Ultility;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto.beans.Photo;

import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Null until setPhotos is called, and getCount then reports 0.
     */
    private List<Photo> photos;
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

    public PhotoGridAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Object getItem(int position) {
        return getPhoto(position);
    }

    @Override
    public int getCount() {
        return photos != null ? photos.size() : 0;
    }

    public Photo getPhoto(int position) {
        return photos != null ? photos.get(position) : null;
    }

    public boolean removePhoto(Photo photo) {
        // Removes by equals from the list given to setPhotos, which is the caller's own list
        // object. The grid is redrawn only when something was actually removed.
        if (!photos.remove(photo)) {
            return false;
        }
        notifyDataSetChanged();
        return true;
    }


    @Override
    public long getItemId(int position) {
        // Ids are just positions, so after a removal the same photo gets a different id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Ultility.log("getView i = " + position);
        GridViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.local_photos_grid_item, parent, false);
            holder = new GridViewHolder(this, convertView);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }
        // Cycles through the eight placeholder colours: for example, position 10 gives 10 % 8 = 2.
        int color = position % colors.length;
        Photo photo = getPhoto(position);
        // The holder remembers the path it last requested, so a reused view that already shows
        // this photo skips the reload. For a different path, the old bitmap is cleared and the
        // placeholder colour is set first, so the previous photo never shows while the new Glide
        // load runs.
        if (!TextUtils.equals(holder.path, photo.getPath())) {
            holder.image.setImageResource(0);
            holder.image.setBackgroundColor(colors[color]);
            holder.path = photo.getPath();
            Glide.with(context).load(holder.path).into(holder.image);
        }
        if (photo.isSelected()) {
            holder.imageBg.setVisibility(View.VISIBLE);
            holder.imageBorder.setVisibility(View.GONE);
        } else {
            holder.imageBg.setVisibility(View.GONE);
            holder.imageBorder.setVisibility(View.VISIBLE);
        }
        // Unselected photos get an empty label, so a reused view does not keep an old order
        // number.
        holder.selectIndex.setText(photo.isSelected() ? String.valueOf(photo.getOrder()) : "");
        return convertView;
    }

    class GridViewHolder {
        final PhotoGridAdapter adapter;
        /**
         * Null on a fresh holder, so the first bind always differs from any non-null photo path
         * and triggers a load.
         */
        private String path;
        private ImageView image;
        private TextView selectIndex;
        private View imageBg;
        private View imageBorder;

        public GridViewHolder(PhotoGridAdapter adapter, View itemView) {
            this.adapter = adapter;
            image = itemView.findViewById(R.id.image);
            selectIndex = itemView.findViewById(R.id.select_index);
            imageBg = itemView.findViewById(R.id.image_bg);
            imageBorder = itemView.findViewById(R.id.image_border);
        }
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }
}
