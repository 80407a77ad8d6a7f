/*
 * Shows image URLs as grid cells. Each image is loaded through xUtils at 120 dp square with 8 dp
 * rounded corners, and the default shop drawable appears while loading and on failure. Every
 * getView call inflates a new cell; no recycled view is reused.
 */
package com.caltedor.pinganmember.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.caltedor.pinganmember.R;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ImageAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<String> imageUrls;
    /**
     * Reassigned on every getView call, so it refers only to the most recently created cell's
     * image.
     */
    private ImageView imageView;
    private ImageOptions imageOptions;

    public ImageAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
        inflater = LayoutInflater.from(context);
        imageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(8))
                .setLoadingDrawableId(R.drawable.shop_default)
                .setFailureDrawableId(R.drawable.shop_default)
                .build();
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells, so getView is never asked to read from it.
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return imageUrls == null ? null : imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored, and each call inflates a fresh cell.
        View view = inflater.inflate(R.layout.item_comment_image, null);
        imageView = (ImageView) view.findViewById(R.id.comment_image);
        x.image().bind(imageView, imageUrls.get(position), imageOptions);
        return view;
    }
}
