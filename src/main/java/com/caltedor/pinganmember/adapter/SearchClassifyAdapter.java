/*
 * Lists first-level seller classes, each with a check icon and a name, and marks at most one row
 * as selected. The adapter holds the selected index and reads it only while drawing rows.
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
import com.caltedor.pinganmember.bean.AllOneSellClassBean;

import java.util.List;

public class SearchClassifyAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<AllOneSellClassBean.ListEntity> list;
    private SearchActivity activity;
    /**
     * The value -1 matches no position, so no row starts selected.
     */
    private int selectedPosition = -1;

    public SearchClassifyAdapter(SearchActivity activity, List<AllOneSellClassBean.ListEntity> list) {
        this.activity = activity;
        this.list = list;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * This only stores the index. Rows show the change when the list redraws them, for example
     * after notifyDataSetChanged.
     */
    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SearchClassifyHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.item_select_check, null);
            holder = new SearchClassifyHolder();
            holder.icon = (ImageView) view.findViewById(R.id.classify_select_bg);
            holder.nameView = (TextView) view.findViewById(R.id.classify_select_name);
            view.setTag(holder);
        } else {
            holder = (SearchClassifyHolder) view.getTag();
        }

        holder.nameView.setText(list.get(i).getSellerOneclassName());

        // Both branches set the icon and the text colour, so a recycled row never keeps the
        // selected look from its earlier position. For example, with index 2 selected, only row 2
        // gets the selected icon and the #ea5404 text.
        if (i == selectedPosition){
            holder.icon.setBackgroundResource(R.drawable.icon_search_sel);
            holder.nameView.setTextColor(Color.parseColor("#ea5404"));
        }else {
            holder.icon.setBackgroundResource(R.drawable.icon_search_nosel);
            holder.nameView.setTextColor(Color.parseColor("#686868"));
        }

        return view;
    }

    private class SearchClassifyHolder {
        private ImageView icon;
        private TextView nameView;
    }
}
