/*
 * Shows the member's orders as three lists in a pager with swiping turned off, kept in step with a
 * group of radio buttons. onCreate calls initScreenSize, which builds one OrderListFragment per
 * filter value, hands them to the pager adapter and wires two listeners: checking a button selects
 * its page, and selecting a page checks its button. A broadcast with action "BACK_TO_ORDERMAIN"
 * checks the first button, which moves the pager to page 0 through the radio listener. The
 * receiver is registered during creation and unregistered in onDestroy.
 */
package com.caltedor.pinganmember.activity.ordermanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.adapter.FragmentPagerListAdapter;
import com.caltedor.pinganmember.activity.BaseActivity;
import com.caltedor.pinganmember.fragment.ordermanager.OrderListFragment;
import com.caltedor.pinganmember.titlebar.TitleBarFactory;
import com.caltedor.pinganmember.titlebar.TitleBarView;
import com.caltedor.pinganmember.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/***
 * 订单管理
 * 
 *
 */
@ContentView(R.layout.activity_order_list)
public class OrderListActivity extends BaseActivity {

	@ViewInject(R.id.order_manager)
	private RadioGroup orderManagerGroup;

	@ViewInject(R.id.all)
	private RadioButton allRadio;

	@ViewInject(R.id.payed)
	private RadioButton payedRadio;
	
	@ViewInject(R.id.dealing)
	private RadioButton dealingRadio;

	@ViewInject(R.id.order_viewPager)
	private NoScrollViewPager viewPager;

	private OrderListFragment allFragment;
	private OrderListFragment payedFragment;
	private OrderListFragment dealingFragment;

	private List<Fragment> fragments = new ArrayList<Fragment>();

	private FragmentPagerListAdapter pagerAdapter;

	private void initScreenSize() {
		// 初始化titlebar
		new TitleBarView(currentActivity,
				TitleBarFactory.createTitleBar(currentActivity, "订单管理"));

		// The order of these adds fixes the page indexes that both switch statements rely on: 0 is
		// the "" list with allRadio, 1 the "6" list with dealingRadio, 2 the "0" list with
		// payedRadio. Reordering them means changing both switches.
		allFragment = new OrderListFragment("");
		dealingFragment = new OrderListFragment("6");
		payedFragment = new OrderListFragment("0");
		fragments.add(allFragment);
		fragments.add(dealingFragment);
		fragments.add(payedFragment);
		pagerAdapter = new FragmentPagerListAdapter(getSupportFragmentManager(),
				fragments);
		viewPager.setAdapter(pagerAdapter);
		
		viewPager.setNoScroll(true);//禁止左右滑动
		
		// The receiver field is set by its initializer when the activity is constructed, so it
		// exists here even though it is declared lower. This registration is paired with
		// unregisterReceiver in onDestroy.
		registerReceiver(backToMainReceiver, new IntentFilter("BACK_TO_ORDERMAIN"));

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {

				switch (position) {
				case 0:
					allRadio.setChecked(true);
					break;
				case 1:
					dealingRadio.setChecked(true);
					break;
				case 2:
					payedRadio.setChecked(true);
					break;

				}
			}

		});

		orderManagerGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.all:
							viewPager.setCurrentItem(0);
							break;
						case R.id.dealing:
							viewPager.setCurrentItem(1);
							break;
						case R.id.payed:
							viewPager.setCurrentItem(2);
							break;
						}
					}
				});
		
		// Checked only after both listeners are attached, so the change reaches onCheckedChanged
		// and moves the pager to page 1, making the "6" list the one first shown.
		dealingRadio.setChecked(true);

	}

	private BroadcastReceiver backToMainReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			allRadio.setChecked(true);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initScreenSize();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(backToMainReceiver);
		super.onDestroy();
	}
	
}
