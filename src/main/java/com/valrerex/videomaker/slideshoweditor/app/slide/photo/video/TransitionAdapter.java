/*
 * Shows Transition choices in a RecyclerView, one inflated row per item with an icon, a title and
 * a border. Selection is stored on the items through their reverse flag. setSelectedPosition
 * clears the flag on all items, sets it on one and redraws, and bindItem shows the border and
 * primary text color only for flagged items. Row clicks pass their position to an optional
 * OnItemClickListener, and a click does not change the selection by itself.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.photo.video;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrerex.videomaker.slideshoweditor.R;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.transition.Transition;

import java.util.List;

public class TransitionAdapter
		extends RecyclerView.Adapter<TransitionAdapter.TransitionViewHolder> {
	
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
	public TransitionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateViewHolder(parent, viewType);
	}
	
	public TransitionViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.photo_edit_video_transition, parent, false);
		return new TransitionViewHolder(this, view);
	}
	
	@Override
	public void onBindViewHolder(TransitionViewHolder holder, int position) {
		bindItem(holder, position);
	}
	
	public void bindItem(TransitionViewHolder holder, final int position) {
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
		
		// Both branches set visibility and color because a recycled holder keeps whatever its
		// previous item set.
		if (item.isReverse()) {
			holder.border.setVisibility(View.VISIBLE);
			holder.name.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
		}
		else {
			holder.border.setVisibility(View.GONE);
			holder.name.setTextColor(ContextCompat.getColor(context, R.color.photo_edit_video_transition_name_normal_color));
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
	 * Clears every flag first so at most one item is marked, then redraws all rows so the old and
	 * new selections both update.
	 */
	public void setSelectedPosition(int position) {
		clearSelection();
		this.selectedPosition = position;
		Transition item = getItem(position);
		item.setReverse(true);
		notifyDataSetChanged();
	}
	
	/**
	 * Only resets the flags and does not notify the RecyclerView, so rows keep their old look
	 * until the next redraw.
	 */
	public void clearSelection() {
		if (getItemCount() > 0) {
			for (Transition item : items) {
				item.setReverse(false);
			}
		}
	}
	
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}
	
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
	
	private OnItemClickListener listener;
	
	public class TransitionViewHolder
			extends RecyclerView.ViewHolder {

		final TransitionAdapter adapter;
		LinearLayout            container;
		ImageView               icon;
		TextView                name;
		View                    border;
		
		/**
		 * Initializes a new instance of the TransitionViewHolder class.
		 *
		 * @param adapter adapter.
		 * @param itemView itemView.
		 */
		public TransitionViewHolder (TransitionAdapter adapter, View itemView) {
			super(itemView);
			this.adapter = adapter;
			// The row layout must hold a LinearLayout with id container, an ImageView icon, a
			// TextView name and a border view, or these casts and the later calls fail.
			container = (LinearLayout) itemView.findViewById(R.id.container);
			icon = (ImageView) itemView.findViewById(R.id.icon);
			border = itemView.findViewById(R.id.border);
			name = (TextView) itemView.findViewById(R.id.name);
		}
	}
}
