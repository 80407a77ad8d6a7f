/*
 * Binds order records to rows of the item_order_list layout. Each row shows the store name and
 * logo, the order body, a status label, refund and term flags, a store count and the paid amount.
 * Each row's views are found once and cached in a ViewHolder kept as the view's tag, then rebound
 * on every getView call. Tapping the row opens OrderDetailActivity with the whole order as a
 * serializable extra, and tapping the logo opens StoreHomePageActivity with the seller id. Both
 * listeners read the shared orders list at click time.
 */
package com.caltedor.pinganmember.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.activity.BusinessHomepage.StoreHomePageActivity;
import com.caltedor.pinganmember.activity.ordermanager.OrderDetailActivity;
import com.caltedor.pinganmember.config.AppConfig;
import com.caltedor.pinganmember.bean.ordermanager.OrderListDetailBean;
import com.caltedor.pinganmember.utils.NumberUtils;

import java.io.Serializable;
import java.util.List;

import org.xutils.image.ImageOptions;

public class OrderListAdapter extends BaseAdapter {
    private List<OrderListDetailBean> orders;
    private Context context;
    private ImageOptions imageOptions;

    public OrderListAdapter(Context context, List<OrderListDetailBean> orders) {
        this.context = context;
        this.orders = orders;
        // Every row shares one options object: images are cropped, and img_addefault shows both
        // while loading and when loading fails.
        imageOptions = new ImageOptions.Builder().setCrop(true).setLoadingDrawableId(R.drawable.img_addefault)
                .setFailureDrawableId(R.drawable.img_addefault).build();
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing parent with attach set to false lets the row take its layout params from the
            // list without being added to it here.
            convertView = LayoutInflater.from(context).inflate(R.layout
                    .item_order_list, parent, false);
            holder.clickArea = (LinearLayout) convertView.findViewById(R.id.click_area);
            holder.storeName = (TextView) convertView.findViewById(R.id.store_name);
            holder.cardName = (TextView) convertView.findViewById(R.id.card_name);
            holder.statusText = (TextView) convertView.findViewById(R.id.order_status);
            holder.realPayText = (TextView) convertView.findViewById(R.id.real_pay_money);
            holder.storeImage = (ImageView) convertView.findViewById(R.id.store_iv);
            holder.backFlag = (TextView) convertView.findViewById(R.id.backFlag);
            holder.backTypeFlag = (TextView) convertView.findViewById(R.id.backTypeFlag);
            holder.limitFlag = (TextView) convertView.findViewById(R.id.limitFlag);
            holder.storeNumFlag = (TextView) convertView.findViewById(R.id.storeNumFlag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderListDetailBean order = orders.get(position);
        holder.storeName.setText(order.getStoreSign());
        // The full image address is the base URL followed by the order's logo path, and xUtils
        // loads it into the cached ImageView.
        org.xutils.x.image().bind(holder.storeImage, AppConfig.getBaseUrl() + order.getSellerLogoUrl
                (), imageOptions);
        holder.cardName.setText(order.getBody());
        // Only statuses "0", "1" and "6" set the text. Any other status clears the text.
        if ("0".equals(order.getOrderStatus())) {
            holder.statusText.setText("已支付");
            holder.statusText.setTextColor(context.getResources().getColor(R.color.orange));
        } else if ("1".equals(order.getOrderStatus())) {
            holder.statusText.setText("已关闭");
            holder.statusText.setTextColor(context.getResources().getColor(R.color.grgray));
        } else if ("6".equals(order.getOrderStatus())) {
            holder.statusText.setText("处理中");
            holder.statusText.setTextColor(context.getResources().getColor(R.color.orange));
        } else {
            holder.statusText.setText("");
        }
        // A refund flag of exactly "Y" shows refundable, and a due sign of "0" shows refundable at
        // expiry. Any other value, including null, gives the negative label.
        holder.backFlag.setText("Y".equals(order.getFlagRefund()) ? "可退" : "不可退");
        holder.backTypeFlag.setText("0".equals(order.getDueSign()) ? "到期可退" : "到期不可退");
        // For example, a continued day of 3 shows "3个月", and a probation store value of 5 shows
        // "5店".
        holder.limitFlag.setText(order.getContinuedDay() + "个月");
        holder.storeNumFlag.setText(order.getProbationStore() + "店");
        // The total fee goes through NumberUtils.round with two places and gets the yuan sign in
        // front.
        holder.realPayText.setText("¥" + NumberUtils.round(order.getTotalFee(), 2, true));
        // Listeners are set on every bind and replace those of whatever row this view showed
        // before, so a recycled view opens the order now at this position.
        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                // The cast needs the bean to implement Serializable; otherwise the click throws
                // ClassCastException.
                intent.putExtra("OrderListDetailBean", (Serializable) orders.get(position));
                context.startActivity(intent);
            }
        });
        holder.storeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StoreHomePageActivity.class);
                intent.putExtra("seller_cust_id", orders.get(position).getSellerId());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        LinearLayout clickArea;
        TextView storeName;
        TextView cardName;
        TextView statusText;
        TextView realPayText;
        TextView backFlag; //是否可退 Y可退
        TextView backTypeFlag; //是否到期可退 0到期可退
        TextView limitFlag; //期限
        TextView storeNumFlag; //可用门店数
        ImageView storeImage;
    }
}
