/*
 * Binds trade records into a four-text row through the base list adapter, which supplies the
 * layout id and a holder for finding views. convert fills in the description, signed amount, date
 * and an optional status label for one item.
 */
package com.caltedor.pinganmember.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.adapter2.BaseListAdapter;
import com.caltedor.pinganmember.adapter2.ViewHolder;
import com.caltedor.pinganmember.bean.IncTradeListBean;

import java.util.List;

public class IncTradeAdapter extends BaseListAdapter<IncTradeListBean> {

    public IncTradeAdapter(Context context, List<IncTradeListBean> beans) {
        super(context, beans);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_inctrade;
    }


    @Override
    public void convert(ViewHolder holder, IncTradeListBean item,int position) {

        TextView tradeDesc = (TextView) holder.findView(R.id.textview1);
        TextView tradeAmt = (TextView) holder.findView(R.id.textview2);
        TextView tradeDate = (TextView) holder.findView(R.id.textview3);
        TextView tradeStatus = (TextView) holder.findView(R.id.textview4);

        tradeDesc.setText(item.getTradeDesc());
        // The amount string is parsed as a double, so null or non-numeric text throws. A value
        // such as 12.5 shows as +12.5元 in one colour, while 0 or -3 keep their own text and take
        // the other colour.
        if (Double.parseDouble(item.getTradeAmt())>0){
            tradeAmt.setText("+" + item.getTradeAmt() + "元");
            tradeAmt.setTextColor(Color.parseColor("#6DB900"));
        }else {
            tradeAmt.setText(item.getTradeAmt() + "元");
            tradeAmt.setTextColor(Color.parseColor("#EA5405"));
        }
        // Cleared first so a recycled row shows no status unless the checks below match.
        tradeStatus.setText("");

        tradeDate.setText(item.getTradeDate());
        // Only these two trade type values get a status. Codes 0, 1 and 2 each set their own label
        // and colour, and any other code leaves the text empty.
        if ("130".equals(item.getTradeType())||"提现".equals(item.getTradeType())) {
            if ("0".equals(item.getTradeStatus())) {
                tradeStatus.setText("处理成功");
                tradeStatus.setTextColor(Color.parseColor("#24b14d"));
            }
            if ("1".equals(item.getTradeStatus())) {
                tradeStatus.setText("处理中");
                tradeStatus.setTextColor(Color.parseColor("#ea5404"));
            }
            if ("2".equals(item.getTradeStatus())) {
                tradeStatus.setText("处理失败");
                tradeStatus.setTextColor(Color.parseColor("#fd0310"));
            }
        }


    }
}
