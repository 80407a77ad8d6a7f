/*
 * Feeds a list view with one text row per second-level seller class, showing its class name. The
 * list passed in is kept by reference, not copied.
 */
package com.caltedor.pinganmember.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.activity.AllTwoSellActivity;
import com.caltedor.pinganmember.bean.AllTwoSellClassBean;

import java.util.List;

/**
 * 返回二级商品的名称的适配器
 */
public class AllTwoSellAdapter extends BaseAdapter {

    private AllTwoSellActivity activity;
    private List<AllTwoSellClassBean.ListEntity> list;

    public AllTwoSellAdapter(AllTwoSellActivity activity, List<AllTwoSellClassBean.ListEntity> list) {
        this.activity = activity;
        this.list = list;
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
        // A row is inflated only when no recycled view is given. Otherwise the holder stored in
        // its tag gives the text view without another findViewById lookup.
        AllTwoSellHolder holder = null;
        if (view == null) {
            view = View.inflate(activity, R.layout.item_all_two, null);
            holder = new AllTwoSellHolder();

            holder.nameView = (TextView) view.findViewById(R.id.all_two_name);

            view.setTag(holder);
        } else {
            holder = (AllTwoSellHolder) view.getTag();
        }

        // The name is set on every call because a recycled row still shows the text of its earlier
        // item.
        holder.nameView.setText(list.get(i).getSellerTwoclassName());

        return view;
    }

    private class AllTwoSellHolder {
        private TextView nameView;
    }
}
