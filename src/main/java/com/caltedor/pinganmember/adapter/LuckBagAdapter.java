/*
 * Lists coupon records, one row per entry, showing the seller name, amount, type and a trimmed
 * draw time. A row's four TextViews are looked up once on inflation and cached in a holder set as
 * the view's tag, so recycled rows only rebind text.
 */
package com.caltedor.pinganmember.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.activity.MyLuckBagActivity;
import com.caltedor.pinganmember.bean.HBCouponBean;

import java.util.List;

public class LuckBagAdapter extends BaseAdapter{


    private MyLuckBagActivity activity;
    private List<HBCouponBean.ListEntity> items;
    private LayoutInflater inflater;

    public LuckBagAdapter(MyLuckBagActivity activity, List<HBCouponBean.ListEntity> items) {
        this.activity = activity;
        this.items = items;
        inflater = LayoutInflater.from(activity);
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
       LuckBagViewHolder holder = null;
       if(convertView == null){
            convertView = inflater.inflate(R.layout.item_my_luckbag, null);
            holder = new LuckBagViewHolder();
            holder.comeView = (TextView)convertView.findViewById(R.id.luckBag_come);
            holder.typeView = (TextView)convertView.findViewById(R.id.luckBag_type);
            holder.timeView = (TextView)convertView.findViewById(R.id.luckBag_time);
            holder.countView = (TextView)convertView.findViewById(R.id.luckBag_count);
            convertView.setTag(holder);
       }else {
            holder = (LuckBagViewHolder) convertView.getTag();
       }

       // Each field is read from the entry at this position and written on every call, so reused
       // rows never show values from an earlier item.
       holder.comeView.setText(items.get(position).getSellerName());
       holder.countView.setText(items.get(position).getDrawAmount());
       holder.typeView.setText(items.get(position).getRedpacketType());
        // Drops the last ten characters of the draw time before prefixing the label, so a
        // 19-character value keeps its first 9. A value shorter than ten characters makes
        // substring throw StringIndexOutOfBoundsException.
        String time = items.get(position).getDrawTime().substring(0,items.get(position).getDrawTime().length()-10);
        holder.timeView.setText("领取时间 "+time);
       return convertView;
    }

    private class LuckBagViewHolder{
        private TextView comeView,typeView,timeView,countView;
    }
}
