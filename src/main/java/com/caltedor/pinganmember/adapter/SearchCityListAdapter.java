/*
 * Shows area names from a search result as single-text rows. A row is inflated only when no
 * recycled view is offered, and its text view is cached in a holder stored as the row's tag.
 */
package com.caltedor.pinganmember.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.activity.SearchCityActivity;
import com.caltedor.pinganmember.bean.SearchAreaBean;

import java.util.List;

public class SearchCityListAdapter extends BaseAdapter {

    private SearchCityActivity activity;
    private LayoutInflater inflater;
    private List<SearchAreaBean.ListEntity> items;

    public SearchCityListAdapter(SearchCityActivity activity, List<SearchAreaBean.ListEntity> items) {
        this.activity = activity;
        this.items = items;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // The list must be non-null, because size() is called on it directly with no null check.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchCityListViewHolder viewHolder;
        // Only new rows look up their text view; recycled rows take the holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.select_city_item, null);

            viewHolder = new SearchCityListViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.select_city_item);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SearchCityListViewHolder) convertView.getTag();
        }
        // The name is set on every bind, so a recycled row never keeps a previous area name.
        viewHolder.nameView.setText(items.get(position).getAreaname());
        return convertView;
    }

    private class SearchCityListViewHolder {
        private TextView nameView;
    }
}
