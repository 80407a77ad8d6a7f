/*
 * Lists connected sellers with logo, name, address and star rating, recycling rows through a
 * holder stored in each row's tag. A newly inflated row has its logo sized to a fraction of the
 * screen width. Each bind loads the logo through xUtils, using rounded, cropped options built once
 * and shared by all rows, and rewrites the text and rating from the entry at that position.
 */
package com.caltedor.pinganmember.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.bean.SellerConnectionListBean;
import com.caltedor.pinganmember.utils.ViewSizeHelper;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class SellerConnectionAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<SellerConnectionListBean.ListEntity> items;
    private FragmentActivity activity;
    private ImageOptions imageOptions;
    /**
     * Screen width in pixels, read once in the constructor and used only for logo sizing.
     */
    private int screenWidth;

    public SellerConnectionAdapter(FragmentActivity activity, List<SellerConnectionListBean.ListEntity> items) {
        this.activity = activity;
        this.items = items;
        inflater = LayoutInflater.from(activity);
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;

        // Shared by every logo bind; the default shop drawable covers both the loading and failed
        // states.
        imageOptions = new ImageOptions.Builder()
                .setRadius(8)
                .setCrop(true)
                .setLoadingDrawableId(R.drawable.shop_default)
                .setFailureDrawableId(R.drawable.shop_default)
                .build();
    }

    @Override
    public int getCount() {
        // The list must be non-null, because size() is called on it directly.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        SellerViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_connect_shop, null);

            viewHolder = new SellerViewHolder();
            viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.conn_shop_ratingbar);
            viewHolder.addressView = (TextView) convertView.findViewById(R.id.conn_shop_addr);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.conn_shop_name);
            viewHolder.logoView = (ImageView) convertView.findViewById(R.id.conn_shop_image);
            viewHolder.secondNameView = (TextView) convertView.findViewById(R.id.conn_shop_second_name);

            // The logo width is 135/500 of the screen width in integer arithmetic. For example,
            // 720 px gives 97200 / 500, which is truncated to 194.
            ViewSizeHelper.getInstance(activity).setWidth(viewHolder.logoView, screenWidth * 135 / 500, 150, 93);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SellerViewHolder) convertView.getTag();
        }

        x.image().bind(viewHolder.logoView, items.get(position).getSellerLogo(), imageOptions);
        viewHolder.nameView.setText(items.get(position).getSellerName());
        viewHolder.addressView.setText(items.get(position).getAddress());
        items.get(position).getAvgStarNum();
        // The rating is taken from a non-empty value and is halved, else it is cleared. "7" gives
        // 3.5 and "8" gives 4. Non-numeric text throws NumberFormatException.
        if (!"".equals(items.get(position).getAvgStarNum())&&items.get(position).getAvgStarNum()!=null){
            viewHolder.ratingBar.setRating(Float.parseFloat(items.get(position).getAvgStarNum())/2);
        } else {
            // Setting 0 clears the stars a recycled row may carry from its previous seller.
            viewHolder.ratingBar.setRating(0);
        }
        return convertView;
    }

    /**
     * One holder per inflated row, kept in that row's tag for reuse.
     */
    private class SellerViewHolder {
        private TextView nameView;
        private TextView secondNameView;
        private ImageView logoView;
        private TextView addressView;
        private RatingBar ratingBar;
    }
}
