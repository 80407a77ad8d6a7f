/*
 * Shows each picture URL as a cropped image loaded by xUtils, with a default banner drawable while
 * loading or on failure. Tapping any picture opens CommentPicActivity at that picture's index with
 * the full URL list.
 */
package com.caltedor.pinganmember.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.activity.BusinessHomepage.StoreHomePageActivity;
import com.caltedor.pinganmember.activity.CommentPicActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 商家详情页轮滚条的适配器
 */
public class BannerAdapter extends BaseAdapter {

    private List<String> picUrls;
    private ImageOptions imageOptions;

    private StoreHomePageActivity activity;

    public BannerAdapter(StoreHomePageActivity activity, List<String> picUrls) {
        this.activity = activity;
        this.picUrls = picUrls;

        // One options object is built here and shared by every bind. The same drawable covers both
        // loading and failure.
        imageOptions = new ImageOptions.Builder().setCrop(true).setLoadingDrawableId(R.drawable.banner_default)
                .setFailureDrawableId(R.drawable.banner_default).build();
    }

    @Override
    public int getCount() {
        return picUrls.size();
    }

    @Override
    public Object getItem(int i) {
        return picUrls.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        BannerHolder holder = null;
        if (view == null) {
            view = View.inflate(activity, R.layout.card_detail_vf_banner, null);
            holder = new BannerHolder();
            holder.image = (ImageView) view.findViewById(R.id.viewFlow_pic);
            view.setTag(holder);
        } else {
            holder = (BannerHolder) view.getTag();
        }

        // The bind runs on every call, so a recycled image view gets the new URL instead of the
        // old picture.
        x.image().bind(holder.image, picUrls.get(position), imageOptions);
        // Each bind sets a new listener that captures this row's position. For example, tapping
        // the third picture sends position 2.
        holder.image.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The list given to the constructor must be an ArrayList, or this cast throws
                // ClassCastException on tap.
                Intent intent = new Intent(activity, CommentPicActivity.class).putExtra("position", position).putStringArrayListExtra("picUrl", (ArrayList<String>) picUrls);
                activity.startActivity(intent);
            }
        });

        return view;
    }

    private class BannerHolder {
        private ImageView image;
    }
}
