/*
 * A generic ListView adapter over a list supplied by the caller. Subclasses give a row layout id
 * and fill each row in convert. getView gets a recycled or new ViewHolder from ViewHolder.get,
 * passes it to convert and returns its root view. An item's position doubles as its id.
 */
package com.caltedor.pinganmember.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> items;
	protected LayoutInflater inflater = null;

	public BaseListAdapter(Context context, List<T> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	public abstract int getLayoutId();

	public abstract void convert(ViewHolder viewHolder, T item, int position);

	/**
	 * Appends to the same list object that was given to the constructor, so that list must allow
	 * addAll. The list view is then told to refresh.
	 */
	public void addItems(List<T> items) {
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder = ViewHolder.get(context, convertView, parent, getLayoutId(), position);
		convert(viewHolder, getItem(position), position);
		return viewHolder.getRootView();
	}
}
