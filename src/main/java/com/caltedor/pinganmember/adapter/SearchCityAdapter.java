/*
 * Shows area names from a search result as single-text rows. A row is inflated only when no
 * recycled view is offered, and its text view is cached in a holder stored as the row's tag. A
 * null list is treated as empty.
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

public class SearchCityAdapter extends BaseAdapter {

    private SearchCityActivity activity;
    private LayoutInflater inflater;
    private List<SearchAreaBean.ListEntity> items;

    public SearchCityAdapter(SearchCityActivity activity, List<SearchAreaBean.ListEntity> items) {
        this.activity = activity;
        this.items = items;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getItem and getView are not reached while it is null.
        return items != null ? items.size() : 0;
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
        SearchCityViewHolder viewHolder;
        // Only new rows look up their text view; recycled rows take the holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.select_city_item, null);

            viewHolder = new SearchCityViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.select_city_item);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SearchCityViewHolder) convertView.getTag();
        }
        // The name is set on every bind, so a recycled row never keeps a previous area name.
        viewHolder.nameView.setText(items.get(position).getAreaname());

        return convertView;
    }

    private class SearchCityViewHolder {
        private TextView nameView;
    }
}
