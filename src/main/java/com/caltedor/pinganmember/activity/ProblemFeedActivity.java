/*
 * Hosts a two-page pager for common questions and feedback. Page 0 is a ProblemFragment and page 1
 * a FeedBackFrament, switched either by two radio tabs or by swiping, with scroll callbacks
 * keeping the tab selection in step. Photo picking is started through startActivityForPhotos, and
 * the result returns to onActivityResult, which refills the shared selectedPhotos list and
 * notifies the registered PhotoSelectListener. Back navigation first steps back through the
 * problem page's web view history before leaving.
 */
package com.caltedor.pinganmember.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.adapter.FragmentListPagerAdapter;
import com.caltedor.pinganmember.titlebar.TitleBarFactory;
import com.caltedor.pinganmember.titlebar.TitleBarView;
import com.caltedor.pinganmember.fragment.problem.FeedBackFrament;
import com.caltedor.pinganmember.fragment.problem.ProblemFragment;
import com.caltedor.pinganmember.utils.LogCat;
import com.caltedor.pinganmember.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class ProblemFeedActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout titleLeftLayout;

	private ViewPager viewPager;
	/**
	 * Index order is fixed by the addFragment calls in initScreenSize: 0 is the problem page and 1
	 * the feedback page. onClick and onPageScrolled hard-code those indexes.
	 */
	private List<Fragment> fragments;
	private FragmentListPagerAdapter pagerAdapter;
	private ViewPagerIndicator viewPagerIndicator;

	private RadioGroup feedbackTabGroup;
	private RadioButton proTab, feedTab;

	private ProblemFragment problemFragment;
	private FeedBackFrament feedbackFragment;
	/**
	 * Receives the refreshed photo list in onActivityResult. It must be registered before a photo
	 * result arrives, since it is called there without a check.
	 */
	private PhotoSelectListener photoListener;
	
	/**
	 * Sent with every photo request and matched by the case 1 branch in onActivityResult, so
	 * changing one requires changing the other.
	 */
	private final int requestCode = 1;

	public interface PhotoSelectListener{
		void onSelectedPhotosChanged(ArrayList<String> selectedPhotos);
	}

	public void setPhotoSelectListener(PhotoSelectListener photoListener) {
		this.photoListener = photoListener;
	}
	
	/**
	 * Cleared and refilled in place rather than replaced, so the instance put into the feedback
	 * fragment's arguments stays the one this activity updates.
	 */
	private ArrayList<String> selectedPhotos = new ArrayList<String>();

	/**
	 * Creates one page and appends it to fragments, so call order decides the page index. The
	 * feedback page gets the current selectedPhotos under the key selectedPhotos.
	 */
	private void addFragment(boolean isFeed) {
		if (isFeed) {
			feedbackFragment = new FeedBackFrament();
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("selectedPhotos", selectedPhotos);
			feedbackFragment.setArguments(bundle);
			fragments.add(feedbackFragment);
			
		} else {
			problemFragment = new ProblemFragment();
			fragments.add(problemFragment);
		}
	}

	private void initScreenSize() {

		new TitleBarView(currentActivity, TitleBarFactory.createTitleBar(
				currentActivity, "常见问题与反馈"));

		titleLeftLayout = (RelativeLayout) findViewById(R.id.title_left_layout);
		// Must be filled before the adapter below is built from this list.
		fragments = new ArrayList<Fragment>();
		addFragment(false);
		addFragment(true);
		
		feedbackTabGroup = (RadioGroup) findViewById(R.id.rl1_questions_feedback);
		viewPager = (ViewPager) findViewById(R.id.problem_viewpage);
		viewPagerIndicator = (ViewPagerIndicator) findViewById(R.id.indicator);
		proTab = (RadioButton) findViewById(R.id.pro_proTv);
		feedTab = (RadioButton) findViewById(R.id.pro_feedTv);

		pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);

		viewPagerIndicator.setViewPager(viewPager);

		proTab.setOnClickListener(this);
		feedTab.setOnClickListener(this);


		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				// position is the index of the leftmost visible page. During a swipe from page 0
				// to 1 the first tab stays checked until page 1 settles at offset 0, and then the
				// second tab is checked.
				switch (position) {
				case 0:
					feedbackTabGroup.check(R.id.pro_proTv);
					break;
				case 1:
					feedbackTabGroup.check(R.id.pro_feedTv);
					break;
				default:
					break;
				}

			}

			@Override
			public void onPageScrollStateChanged(int position) {
			}

			@Override
			public void onPageSelected(int state) {
			}
		});
		
		// Starts on the first tab to match the pager's initial page 0, because no scroll callback
		// has fired yet.
		feedbackTabGroup.check(R.id.pro_proTv);
		
		
		titleLeftLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Follows the same rule as the hardware back key in onKeyDown: the problem page's
				// web view history is unwound before the activity finishes.
				if (problemFragment.webView.canGoBack()) {
					problemFragment.webView.goBack();
				} else {
					finish();
				}
			}
		});
	}
	
	public void startActivityForPhotos(Intent intent) {
		startActivityForResult(intent, requestCode);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// Stays null when data is missing. The list then ends up empty, and the listener is still
		// notified.
		ArrayList<String> tempList = null;
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				if (data != null) {
					tempList = data.getStringArrayListExtra("SELECTED_PHOTOS");
				}
				selectedPhotos.clear();
				if (tempList != null) {
					selectedPhotos.addAll(tempList);
				}
				photoListener.onSelectedPhotosChanged(selectedPhotos);
				LogCat.i("tag","点击放大删除返回数据-------REQUEST_CODE"+selectedPhotos.size()+"     ");
				LogCat.i("tag","相册返回数据-------REQUEST_CODE");
				break;

			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pro_proTv:
			viewPager.setCurrentItem(0);
			break;
		case R.id.pro_feedTv:
			viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_roblemfeedback);
		initScreenSize();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the back key is intercepted, and only while the web view has history. Returning
		// true consumes the event so the activity stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& problemFragment.webView.canGoBack()) {
			problemFragment.webView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

};
