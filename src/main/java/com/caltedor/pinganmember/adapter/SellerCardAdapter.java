/*
 * Renders SellerCardBean list entries as card rows for GetSellerCardActivity. Views are injected
 * by xUtils into a holder kept on the row tag. Each bind then picks the card's background and type
 * label from its product-type flag and builds the info line from the refund, due and store fields.
 */
package com.caltedor.pinganmember.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.activity.GetSellerCardActivity;
import com.caltedor.pinganmember.bean.SellerCardBean;
import com.caltedor.pinganmember.view.InclineTextview;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SellerCardAdapter extends BaseAdapter {
    private GetSellerCardActivity activity;
    private List<SellerCardBean.ListEntity> cards;
    private LayoutInflater inflater;

    public SellerCardAdapter(GetSellerCardActivity activity, List<SellerCardBean.ListEntity> cards) {
        this.activity = activity;
        this.cards = cards;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int i) {
        return cards.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SellerCardViewHolder holder=null;
        if (view==null){
            view=View.inflate(activity, R.layout.cardbag_discount, null);
            holder=new SellerCardViewHolder();
            x.view().inject(holder,view);
            view.setTag(holder);
        }else {
            holder= (SellerCardViewHolder) view.getTag();
        }
        holder.businessNameView.setText(cards.get(i).getProductName());
        // Flags "0" to "3", compared as strings, select discount, count, time-limited and
        // buy-and-get cards; any other value changes neither background nor label, so a recycled
        // row keeps those of the card it showed before.
        if ("0".equals(cards.get(i).getFlagProductType())){
            holder.cardLayout.setBackgroundResource(R.drawable.bg_cardb_discount);
            holder.cardTypeView.setText("打折卡");
        }else if ("1".equals(cards.get(i).getFlagProductType())){
            holder.cardLayout.setBackgroundResource(R.drawable.bg_cardb_time);
            holder.cardTypeView.setText("次数卡");
        }else if ("2".equals(cards.get(i).getFlagProductType())){
            holder.cardLayout.setBackgroundResource(R.drawable.shape_card_angle_purple);
            holder.cardTypeView.setText("时效卡");
        }else if ("3".equals(cards.get(i).getFlagProductType())){
            holder.cardLayout.setBackgroundResource(R.drawable.bg_cardb_present);
            holder.cardTypeView.setText("买送卡");
        }
        holder.mmcView.setText(cards.get(i).getProductParam());
        // Type "2" cards leave out the due sign; the others join three fields with tabs, e.g.
        // refund "R", due "D" and store "S" give "R\tD\tS".
        if ("2".equals(cards.get(i).getFlagProductType())){
            holder.infoView.setText(cards.get(i).getFlagRefund()+"\t"+cards.get(i).getProbationStore());
        }else {
            holder.infoView.setText(cards.get(i).getFlagRefund()+"\t"+cards.get(i).getDueSign()+"\t"+cards.get(i).getProbationStore());
        }
        // The validity label is prefixed to the continued-day value exactly as the bean holds it.
        holder.dateView.setText("有效期："+cards.get(i).getProductContinuedDay());
        // Fixed text, the same on every card.
        holder.protectView.setText("示例金融全程保障资金安全");
        return view;
    }

    private class SellerCardViewHolder {
        @ViewInject(R.id.cardBag_item_discount)
        private RelativeLayout cardLayout;
        @ViewInject(R.id.cardBag_businessName_discount)
        private TextView businessNameView;
        @ViewInject(R.id.cardBag_cardType)
        private InclineTextview cardTypeView;
        @ViewInject(R.id.cardBag_mmc_discount)
        private TextView mmcView;
        @ViewInject(R.id.cardBag_info_discount)
        private TextView infoView;
        @ViewInject(R.id.cardBag_protect)
        private TextView protectView;
        @ViewInject(R.id.cardBag_date_discount)
        private TextView dateView;
    }
}
