/*
 * Lists StoreBean entries as rows with a radio button and a store name, checking the button from
 * each bean's selected flag.
 */
package com.caltedor.pinganmember.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.bean.StoreBean;

import java.util.ArrayList;

public class StoreAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<StoreBean> stores;

    public StoreAdapter(Context context, ArrayList<StoreBean> stores) {
        this.context = context;
        this.stores = stores;
    }

    @Override
    public int getCount() {
        return stores.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position as a boxed Integer, so callers of getItem receive an index and not
        // a StoreBean.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        StoreViewHolder holder=null;
        if (view==null){
            view=View.inflate(context, R.layout.item_storelist,null);
            holder=new StoreViewHolder();
            holder.radioButton= (RadioButton) view.findViewById(R.id.radiobtn1);
            holder.nameView= (TextView) view.findViewById(R.id.textview1);
            view.setTag(holder);
        }else{
            holder= (StoreViewHolder) view.getTag();
        }
        // The checked state is set from the bean on every bind, because a recycled row would
        // otherwise keep the previous row's state.
        holder.radioButton.setChecked(stores.get(i).isSelected());
        holder.nameView.setText(stores.get(i).getStoreName());

        return view;
    }


    /**
     * Child views of one row, found once per inflated row and kept on its tag.
     */
    class StoreViewHolder{
        private RadioButton radioButton;
        private TextView nameView;
    }
}
