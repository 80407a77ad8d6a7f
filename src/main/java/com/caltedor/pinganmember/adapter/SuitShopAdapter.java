/*
 * Binds StoreBean entries to store rows for SuitShopActivity, showing name, seller address,
 * distance and a rating derived from the grade level. Recycled rows reuse a holder stored on the
 * view tag. On each bind, tapping the row's layout opens MapActivity with the seller's
 * coordinates, address and store name, and tapping the phone icon opens the dialer with the seller
 * phone.
 */
package com.caltedor.pinganmember.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.activity.MapActivity;
import com.caltedor.pinganmember.activity.SuitShopActivity;
import com.caltedor.pinganmember.bean.StoreBean;

import java.util.List;

public class SuitShopAdapter extends BaseAdapter {
    private SuitShopActivity activity;
    private List<StoreBean> stores;
    private LayoutInflater inflater;

    public SuitShopAdapter(SuitShopActivity activity, List<StoreBean> stores) {
        this.activity = activity;
        this.stores = stores;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return stores.size();
    }

    @Override
    public Object getItem(int i) {
        return stores.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    @SuppressLint("WrongViewCast")
    public View getView(final int i, View view, ViewGroup viewGroup) {
        SuitShopViewHolder holder = null;
        if (view == null) {
            // No parent is given, so layout attributes on the XML root are not applied.
            view = inflater.inflate(R.layout.item_suit_shop, null);
            holder = new SuitShopViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.suit_name);
            holder.distanceView = (TextView) view.findViewById(R.id.suit_distance);
            holder.addressView = (TextView) view.findViewById(R.id.suit_address);
            holder.phoneView = (ImageView) view.findViewById(R.id.suit_phone);
            holder.ratingBar = (RatingBar) view.findViewById(R.id.suit_ratingbar);


            holder.layoutView = (LinearLayout) view.findViewById(R.id.layout1);


            // Tagging the holder lets later binds of this recycled row skip findViewById.
            view.setTag(holder);
        } else {
            holder = (SuitShopViewHolder) view.getTag();
        }
        holder.nameView.setText(stores.get(i).getStoreName());
        holder.addressView.setText(stores.get(i).getSellerAdd());
        // New listeners replace the old ones on each bind, so a recycled row opens the map for the
        // store now at i; i is final so the anonymous class can capture it.
        holder.layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(activity, MapActivity.class)
                        .putExtra("lat",stores.get(i).getSellerAddLati())
                        .putExtra("lng",stores.get(i).getSellerAddLong())
                        .putExtra("SellerAdd",stores.get(i).getSellerAdd())
                        .putExtra("storeSign",stores.get(i).getStoreName()));
            }
        });
        holder.distanceView.setText(stores.get(i).getDistance());
        // The grade level is parsed and halved, e.g. "9" gives a rating of 4.5; non-numeric text
        // throws NumberFormatException.
        holder.ratingBar.setRating(Float.parseFloat(stores.get(i).getGradeLevel())/2);
        holder.phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only prefills the number in the dialer, so no call permission is
                // involved.
                Intent intent=stores.get(i).getSellerPhone().equals("")?
                        new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+stores.get(i).getSellerPhone())):
                        new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+stores.get(i).getSellerPhone()));
                activity.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Child views of one row, looked up once when it is inflated.
     */
    private class SuitShopViewHolder {
        private TextView nameView;
        private TextView distanceView;
        private TextView addressView;
        private ImageView phoneView;
        private RatingBar ratingBar;
        private LinearLayout layoutView;
    }
}
