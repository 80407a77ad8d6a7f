/*
 * Lists history city entries by area name in a grid cell layout, reusing recycled cells through a
 * holder stored in each view's tag. The activity is used only as the context for inflation.
 */
package com.caltedor.pinganmember.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.activity.SelectCitiesActivity;
import com.caltedor.pinganmember.bean.DefaultAreaBean.HistorycitylistEntity;

import java.util.List;

public class HistoryCityAdapter extends BaseAdapter{

    private SelectCitiesActivity activity;
    private List<HistorycitylistEntity> cities;
    public HistoryCityAdapter(SelectCitiesActivity activity,List<HistorycitylistEntity> cities) {
        this.activity = activity;
        this.cities = cities;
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
        HistoryCityViewHolder holder = null;
        // A null convertView means there is no cell to recycle, so a new one is inflated and its
        // TextView looked up once.
        if(convertView == null){
            convertView = View.inflate(activity,R.layout.select_city_grid,null);
            holder = new HistoryCityViewHolder();
            holder.cityView = (TextView)convertView.findViewById(R.id.select_city_hh_grid);
            convertView.setTag(holder);
        }else {
            holder = (HistoryCityViewHolder) convertView.getTag();
        }
        // The position indexes straight into the list. The text is set on every call, so a
        // recycled cell never keeps a previous city's name.
        holder.cityView.setText(cities.get(position).getAreaname());
        return convertView;
    }

    private class HistoryCityViewHolder{
        private TextView cityView;
    }
}
