/*
 * Feeds a list or grid of comment images. Each row inflates a single ImageView layout once and
 * caches it in a holder stored as the view's tag. xUtils then loads the URL at that position using
 * one shared set of options. Count, item and id all come straight from the URL list.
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

public class CommentImageAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<String> imageUrls;
	private ImageOptions imageOptions;
	
	public CommentImageAdapter(Context context,List<String> imageUrls) {
		this.context = context;
		this.imageUrls = imageUrls;
		inflater = LayoutInflater.from(context);
		// Built once and reused for every row: corners are rounded by 5dp, images are decoded at
		// 120×120dp, and the same placeholder drawable shows while loading and on failure.
		imageOptions = new ImageOptions.Builder().setRadius(DensityUtil.dip2px(5))
				.setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
				.setLoadingDrawableId(R.drawable.shop_default)
				.setFailureDrawableId(R.drawable.shop_default).build();
	}
	
	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentImageViewHolder holder = null;
		// A recycled view already carries its holder in the tag, so findViewById runs only for
		// newly inflated rows.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_comment_image, null);
			holder = new CommentImageViewHolder();
			holder.imageView = (ImageView)convertView.findViewById(R.id.comment_image);
			convertView.setTag(holder);
		}else {
			holder = (CommentImageViewHolder) convertView.getTag();
		}
		
		x.image().bind(holder.imageView, imageUrls.get(position), imageOptions);
		
		return convertView;
	}

	private class CommentImageViewHolder{
		private ImageView imageView;
	}
	
}
