/*
 * Shows a list of strings as rows, each with the string as a shop name beside a radio button.
 * Child views are bound by xUtils annotation injection into a holder stored on the row's tag.
 */
package com.caltedor.pinganmember.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.caltedor.pinganmember.R;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SecondhandAdapter extends BaseAdapter {
    private FragmentActivity activity;
    private List<String> items;

    public SecondhandAdapter(FragmentActivity activity, List<String> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            SecondhandViewHolder holder = new SecondhandViewHolder();
            view = View.inflate(activity, R.layout.secondhand_listview_item, null);
            // Fills the holder's @ViewInject fields by looking up each annotated id inside the new
            // row.
            x.view().inject(holder, view);
            view.setTag(holder);
        }
        // Read back from the tag for both new and recycled rows, since the holder created above
        // exists only inside the if block.
        SecondhandViewHolder holder = (SecondhandViewHolder) view.getTag();
        holder.shopNameView.setText(items.get(i));
        // Every row's radio button is checked on each bind, whatever its position.
        holder.radioButton.setChecked(true);
        return view;
    }

    private class SecondhandViewHolder {
        @ViewInject(R.id.item_shopname)
        private TextView shopNameView;
        @ViewInject(R.id.item_1)
        private RadioButton radioButton;
    }
}
