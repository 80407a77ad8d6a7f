/*
 * Turns a list of coupon entries into rows of the item_my_coupon layout for a list view. The
 * adapter reads the caller's list by reference, so changes to it appear on the next refresh.
 * getView inflates a row once and caches its text views in a ViewHolder stored as the view's tag.
 * On every call it rebinds the seller name, the coupon type and a trimmed receipt time.
 */
package com.caltedor.pinganmember.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.activity.MyCouponActivity;
import com.caltedor.pinganmember.bean.GetCouponBean;

import java.util.List;

public class CouponAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<GetCouponBean.ListEntity> coupons;
    private MyCouponActivity activity;

    /**
     * Keeps the caller's list without copying it, and takes the inflater from the activity's
     * context.
     */
    public CouponAdapter(MyCouponActivity activity,
            List<GetCouponBean.ListEntity> itemList) {
        this.activity = activity;
        this.coupons = itemList;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.item_my_coupon, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.coupon_name);
            holder.subNameView = (TextView) convertView.findViewById(R.id.coupon_name2);
            holder.timeView = (TextView) convertView.findViewById(R.id.coupon_time);
            holder.typeView = (TextView) convertView.findViewById(R.id.coupon_type);
            convertView.setTag(holder);//绑定ViewHolder对象
        } else {
            holder = (ViewHolder) convertView.getTag();//取出ViewHolder对象
        }
        holder.nameView.setText(coupons.get(position).getSellerName());
        holder.typeView.setText(coupons.get(position).getVouvhersType());
        // Drops the last ten characters of the belong time, so a 20-character value keeps its
        // first 10; a value shorter than ten characters makes substring throw.
        String time = coupons.get(position).getBelongTime().substring(0,
                coupons.get(position).getBelongTime().length() - 10);
        holder.timeView.setText("领取时间 " + time);
        return convertView;
    }

    private class ViewHolder {
        private TextView nameView;
        private TextView subNameView;
        private TextView typeView;
        private TextView timeView;
    }
}
