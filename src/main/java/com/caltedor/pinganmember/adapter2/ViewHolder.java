/*
 * Holds one inflated row view and caches the child views found in it. The holder is stored as the
 * row's tag. When a convertView is recycled, its existing holder is returned with only the
 * position updated.
 */
package com.caltedor.pinganmember.adapter2;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder {
	private SparseArray<View> views;
	private View itemView;
	private int position;

	public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		this.position = position;
		this.views = new SparseArray<View>();
		itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		itemView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId, position);
		}
		// A recycled convertView must have been built by this class, because its tag is cast to
		// ViewHolder without a check.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.position = position;
		return holder;
	}

	public View getRootView() {
		return itemView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int viewId) {
		// Each id is normally searched only once per row. If the search finds nothing, null is
		// stored, so later calls for that id search again.
		View view = views.get(viewId);
		if (view == null) {
			view = itemView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}
}
