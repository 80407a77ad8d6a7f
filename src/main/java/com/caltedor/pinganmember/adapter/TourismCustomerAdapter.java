/*
 * Lists tourism customers from a TourismCustomerInfoBean as rows of four text fields: name,
 * credential type description, credential number and pay account. getView inflates
 * item_tourism_customer once per new row and caches its TextViews in a holder on the view tag. On
 * every bind, new or recycled, it writes the four values of the customer at that position.
 */
package com.caltedor.pinganmember.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.bean.TourismMargin.TourismCustomerInfoBean;

import java.util.ArrayList;

public class TourismCustomerAdapter extends BaseAdapter{
private Activity activity;
private ArrayList<TourismCustomerInfoBean.CustomerBean>customers;
/**
 * Built from the activity, so rows inflate with that activity's theme.
 */
private LayoutInflater inflater;

public TourismCustomerAdapter(Activity activity,ArrayList<TourismCustomerInfoBean.CustomerBean>customers) {
    this.activity=activity;
    this.customers=customers;

    inflater=LayoutInflater.from(activity);
}

@Override
public int getCount() {
        return customers.size();
        }

@Override
public Object getItem(int i) {
        return customers.get(i);
        }

@Override
public long getItemId(int i) {
        return i;
        }

@Override
public View getView(int i, View view, ViewGroup viewGroup) {
        TourismCustomerViewHolder holder=null;
        if (view==null){
            // With a null parent the root's XML layout params are not applied to the row.
            view=inflater.inflate(R.layout.item_tourism_customer,null);
            holder=new TourismCustomerViewHolder();
            holder.nameView= (TextView) view.findViewById(R.id.customer_tv_customerName);
            holder.credentialsTypeView= (TextView) view.findViewById(R.id.customer_tv_credecredentialsTypeDesc);
            holder.credentialsNoView= (TextView) view.findViewById(R.id.customer_tv_credentialsNo);
            holder.payAccountView= (TextView) view.findViewById(R.id.customer_tv_payAccout);
            view.setTag(holder);
        }else {
            holder= (TourismCustomerViewHolder) view.getTag();
        }
        // All four fields are written on each bind, so a recycled row shows none of its previous
        // customer's data.
        holder.nameView.setText(customers.get(i).getCustomerName());
        holder.credentialsTypeView.setText(customers.get(i).getCredecredentialsTypeDesc());
        holder.credentialsNoView.setText(customers.get(i).getCredentialsNo());
        holder.payAccountView.setText(customers.get(i).getPayAccout());
        return view;
        }

private class TourismCustomerViewHolder{
    private TextView nameView;
    private TextView credentialsTypeView;
    private TextView credentialsNoView;
    private TextView payAccountView;
}
}
