/*
 * Pages through image URLs, inflating a fresh zoomable PhotoView page per position and loading its
 * image through xUtils with fit-centre scaling. The page view itself serves as the key object,
 * which is why isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.caltedor.pinganmember.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caltedor.pinganmember.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

import uk.co.senab.photoview.PhotoView;

public class PhotoPagerAdapter extends PagerAdapter {

	private Activity activity;
	private List<String> imageUrls;
	private ImageOptions imageOptions;
	
	public PhotoPagerAdapter(Activity activity,List<String> imageUrls) {
		this.activity = activity;
		this.imageUrls = imageUrls;
		// The same placeholder shows both while loading and on failure.
		imageOptions = new ImageOptions.Builder()
        .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
        .setLoadingDrawableId(R.drawable.banner_default)
		.setFailureDrawableId(R.drawable.banner_default)
        .build();
	}
	
	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container,
			int position) {
		// No page is reused: each call inflates a new view, and destroyItem drops it once the
		// pager discards that position.
		View view = LayoutInflater.from(activity).inflate(R.layout.item_photo_view, null);
		PhotoView photoView = (PhotoView)view.findViewById(R.id.comment_image);
		x.image().bind(photoView, imageUrls.get(position), imageOptions);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position,
			Object object) {
		container.removeView((View)object);
	}

}
