/*
 * Binds a list of card-connection product entries to ListView rows, caching each row's child views
 * in a holder stored as the row's tag. Every getView call rewrites all text fields and the seller
 * logo from the entry at that position, so a recycled row does not keep values from its earlier
 * position. The logo is loaded through xUtils with rounded, cropped options built once in the
 * constructor. Tapping the distance label starts MapActivity with the entry's latitude and
 * longitude as "lat" and "lng" extras.
 */
package com.caltedor.pinganmember.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.activity.MapActivity;
import com.caltedor.pinganmember.bean.CardConnectionListBean;
import com.caltedor.pinganmember.utils.ViewSizeHelper;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BusinessListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private FragmentActivity activity;
    private List<CardConnectionListBean.ListEntity> items;
    private ImageOptions imageOptions;
    /**
     * Screen width in pixels, read once in the constructor and not refreshed afterwards.
     */
    private int screenWidth;

    public BusinessListAdapter(FragmentActivity activity, List<CardConnectionListBean.ListEntity> items) {
        this.activity = activity;
        this.items = items;
        inflater = LayoutInflater.from(activity);
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // One options object serves every logo bind, and the default shop drawable is shown while
        // an image loads and when it fails.
        imageOptions = new ImageOptions.Builder()
                .setRadius(8)
                .setCrop(true)
                .setLoadingDrawableId(R.drawable.shop_default)
                .setFailureDrawableId(R.drawable.shop_default)
                .build();
    }

    @Override
    public int getCount() {
        // The list must be non-null, because size() is called on it directly; an empty list gives
        // no rows.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BusinessViewHolder viewHolder;
        // Only a freshly inflated row looks up its child views and sizes its logo. A recycled row
        // takes the holder back from its tag and skips those findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_business_listview, null);

            viewHolder = new BusinessViewHolder();
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.textview1);
            viewHolder.distanceView = (TextView) convertView.findViewById(R.id.textview3);
            viewHolder.logoView = (ImageView) convertView.findViewById(R.id.imageview1);
            viewHolder.descView = (TextView) convertView.findViewById(R.id.textview2);
            viewHolder.salesView = (TextView) convertView.findViewById(R.id.textview4);
            viewHolder.priceView = (TextView) convertView.findViewById(R.id.textview9);
            viewHolder.refundView = (TextView) convertView.findViewById(R.id.textview5);
            viewHolder.dueView = (TextView) convertView.findViewById(R.id.textview6);
            viewHolder.continuedDayView = (TextView) convertView.findViewById(R.id.textview7);
            viewHolder.probationView = (TextView) convertView.findViewById(R.id.textview8);

            // The logo width is 135/500 of the screen width, computed in integer arithmetic. For
            // example, 1080 px gives 145800 / 500, which is truncated to 291.
            ViewSizeHelper.getInstance(activity).setWidth(viewHolder.logoView, screenWidth * 135 / 500, 150, 93);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BusinessViewHolder) convertView.getTag();
        }
        x.image().bind(viewHolder.logoView, items.get(position).getSellerLogoUrl(), imageOptions);
        viewHolder.titleView.setText(items.get(position).getProductName());
        viewHolder.descView.setText(items.get(position).getProductCon());
        viewHolder.refundView.setText(items.get(position).getFlagRefund());
        viewHolder.dueView.setText(items.get(position).getDueSign());
        viewHolder.continuedDayView.setText(items.get(position).getProductContinuedDay());
        viewHolder.probationView.setText(items.get(position).getProbationStore());
        // A null or non-numeric sold amount makes parseDouble throw, and nothing here catches it.
        double money=Double.parseDouble(items.get(position).getSaledAmt());
        // Amounts above 10000 are shown in units of ten thousand, truncated. The cast applies
        // before the division, so 25800.5 becomes 25800 and then 25800 / 10000 = 2, which gives
        // "已售2万元+". Exactly 10000 takes the else branch and shows the raw string.
        if (money>10000.00) {
            viewHolder.salesView.setText("已售" + (int)money / 10000 + "万元+");
        } else {
            viewHolder.salesView.setText("已售" + items.get(position).getSaledAmt() + "元");
        }

        // Prepending "" turns the unit price into a String, so setText treats it as text.
        viewHolder.priceView.setText("" + items.get(position).getProdUnitPrice());
        viewHolder.distanceView.setText(items.get(position).getDistance());
        // A new listener replaces the one left from the row's previous position. It captures the
        // final position and reads the entry from the shared list when the tap happens, not when
        // the row is bound.
        viewHolder.distanceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, MapActivity.class)
                        .putExtra("lat", items.get(position).getSellerAddLati())
                        .putExtra("lng", items.get(position).getSellerAddLong()));
            }
        });
        return convertView;
    }

    /**
     * One holder per inflated row, kept in that row's tag for reuse.
     */
    private class BusinessViewHolder {
        private TextView titleView;
        private TextView distanceView;
        private ImageView logoView;
        private TextView descView;
        private TextView salesView;
        private TextView priceView;
        private TextView refundView;
        private TextView dueView;
        private TextView continuedDayView;
        private TextView probationView;
    }
}
