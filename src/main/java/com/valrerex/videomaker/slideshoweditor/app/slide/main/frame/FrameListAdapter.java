/*
 * Shows the frame catalog in a RecyclerView and marks one entry as chosen. The adapter builds its
 * list once, from FrameListBuilder, when it is created. It binds each row's icon, label and border
 * from a FrameItem, and reports taps by position to a registered listener. The selection lives in
 * the items' own flags: setSelectedItem clears every flag, sets one, then redraws all rows.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.main.frame;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrerex.videomaker.slideshoweditor.R;

import java.util.List;

public class FrameListAdapter extends RecyclerView.Adapter<FrameListAdapter.ViewHolder> {

    private LayoutInflater inflater;
    /**
     * Built when the adapter is constructed, so only the first entry, the no-frame choice, starts
     * selected.
     */
    private List<FrameItem> items = new FrameListBuilder().buildFrames();
    private OnItemClickListener listener;

    public FrameListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    public ViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        return new ViewHolder(this, inflater.inflate(R.layout.frame_list_item, parent, false));
    }

    public void bindItem(ViewHolder holder, final int position) {
        FrameItem item = getItem(position);

        // Both branches are needed because holders are recycled and would otherwise keep the
        // border state of the row they showed before; GONE also frees the space the border takes.
        if (item.isSelected()) {
            holder.border.setVisibility(View.VISIBLE);
        } else {
            holder.border.setVisibility(View.GONE);
        }
        holder.icon.setImageResource(item.getImageRes());
        holder.label.setText(item.getTextRes());
        // A new listener is set on each bind, so a recycled holder reports the position it now
        // shows rather than its old one; taps are dropped while no listener is registered.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    public FrameItem getItem(int position) {
        // ArrayList.get throws IndexOutOfBoundsException for a position outside 0 to size minus 1.
        return items != null ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setSelectedItem(int position) {
        clearSelection();
        // A position at or past the end leaves nothing selected; with 15 items,
        // setSelectedItem(15) only clears the flags.
        if (items != null && items.size() > position) {
            items.get(position).setSelected(true);
        }
        // Rebinds every row because both the previously selected row and the new one must redraw
        // their borders.
        notifyDataSetChanged();
    }

    private void clearSelection() {
        if (items != null && items.size() > 0) {
            for (FrameItem item : items) {
                item.setSelected(false);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        View border;
        ImageView icon;
        TextView label;
        final FrameListAdapter adapter;

        public ViewHolder(FrameListAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            container = (LinearLayout) itemView.findViewById(R.id.container);
            border = itemView.findViewById(R.id.border);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            label = (TextView) itemView.findViewById(R.id.name);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
