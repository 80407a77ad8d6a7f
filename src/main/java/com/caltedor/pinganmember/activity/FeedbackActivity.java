/*
 * Shows two feedback pages in a ViewPager: the question page at index 0 and the complaint page at
 * index 1. Two tab texts switch pages on tap, and a ViewPagerIndicator follows the pager.
 * initScreenSize sets the title, binds the views, builds the fragment list and hands it to the
 * pager adapter.
 */
package com.caltedor.pinganmember.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.adapter.FragmentListPagerAdapter2;
import com.caltedor.pinganmember.fragment.ComplaintFragment;
import com.caltedor.pinganmember.fragment.QuestionFragment;
import com.caltedor.pinganmember.titlebar.TitleBarFactory;
import com.caltedor.pinganmember.titlebar.TitleBarView;
import com.caltedor.pinganmember.view.ViewPagerIndicator;

import java.util.ArrayList;

public class FeedbackActivity extends BaseActivity {
	
	private ArrayList<Fragment> fragments;
	private QuestionFragment questionFragment;
	private ComplaintFragment complaintFragment;
	private FragmentListPagerAdapter2 pagerAdapter;
	private ViewPager viewPager;
	private ViewPagerIndicator indicator; //标签指示器
	private TextView tab1;
	private TextView tab2;
	
	//标签1的点击事件
	private View.OnClickListener tab1Listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// The check covers taps that arrive before initScreenSize has assigned the pager.
			if (viewPager != null) {
				viewPager.setCurrentItem(0);
			}
		}
	};
	//标签2的点击事件
	private View.OnClickListener tab2Listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			if(viewPager!=null){
				viewPager.setCurrentItem(1);
			}
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initScreenSize();
	}
	
	private void initScreenSize() {
		new TitleBarView(currentActivity, TitleBarFactory.createTitleBar(currentActivity, "意见反馈"));
		viewPager=(ViewPager) findViewById(R.id.viewpager);
		indicator=(ViewPagerIndicator) findViewById(R.id.indicator);
		tab1=(TextView) findViewById(R.id.textview3);
		tab2=(TextView) findViewById(R.id.textview4);
		
		tab1.setOnClickListener(tab1Listener);
		tab2.setOnClickListener(tab2Listener);
		indicator.setViewPager(viewPager);
		// initFragments must run before the adapter is created because it fills the list the
		// adapter gets; list order sets page order, which the tab listeners rely on with indexes 0
		// and 1.
		initFragments();
		pagerAdapter=new FragmentListPagerAdapter2(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		
	}
	
	//初始化fragment
	private void initFragments() {
		fragments=new ArrayList<Fragment>();
		questionFragment=new QuestionFragment();
		complaintFragment=new ComplaintFragment();
		// Question goes first and complaint second, matching tab1 → page 0 and tab2 → page 1.
		fragments.add(questionFragment);
		fragments.add(complaintFragment);
		
		
	}

}
