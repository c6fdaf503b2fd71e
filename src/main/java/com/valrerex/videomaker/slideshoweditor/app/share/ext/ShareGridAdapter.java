/*
 * Base adapter that turns a list of share targets into grid cells, each showing the target's icon
 * and name. Items arrive through setItems, and subclasses choose the cell layout. Cells are
 * recycled through a holder kept in each view's tag.
 */
package com.valrerex.videomaker.slideshoweditor.app.share.ext;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrerex.videomaker.slideshoweditor.R;

import java.util.List;

public abstract class ShareGridAdapter extends BaseAdapter {

    /**
     * Null until setItems runs; getCount and getItem treat null as an empty list.
     */
    private List<ShareTarget> shareItems;
    private LayoutInflater inflater;

    public ShareGridAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<ShareTarget> shareItems) {
        this.shareItems = shareItems;
    }

    @Override
    public int getCount() {
        return shareItems != null ? shareItems.size() : 0;
    }

    @Override
    public Object getItem(int pos) {
        // Example: with three items, getItem(3) returns null rather than throwing.
        return shareItems != null && shareItems.size() > pos ? shareItems.get(pos) : null;
    }

    @Override
    public long getItemId(int pos) {
        // The position doubles as the id.
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with the parent but without attaching gives the cell the parent's layout
            // params and leaves the attach to the grid.
            convertView = inflater.inflate(getLayoutResId(), parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled view already carries its holder, so findViewById runs only once per
            // inflated cell.
            holder = (ViewHolder) convertView.getTag();
        }
        
        ShareTarget shareTarget = shareItems.get(pos);

        holder.icon.setImageResource(shareTarget.getIconRes());
        holder.name.setText(shareTarget.getNameRes());

        return convertView;
    }

    protected abstract int getLayoutResId();

    private class ViewHolder {

        ImageView icon;
        TextView name;

        public ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.icon);
            name = (TextView) view.findViewById(R.id.name);
        }
    }
}
