/*
 * Supplies one text row per bank name string from the given list, for choosing an account-opening
 * bank. Rows are reused through a holder kept in each view's tag.
 */
package com.caltedor.pinganmember.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltedor.pinganmember.R;

import java.util.List;

/**
 * 返回开户银行的适配器
 */

public class BankNameAdapter extends BaseAdapter {

    private List<String> bankNames;
    private Context context;

    public BankNameAdapter(Context context , List<String> bankNames) {
            this.context=context;
        this.bankNames = bankNames;
    }

    @Override
    public int getCount() {
        return bankNames.size();
    }

    @Override
    public Object getItem(int position) {
        return bankNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BankNameHolder holder = null;
        if (convertView == null) {
            holder = new BankNameHolder();
            // Inflating against the parent with attach set to false gives the row the parent's
            // layout params. The list view, not the inflater, then adds the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bank_name, parent , false);
            holder.nameView = (TextView) convertView.findViewById(R.id.bankname);
            convertView.setTag(holder);
        } else {
            holder = (BankNameHolder) convertView.getTag();
        }

        // The text is rebound on every call so a reused row does not keep the previous bank name.
        holder.nameView.setText(bankNames.get(position));
        return convertView;
    }

    private class BankNameHolder {
        TextView nameView;
    }
}
