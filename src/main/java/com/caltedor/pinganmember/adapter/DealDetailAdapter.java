/*
 * Renders transaction records through BaseListAdapter, which takes the row layout from getLayoutId
 * and calls convert once per row with a view holder. A row's wording depends on the adapter-wide
 * tradeType, fixed at construction, and on each record's tradeCode from "10" to "14". Under
 * tradeType "1" several amounts are worded as counts (次); "3" and every other value word them in
 * 元. The evaluate button reads "查看评价" or "立即评价" depending on the record's evaluation flag. It is
 * hidden for codes 10, 13 and 14, and its taps are passed to the listener with the row position.
 */
package com.caltedor.pinganmember.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.adapter2.BaseListAdapter;
import com.caltedor.pinganmember.adapter2.ViewHolder;
import com.caltedor.pinganmember.bean.DealDetailListBean;

import java.util.List;

public class DealDetailAdapter extends BaseListAdapter<DealDetailListBean> {

    /**
     * Receives evaluate-button taps. It must be non-null, because the click handler calls it
     * unconditionally.
     */
    private OnEvaluateClickListener clickListener;
    private String tradeType;

    /**
     * tradeType must not be null, because convert calls equals on it. Every record's tradeCode
     * must also be non-null.
     */
    public DealDetailAdapter(Context context, OnEvaluateClickListener clickListener, String tradeType, List<DealDetailListBean> data) {
        super(context, data);
        this.clickListener = clickListener;
        this.tradeType = tradeType;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dealdetail;
    }

    @Override
    public void convert(ViewHolder holder, DealDetailListBean item, final int position) {
        TextView titleView = (TextView) holder.findView(R.id.textview1);
        TextView contentView = (TextView) holder.findView(R.id.textview2);
        TextView dateView = (TextView) holder.findView(R.id.textview3);
        TextView nameView = (TextView) holder.findView(R.id.textview4);
        TextView evaluateView = (TextView) holder.findView(R.id.textview5);

        // The listener is reset on every convert, so a reused row reports its current position
        // rather than an old one.
        evaluateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onEvaluateClick(position);
            }
        });

        titleView.setText(item.getStoreSign() + item.getSellerCustName());
        dateView.setText(item.getTradeTypeStatus() + " " + item.getTradeDate() + " " + item.getTradeTime());
        // The button is made visible on every bind before the code checks run. A reused row hidden
        // by an earlier code 10, 13 or 14 record therefore shows it again.
        evaluateView.setVisibility(View.VISIBLE);
        if (item.isFlagEvaluation()) {
            evaluateView.setText("查看评价");
            evaluateView.setTextColor(Color.parseColor("#ea5404"));
            evaluateView.setBackgroundResource(R.drawable.textview_bg_white);
        } else {
            evaluateView.setText("立即评价");
            evaluateView.setTextColor(Color.parseColor("#ffffff"));
            evaluateView.setBackgroundResource(R.drawable.textview_bg_orange);
        }
        // A tradeCode outside "10" to "14" matches no branch, and the content text is not set.
        if (tradeType.equals("1")) {
            if (item.getTradeCode().equals("10")) {
                // For example, an original price of 10 and a trade amount of 199 give "卡面值 10次
                // 实付 199元".
                contentView.setText("卡面值 " + item.getOriginalPrice()
                        + "次   实付 " + item.getTradeAmt() + "元");
                evaluateView.setVisibility(View.GONE);
            } else if (item.getTradeCode().equals("11")) {
                contentView.setText("消费 " + item.getPayTimes() + "次  实付" + item.getPayTimes() + "次");
            } else if (item.getTradeCode().equals("12")) {
                contentView.setText("退款 1次");
            } else if (item.getTradeCode().equals("13")) {
                evaluateView.setVisibility(View.GONE);
                contentView.setText("提现成功 " + item.getOriginalPrice() + "元");
            } else if (item.getTradeCode().equals("14")) {
                evaluateView.setVisibility(View.GONE);
                contentView.setText("卡余额 " + item.getOriginalPrice() + "次  退款金额 " + item.getTradeAmt() + "元");
            }
        } else if (tradeType.equals("3")) {
            if (item.getTradeCode().equals("10")) {
                contentView.setText("卡面值 " + item.getOriginalPrice() + "元   实付 " + item.getTradeAmt() + "元");
                evaluateView.setVisibility(View.GONE);
            } else if (item.getTradeCode().equals("11")) {
                contentView.setText("消费 " + item.getOriginalPrice() + "元   实付 " + item.getTradeAmt() + "元");
            } else if (item.getTradeCode().equals("12")) {
                contentView.setText("退款成功 " + item.getOriginalPrice() + "元");
            } else if (item.getTradeCode().equals("13")) {
                evaluateView.setVisibility(View.GONE);
                contentView.setText("提现成功 " + item.getOriginalPrice() + "元");
            } else if (item.getTradeCode().equals("14")) {
                evaluateView.setVisibility(View.GONE);
                contentView.setText("退卡成功 " + item.getOriginalPrice() + "元  实际退款 " + item.getTradeAmt() + "元");
            }
        } else {
            // Every tradeType other than "1" and "3" lands here, and its wording matches the "3"
            // branch line for line.
            if (item.getTradeCode().equals("10")) {
                contentView.setText("卡面值 " + item.getOriginalPrice() + "元   实付 " + item.getTradeAmt() + "元");
                evaluateView.setVisibility(View.GONE);
            } else if (item.getTradeCode().equals("11")) {
                contentView.setText("消费 " + item.getOriginalPrice() + "元   实付 " + item.getTradeAmt() + "元");
            } else if (item.getTradeCode().equals("12")) {
                contentView.setText("退款成功 " + item.getOriginalPrice() + "元");
            } else if (item.getTradeCode().equals("13")) {
                evaluateView.setVisibility(View.GONE);
                contentView.setText("提现成功 " + item.getOriginalPrice() + "元");
            } else if (item.getTradeCode().equals("14")) {
                evaluateView.setVisibility(View.GONE);
                contentView.setText("退卡成功 " + item.getOriginalPrice() + "元  实际退款 " + item.getTradeAmt() + "元");
            }
        }
    }

    /**
     * Implemented by the host, which gets only the row position and must look up the record
     * itself.
     */
    public interface OnEvaluateClickListener {
        void onEvaluateClick(int position);
    }
}
