/*
 * Shows comment images full-screen in a ViewPager, with a circle indicator below. The image URLs
 * come from the "picUrl" extra and the starting page from "position". The xUtils annotations name
 * the layout and the two views, which onCreate uses.
 */
package com.caltedor.pinganmember.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.adapter.PhotoPagerAdapter;
import com.caltedor.pinganmember.view.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_comment_pic)
public class CommentPicActivity extends BaseActivity {
	private int position;
	private PhotoPagerAdapter adapter;
	@ViewInject(R.id.viewPager)
	private ViewPager viewPager;
	@ViewInject(R.id.viewIndicator)
	private CirclePageIndicator indicator;
	private List<String> picUrls = new ArrayList<String>();

	private void initScreenSize() {
		adapter = new PhotoPagerAdapter(this, picUrls);
		viewPager.setAdapter(adapter);
		indicator.setViewPager(viewPager);
		indicator.setFillColor(Color.RED);
		indicator.setPageColor(Color.GRAY);
		indicator.setRadius(6);
		indicator.setStrokeWidth(10);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitleBar(false);
		position = getIntent().getIntExtra("position", 0);
		// Replaces the initial empty list; the adapter is built afterwards, so it gets the list
		// from the intent.
		picUrls = getIntent().getStringArrayListExtra("picUrl");
		initScreenSize();
		// Runs after setAdapter, so the page exists; a missing extra opens page 0.
		viewPager.setCurrentItem(position);
	}

}
