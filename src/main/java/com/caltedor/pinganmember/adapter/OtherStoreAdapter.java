/*
 * Binds each Store2Bean in a list to a store row showing name, address, distance and a star
 * rating, for the OtherStoreActivity it is built with. getView reuses recycled rows through a view
 * holder kept on the row's tag, then fills the text and attaches two click handlers. Tapping the
 * row's layout opens MapActivity with the store's coordinates, address and name, and tapping the
 * phone icon opens the dialer with the store's phone. The activity serves both as the inflater's
 * context and as the starter of those screens.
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
import com.caltedor.pinganmember.activity.BusinessHomepage.OtherStoreActivity;
import com.caltedor.pinganmember.activity.MapActivity;
import com.caltedor.pinganmember.bean.otherstoreinfo.Store2Bean;

import java.util.List;

public class OtherStoreAdapter extends BaseAdapter {
    private OtherStoreActivity activity;
    private List<Store2Bean> stores;
    private LayoutInflater inflater;

    public OtherStoreAdapter(OtherStoreActivity activity, List<Store2Bean> stores) {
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        OtherStoreViewHolder holder = null;
        if (view == null) {
            // With a null parent the root's XML layout attributes are not applied; the ListView
            // gives the row default params when it adds it.
            view = inflater.inflate(R.layout.item_suit_shop, null);
            holder = new OtherStoreViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.suit_name);
            holder.distanceView = (TextView) view.findViewById(R.id.suit_distance);
            holder.addressView = (TextView) view.findViewById(R.id.suit_address);
            holder.phoneView = (ImageView) view.findViewById(R.id.suit_phone);
            holder.ratingBar = (RatingBar) view.findViewById(R.id.suit_ratingbar);


            holder.layoutView = (LinearLayout) view.findViewById(R.id.layout1);


            // The holder rides on the view's tag so a recycled row skips the findViewById lookups.
            view.setTag(holder);
        } else {
            holder = (OtherStoreViewHolder) view.getTag();
        }
        holder.nameView.setText(stores.get(position).getSellerCustName());
        holder.addressView.setText(stores.get(position).getAddress());
        // Listeners are set on every bind, not only on inflation, because a recycled row must act
        // on its current position; the keys lat, lng, SellerAdd and storeSign are the extras
        // MapActivity is started with.
        holder.layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(activity, MapActivity.class)
                .putExtra("lat",stores.get(position).getAddLati())
                        .putExtra("lng",stores.get(position).getAddLong())
                        .putExtra("SellerAdd",stores.get(position).getAddress())
                        .putExtra("storeSign",stores.get(position).getSellerCustName()));
            }
        });
        holder.distanceView.setText(stores.get(position).getDistance());
        // The star number is parsed as a float and halved for the bar, e.g. "7" gives 3.5;
        // non-numeric text throws NumberFormatException.
        holder.ratingBar.setRating(Float.parseFloat(stores.get(position).getSellerStarNum())/2);
        holder.phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only fills the dialer with the number and the user places the call,
                // so no call permission is involved.
                Intent intent=stores.get(position).getPhone().equals("")?
                        new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+stores.get(position).getPhone())):
                        new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+stores.get(position).getPhone()));
                activity.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Caches one row's child views, found once when the row is inflated.
     */
    private class OtherStoreViewHolder {
        private TextView nameView;
        private TextView distanceView;
        private TextView addressView;
        private ImageView phoneView;
        private RatingBar ratingBar;
        private LinearLayout layoutView;
    }
}
