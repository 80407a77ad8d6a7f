/*
 * Shows a plain list of strings as selectable rows of item_select_check, with each string used
 * directly as the row label. The caller picks the highlighted row with setSelectedPosition.
 * getView reuses cached views through a ViewHolder tag, then applies the selected or unselected
 * icon and text color.
 */
package com.caltedor.pinganmember.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.activity.SearchActivity;

import java.util.List;

public class SearchStringAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<String> items;
    private SearchActivity activity;
    /**
     * Starts at -1, a value no position equals, so nothing is highlighted at first.
     */
    private int selectedPosition = -1;

    public SearchStringAdapter(SearchActivity activity,
                                 List<String> itemList) {
        this.activity = activity;
        this.items = itemList;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Rows show the change only when the list next calls getView, for example after
     * notifyDataSetChanged.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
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
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.item_select_check, null);
            TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.classify_select_bg);
            holder.name = (TextView) convertView.findViewById(R.id.classify_select_name);
            convertView.setTag(holder);//绑定ViewHolder对象
        } else {
            holder = (ViewHolder) convertView.getTag();//取出ViewHolder对象
        }
        holder.name.setText(items.get(position));
        // Only the row whose position equals the stored index gets icon_search_sel and #ea5404.
        // Every other row is set back explicitly, so recycled views lose an old highlight.
        if (position == selectedPosition) {
            holder.icon.setBackgroundResource(R.drawable.icon_search_sel);
            holder.name.setTextColor(Color.parseColor("#ea5404"));
        } else {
            holder.icon.setBackgroundResource(R.drawable.icon_search_nosel);
            holder.name.setTextColor(Color.parseColor("#686868"));
        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView icon;
        private TextView name;
    }
}
