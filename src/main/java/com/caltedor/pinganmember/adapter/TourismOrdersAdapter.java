/*
 * Shows one row per travel deposit order with its contract number, store, time, refund, amount,
 * project and status, and opens the order page on tap. Rows are recycled, so each bind resets the
 * status colour and the arrow before the status rules recolour them. A failed payment is shown as
 * pending in orange, and status "1" turns the text orange and hides the arrow.
 */
package com.caltedor.pinganmember.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.activity.TourismMargin.TourismOfPaiedActivity;
import com.caltedor.pinganmember.activity.TourismMargin.TourismOrdersActivity;
import com.caltedor.pinganmember.bean.TourismMargin.TourismOrdersBean;

import java.util.ArrayList;

public class TourismOrdersAdapter extends BaseAdapter {

    private TourismOrdersActivity activity;
    private LayoutInflater inflater;
    private ArrayList<TourismOrdersBean.TravelDeposit> orders;

    public TourismOrdersAdapter(TourismOrdersActivity activity, ArrayList<TourismOrdersBean.TravelDeposit> orders) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.orders = orders;
    }


    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int i) {
        return orders.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        TourismOrdersHolder Holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.item_tourism_order, null);
            Holder = new TourismOrdersHolder();
            Holder.nextArrowView = (ImageView) view.findViewById(R.id.iv_next);
            Holder.itemLayout = (LinearLayout) view.findViewById(R.id.ll_item_order);
            Holder.contractNumberView = (TextView) view.findViewById(R.id.tv_contract_number);
            Holder.createTimeView = (TextView) view.findViewById(R.id.tv_createTime);
            Holder.orderStatusDescView = (TextView) view.findViewById(R.id.tv_orderStatusDesc);
            Holder.projectNameView = (TextView) view.findViewById(R.id.tv_projectName);
            Holder.refundmentView = (TextView) view.findViewById(R.id.tv_refundment);
            Holder.storeNameView = (TextView) view.findViewById(R.id.tv_storeName);
            Holder.tradeAmtView = (TextView) view.findViewById(R.id.tv_tradeAmt);
            view.setTag(Holder);
        } else {
            Holder = (TourismOrdersHolder) view.getTag();
        }

        Holder.contractNumberView.setText(orders.get(position).getContractNo());
        Holder.storeNameView.setText(orders.get(position).getStoreName());
        Holder.createTimeView.setText(orders.get(position).getCreateTime());
        Holder.refundmentView.setText(orders.get(position).getRefundment());
        // The amount is prefixed with the yuan sign, so a trade amount of "100.00" shows as
        // "￥100.00".
        Holder.tradeAmtView.setText("￥" + orders.get(position).getTradeAmt());
        // The default colour is set before the status checks so a row reused from an orange one
        // returns to normal.
        Holder.orderStatusDescView.setTextColor(activity.getResources().getColor(R.color.font_color));
        // The literal text "null" from the data is shown as empty. Any other value, including an
        // empty one, is shown as is.
        if ("null".equals(orders.get(position).getProjectName())){
            Holder.projectNameView.setText("");
        }else {
            Holder.projectNameView.setText(orders.get(position).getProjectName());
        }

        // The failed-payment text is replaced with the pending-payment label in orange. All other
        // status texts are shown unchanged.
        if ("支付失败".equals(orders.get(position).getOrderStatusDesc())) {
            Holder.orderStatusDescView.setText("待支付");
            Holder.orderStatusDescView.setTextColor(activity.getResources().getColor(R.color.orange));
        } else {
            Holder.orderStatusDescView.setText(orders.get(position).getOrderStatusDesc());
        }

        // The status is stored on the holder, and the arrow check below reads it from there.
        Holder.orderStatus = orders.get(position).getOrderStatus();
        // On tap, the listener looks up the order again by the captured position. It passes that
        // order's status and deposit order id to TourismOfPaiedActivity.
        Holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, TourismOfPaiedActivity.class);
                intent.putExtra("orderStatus", orders.get(position).getOrderStatus());
                intent.putExtra("bailOrderId", orders.get(position).getBailOrderId());
                activity.startActivity(intent);
            }
        });

        // The arrow is made visible first and hidden only for status "1", so a recycled row does
        // not stay without it.
        Holder.nextArrowView.setVisibility(View.VISIBLE);
        if("1".equals(Holder.orderStatus)){
            Holder.orderStatusDescView.setTextColor(activity.getResources().getColor(R.color.orange));
            Holder.nextArrowView.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    private class TourismOrdersHolder {
        private ImageView nextArrowView;
        private LinearLayout itemLayout;
        private TextView contractNumberView;
        private TextView storeNameView;
        private TextView projectNameView;
        private TextView createTimeView;
        private TextView refundmentView;
        private TextView tradeAmtView;
        private TextView orderStatusDescView;
        private String orderStatus;

    }

}
