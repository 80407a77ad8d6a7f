/*
 * Shows second-level seller categories as rows, one of which can be drawn as selected with its own
 * background and orange text. The caller sets the selected index through setSelectedPosition. That
 * method only stores the index, so the highlight changes only when the list rebinds its rows
 * through getView. Rows are recycled through a holder kept in the view tag.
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
import com.caltedor.pinganmember.activity.ClassifyActivity;
import com.caltedor.pinganmember.bean.classifActivity.SellOneTypeStoreDataBean;

import java.util.List;

public class ClassifySubTypeAdapter extends BaseAdapter {

    private ClassifyActivity activity;
    private LayoutInflater inflater;
    private List<SellOneTypeStoreDataBean.SellerTwoTypelistEntity> items;

    public ClassifySubTypeAdapter(ClassifyActivity activity, List<SellOneTypeStoreDataBean.SellerTwoTypelistEntity> items) {
        this.activity = activity;
        this.items = items;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * The value -1 matches no row, so nothing is highlighted until an index is set. The index is
     * not range-checked, so a value past the end also highlights nothing.
     */
    private int selectedPosition = -1;

    /**
     * Stores the index only and triggers no redraw, so the caller must refresh the list for the
     * change to appear.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ClassifySubTypeViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_select_check, null);

            viewHolder = new ClassifySubTypeViewHolder();
            viewHolder.bgView = (ImageView) convertView.findViewById(R.id.classify_select_bg);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.classify_select_name);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ClassifySubTypeViewHolder) convertView.getTag();
        }
        viewHolder.nameView.setText(items.get(position).getSellerTwoclassName());
        // Both branches set the background and the text colour. A recycled row that was
        // highlighted is therefore reset when it is bound to a different position.
        if (position == selectedPosition) {
            viewHolder.bgView.setBackgroundResource(R.drawable.icon_search_sel);
            viewHolder.nameView.setTextColor(Color.parseColor("#ea5404"));
        } else {
            viewHolder.bgView.setBackgroundResource(R.drawable.icon_search_nosel);
            viewHolder.nameView.setTextColor(Color.parseColor("#686868"));
        }
        return convertView;
    }

    private class ClassifySubTypeViewHolder {
        private ImageView bgView;
        private TextView nameView;
    }
}
