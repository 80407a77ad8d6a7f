/*
 * Shows one row per icon, pairing each icon resource with a type label and a content text taken
 * from parallel lists at the same index. Rows are inflated once and their three child views cached
 * in a tag holder, so recycled rows only rebind.
 */
package com.caltedor.pinganmember.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltedor.pinganmember.R;

import java.util.List;

public class FunctionAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	private List<Integer> functionIcons;
	private List<String> functionTypes;
	private List<String> functionContents;
	
	public FunctionAdapter(Context context,List<Integer> functionIcons,List<String> functionTypes,List<String> functionContents) {
		this.context = context;
		this.functionIcons = functionIcons;
		this.functionTypes = functionTypes;
		this.functionContents = functionContents;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// The icon list alone sets the row count, so each text list must be either empty or at
		// least this long.
		return functionIcons.size();
	}

	@Override
	public Object getItem(int position) {
		return functionIcons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FunctionViewHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_card_detail_function, null);
			holder = new FunctionViewHolder();
			holder.iconView = (ImageView)convertView.findViewById(R.id.function_icon);
			holder.typeView = (TextView) convertView.findViewById(R.id.function_type);
			holder.contentView = (TextView) convertView.findViewById(R.id.function_content);
			convertView.setTag(holder);
		}else {
			holder = (FunctionViewHolder) convertView.getTag();
		}
		
		holder.iconView.setImageResource(functionIcons.get(position));
		
		// An empty text list skips setting that text, which leaves whatever the layout or a
		// recycled row already shows. A non-empty list shorter than the icon list throws
		// IndexOutOfBoundsException here.
		if(functionTypes.size()!=0){
			holder.typeView.setText(functionTypes.get(position));
		}
		if(functionContents.size()!=0){
			holder.contentView.setText(functionContents.get(position));
		}
		
		return convertView;
	}

	private class FunctionViewHolder{
		private ImageView iconView;
		private TextView typeView,contentView;
	}
	
}
