/*
 * Lists StoreBean entries as rows showing each store's name and distance, with a tag-held holder
 * so recycled rows skip view lookups.
 */
package com.caltedor.pinganmember.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.bean.StoreBean;

import java.util.List;

public class StoreLocationAdapter extends BaseAdapter{
private Context context;
private List<StoreBean>stores;

public StoreLocationAdapter(Context context, List<StoreBean> stores) {
        this.context=context;
        this.stores=stores;
        }

@Override
public int getCount() {
        return stores.size();
        }

@Override
public Object getItem(int i) {
        return stores.get(i);
        }

@Override
public long getItemId(int i) {
        return i;
        }

@Override
public View getView(int i, View view, ViewGroup viewGroup) {
        StoreLocationViewHolder holder=null;
        if (view==null){
        holder=new StoreLocationViewHolder();
        // Inflated against the list as parent with attachToRoot false, so the root's XML layout
        // params apply while the ListView still adds the row itself.
        view= LayoutInflater.from(context).inflate(R.layout.item_suit_shop_loc,viewGroup,false);
        holder.shopNameView= (TextView) view.findViewById(R.id.shop_name);
        holder.distanceView= (TextView) view.findViewById(R.id.suit_shop_dist);

        view.setTag(holder);
        }else{
        holder= (StoreLocationViewHolder) view.getTag();
        }
        holder.shopNameView.setText(stores.get(i).getStoreName());
        // Distance is shown exactly as the bean's string holds it; no unit or formatting is added
        // here.
        holder.distanceView.setText(stores.get(i).getDistance());
        return view;
        }
/**
 * Holds the two TextViews found once per new row.
 */
private class StoreLocationViewHolder{
    TextView shopNameView;
    TextView distanceView;

}
}
