/*
 * Shows Transition choices in a RecyclerView, with a FrameLayout container, an icon and a name per
 * row and no border view. Selection is stored on the items' reverse flag: setSelectedPosition
 * clears it on all items, sets it on one and redraws. A flagged row gets red text and a selected
 * background drawable behind its icon, and other rows get the normal color and no background.
 * Clicks pass their position to an optional TransitionSelectListener.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.simple;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrerex.videomaker.slideshoweditor.R;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.transition.Transition;

import java.util.List;

public class TransitionAdapter
		extends RecyclerView.Adapter<TransitionAdapter.SimpleViewHolder> {
	
	private List<Transition> items;
	
	private Context         context;
	private LayoutInflater  inflater;
	/**
	 * Index last given to setSelectedPosition, which getSelectedItem reads; it is 0 until the
	 * first call.
	 */
	private int             selectedPosition;
	
	
	public TransitionAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	public void setItems(List<Transition> items) {
		this.items = items;
		notifyDataSetChanged();
	}
	
	@Override
	public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateViewHolder(parent, viewType);
	}
	
	public SimpleViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.photo_edit_video_transition, parent, false);
		return new SimpleViewHolder(this, view);
	}
	
	@Override
	public void onBindViewHolder(SimpleViewHolder holder, int position) {
		bindItem(holder, position);
	}
	
	public void bindItem(SimpleViewHolder holder, final int position) {
		final Transition item = getItem(position);
		
		// The listener is read at click time, so one set after binding still gets clicks; the
		// position is fixed when the row is bound.
		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TransitionAdapter.this.listener != null)
					TransitionAdapter.this.listener.onItemClick(v, position);
			}
		});
		
		holder.icon.setImageResource(item.getIconResId());
		holder.name.setText(item.getTitleResId());
		
		// Both branches set the text color and the icon background because a recycled holder keeps
		// what its previous item set.
		if (item.isReverse()) {
			holder.name.setTextColor(Color.RED);
			holder.icon.setBackgroundResource(R.drawable.edit_video_background_selected);
		}
		else {
			holder.name.setTextColor(ContextCompat.getColor(context, R.color.photo_edit_video_transition_name_normal_color));
			holder.icon.setBackground(null);
		}
	}
	
	public Transition getItem(int idx) {
		// An index at or past the end, or a null list, gives null instead of throwing.
		return items != null && items.size() > idx ? items.get(idx) : null;
	}
	
	public Transition getSelectedItem() {
		return getItem(this.selectedPosition);
	}
	
	@Override
	public int getItemCount() {
		return null != items ? items.size() : 0;
	}
	
	/**
	 * Clears every flag first so at most one item is marked, then redraws all rows.
	 */
	public void setSelectedPosition(int position) {
		clearSelection();
		this.selectedPosition = position;
		Transition item = getItem(position);
		item.setReverse(true);
		notifyDataSetChanged();
	}
	
	/**
	 * Resets the flags without notifying, so rows change only on the next redraw.
	 */
	public void clearSelection() {
		if (getItemCount() > 0) {
			for (Transition item : items) {
				item.setReverse(false);
			}
		}
	}
	
	public void setOnItemClickListener(TransitionSelectListener listener) {
		this.listener = listener;
	}
	
	private TransitionSelectListener listener;
	
	public interface TransitionSelectListener {
		void onItemClick(View view, int position);
	}
	
	public class SimpleViewHolder
			extends RecyclerView.ViewHolder {

		final TransitionAdapter adapter;
		FrameLayout             container;
		ImageView               icon;
		TextView                name;
		
		/**
		 * Initializes a new instance of the SimpleViewHolder class.
		 *
		 * @param adapter adapter.
		 * @param itemView itemView.
		 */
		public SimpleViewHolder (TransitionAdapter adapter, View itemView) {
			super(itemView);
			this.adapter = adapter;
			// The row layout must provide a FrameLayout container, an ImageView icon and a
			// TextView name, or these casts fail.
			container = (FrameLayout) itemView.findViewById(R.id.container);
			icon = (ImageView) itemView.findViewById(R.id.icon);
			name = (TextView) itemView.findViewById(R.id.name);
			// Hiding it here means the text and color set in bindItem never show.
			name.setVisibility(View.GONE);
		}
	}
}
