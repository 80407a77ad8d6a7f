/*
 * Shows hot city entries by area name. It uses the same grid cell layout and TextView id as the
 * history-city list, with a LayoutInflater obtained once in the constructor. Recycled cells keep
 * their holder in the view tag.
 */
package com.caltedor.pinganmember.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.activity.SelectCitiesActivity;
import com.caltedor.pinganmember.bean.DefaultAreaBean.HotcitylistEntity;

import java.util.List;

public class HotCityAdapter extends BaseAdapter{

	private SelectCitiesActivity activity;
	private List<HotcitylistEntity> cities;
	private LayoutInflater inflater;
	
	public HotCityAdapter(SelectCitiesActivity activity,List<HotcitylistEntity> cities) {
		this.activity = activity;
		this.cities = cities;
		inflater = LayoutInflater.from(activity);
	}
	
	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HotCityViewHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.select_city_grid, null);
			holder = new HotCityViewHolder();
			holder.cityView = (TextView)convertView.findViewById(R.id.select_city_hh_grid);
			convertView.setTag(holder);
		}else {
			holder = (HotCityViewHolder) convertView.getTag();
		}
		
		// Set on every bind, including for reused cells, so each cell always shows the name for
		// its current position.
		holder.cityView.setText(cities.get(position).getAreaname());
		
		return convertView;
	}

	private class HotCityViewHolder{
		private TextView cityView;
	}
}
