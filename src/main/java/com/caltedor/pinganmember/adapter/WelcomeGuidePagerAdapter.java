/*
 * Pages through a fixed array of drawable ids for the welcome guide. It creates a new stretched
 * ImageView for each page and removes the view when the pager drops that page.
 */
package com.caltedor.pinganmember.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caltedor.pinganmember.activity.WelcomeActivity;

/**
 * 程序引导页的ViewPager的数据适配器
 */
public class WelcomeGuidePagerAdapter extends PagerAdapter {

    private int[] imageResIds;
    private WelcomeActivity activity;

    public WelcomeGuidePagerAdapter(WelcomeActivity activity, int[] imageResIds) {
        this.activity = activity;
        this.imageResIds = imageResIds;
    }

    /**
     * 返回要滑动的VIew的个数 *
     */
    @Override
    public int getCount() {
        return imageResIds.length;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as its key, so an identity check is enough
        // to match a view to its object.
        return arg0 == arg1;
    }

    /**
     * 从指定的position创建page *
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ImageView imageView = new ImageView(activity);
        imageView.setImageResource(imageResIds[position]);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // The view is added to the container here because the pager does not add it.
        container.addView(imageView);

        return imageView;
    }

    /**
     * 销毁指定的page *
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView returned above, so it can be removed directly.
        container.removeView((View) object);
    }

}
