/*
 * Binds each account card bean to a card-shaped row: name, type, content, a refund/due/amount line
 * and the expiry date, on a background chosen by product type. Rows are recycled, so each bind
 * first resets all text to white and hides the closed flag. After that, a non-empty close type
 * turns the row grey, sets the flag text and swaps in the overdue background. The background is
 * applied once at the end, after both the type step and the close-type step have had a chance to
 * choose it.
 */
package com.caltedor.pinganmember.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.bean.VaCardAcctListBean;
import com.caltedor.pinganmember.view.InclineTextview;

import java.util.ArrayList;

/**
 * 账户列表的适配器
 */
public class CardAcctAdapter extends BaseAdapter {

    private ArrayList<VaCardAcctListBean> cards;

    private Context context;

    public CardAcctAdapter(Context context, ArrayList<VaCardAcctListBean> cards) {
        this.context = context;
        this.cards = cards;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        CardAcctHolder holder = null;
        // The bean and its content string are read first because the string is used both for
        // display and for the parse further down.
        VaCardAcctListBean bean = cards.get(position);
        String productCon =    bean.getProductCon();

        if (view == null) {
            view = View.inflate(context, R.layout.cardbag_count, null);
            holder = new CardAcctHolder();

            holder.cardItemLayout = (RelativeLayout) view.findViewById(R.id.cardBag_item_count);
            holder.businessNameView = (TextView) view.findViewById(R.id.cardBag_businessName_discount);
            holder.typeView = (InclineTextview) view.findViewById(R.id.cardType);
            holder.paramView = (TextView) view.findViewById(R.id.cardBag_mmc_count);
            holder.infoView = (TextView) view.findViewById(R.id.cardBag_info_count);
            holder.dateView = (TextView) view.findViewById(R.id.cardBag_date_count);
            holder.protectView = (TextView) view.findViewById(R.id.cardBag_protect);
            //默认隐藏过时
            holder.overtimeFlagView = (TextView) view.findViewById(R.id.overtime_flag);
            view.setTag(holder);
        } else {
            holder = (CardAcctHolder) view.getTag();
        }

        holder.businessNameView.setText(bean.getProductName());
        holder.typeView.setText(bean.getProductType());
        holder.paramView.setText(productCon);
        // White text and a hidden flag are restored on every bind so a row reused from a closed
        // card does not stay grey.
        holder.businessNameView.setTextColor(Color.parseColor("#FFFFFF"));
        holder.paramView.setTextColor(Color.parseColor("#FFFFFF"));
        holder.infoView.setTextColor(Color.parseColor("#FFFFFF"));
        holder.dateView.setTextColor(Color.parseColor("#FFFFFF"));
        holder.protectView.setTextColor(Color.parseColor("#FFFFFF"));
        holder.overtimeFlagView.setTextColor(Color.parseColor("#FFFFFF"));
        holder.overtimeFlagView.setVisibility(View.GONE);
        //设置单笔充值的金额,单笔消费的最小额度,卡内限额,没设限额则不显示
        StringBuffer buffer = new StringBuffer();
        // Only non-empty parts are joined, and each of the first two is followed by a space. For
        // example, refund "A", an empty due sign and amount "100" give "A 100".
        if (!TextUtils.isEmpty(bean.getFlagRefund())) {
            buffer.append(bean.getFlagRefund() + " ");
        }
        if (!TextUtils.isEmpty(bean.getDueSign())) {
            buffer.append(bean.getDueSign() + " ");
        }
        if (!TextUtils.isEmpty(bean.getStoreAmount())) {
            buffer.append(bean.getStoreAmount());
        }
        holder.infoView.setText(buffer);
        // When the expiry is empty the date view is cleared, so a recycled row shows no old date.
        if (!TextUtils.isEmpty(bean.getDatProdExpire())) {
            holder.dateView.setText(bean.getDatProdExpire() + " 到期");
        } else {
            holder.dateView.setText("");
        }

        // Zero means no drawable has been chosen. A product type flag outside "0" to "3" leaves it
        // at zero.
        int background = 0;
        switch (bean.getFlagProductType())
        {
            case "0":
                background = R.drawable.bg_cardb_discount;
                break;
            case "1":
                background = R.drawable.bg_cardb_time;
                break;
            case "2":
                background = R.drawable.shape_card_angle_purple;
                break;
            case "3":
                background = R.drawable.bg_cardb_present;
                break;
        }


        // Any non-empty close type shows the flag and greys the row. A value other than "0", "1"
        // or "2" still does this, but it keeps the type background and whatever flag text the view
        // already holds.
        String proCloseType = cards.get(position).getProCloseType();
        if (!TextUtils.isEmpty(proCloseType)) {
            holder.overtimeFlagView.setVisibility(View.VISIBLE);
            //如果是已经有过时标识，那么更改样式（背景更个，字体变灰色）
            holder.businessNameView.setTextColor(Color.parseColor("#aaaaaa"));
            holder.paramView.setTextColor(Color.parseColor("#aaaaaa"));
            holder.infoView.setTextColor(Color.parseColor("#aaaaaa"));
            holder.dateView.setTextColor(Color.parseColor("#aaaaaa"));
            holder.protectView.setTextColor(Color.parseColor("#aaaaaa"));
            holder.overtimeFlagView.setTextColor(Color.parseColor("#aaaaaa"));

            //0主动退卡
            //1到期退卡
            //2消费完
            if ("0".equals(proCloseType)) {
                holder.overtimeFlagView.setText("主动退卡");
                background = R.drawable.bg_cardb_overdue;
            }
            if ("1".equals(proCloseType)) {
                holder.overtimeFlagView.setText("到期退卡");
                background = R.drawable.bg_cardb_overdue;
            }
            if ("2".equals(proCloseType)) {
                holder.overtimeFlagView.setText("消费完");
                background = R.drawable.bg_cardb_overdue;
            }
        }

        // The last character of the content string is dropped and the rest must parse as a number,
        // so "8.5X" gives 8.5. An empty string fails in substring, and a non-numeric one fails in
        // parseDouble.
        double parseDouble = Double.parseDouble(productCon.substring(0,productCon.length()-1));
        if (0.0 != parseDouble) {
            if ("8".equals(bean.getFlagCardStatus()))
            {
            }
        }

        // With no chosen drawable the layout keeps the background it already has, which on a
        // recycled row is the one set for its earlier card.
        if (background != 0) {
            holder.cardItemLayout.setBackgroundResource(background);
        }


        return view;
    }

    class CardAcctHolder {
        private RelativeLayout cardItemLayout;
        private TextView businessNameView, paramView, infoView, dateView, protectView , overtimeFlagView;
        private InclineTextview typeView;
    }
}
