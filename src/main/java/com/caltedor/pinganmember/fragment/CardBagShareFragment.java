/*
 * Hosts three detail pages for one card (card info, base info and trades) in a ViewPager that
 * stays in step with three radio buttons. Clicking a button moves the pager, and swiping checks
 * the matching button. bindViews runs in onCreateView and setupPager runs in onActivityCreated, so
 * the pager already exists when its adapter is set.
 */
package com.caltedor.pinganmember.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.adapter.FragmentPagerListAdapter;

import java.util.ArrayList;
import java.util.List;

public class CardBagShareFragment extends Fragment implements View.OnClickListener {
	private ViewPager viewPager;
	private RadioButton cardInfoButton, baseInfoButton, tradesInfoButton;
	private BaseInfoFragment baseInfoFragment;
	private CardInfoFragment cardInfoFragment;
	private TradesInfoFragment tradesInfoFragment;
	private List<Fragment> fragments;
	private FragmentPagerListAdapter pagerAdapter;

	private void setupPager() {
		cardInfoFragment = new CardInfoFragment();
		baseInfoFragment = new BaseInfoFragment();
		tradesInfoFragment = new TradesInfoFragment();
		// All three pages get this fragment's own arguments bundle; CardInfoFragment reads cardId
		// from it, so the bundle must carry cardId.
		cardInfoFragment.setArguments(getArguments());
		baseInfoFragment.setArguments(getArguments());
		tradesInfoFragment.setArguments(getArguments());
		fragments = new ArrayList<Fragment>();
		fragments.add(cardInfoFragment);
		fragments.add(baseInfoFragment);
		fragments.add(tradesInfoFragment);
		// The child fragment manager is used because the pages live inside this fragment.
		pagerAdapter = new FragmentPagerListAdapter(getChildFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// The page indexes must match the order in onClick: 0 is card info, 1 is base
				// info, 2 is trades.
				switch (position) {
				case 0:
					cardInfoButton.setChecked(true);
					break;
				case 1:
					baseInfoButton.setChecked(true);
					break;
				case 2:
					tradesInfoButton.setChecked(true);
					break;
				default:
					break;
				}
			}
		});
	}

	private void bindViews(View view) {
		cardInfoButton = (RadioButton) view.findViewById(R.id.share_cardInfo);
		baseInfoButton = (RadioButton) view.findViewById(R.id.share_baseInfo);
		tradesInfoButton = (RadioButton) view.findViewById(R.id.share_tradesInfo);
		viewPager = (ViewPager) view.findViewById(R.id.share_viewPager);
		cardInfoButton.setOnClickListener(this);
		baseInfoButton.setOnClickListener(this);
		tradesInfoButton.setOnClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView has bound viewPager and the radio buttons, which setupPager
		// uses.
		setupPager();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.share_cardInfo:
			viewPager.setCurrentItem(0);
			break;
		case R.id.share_baseInfo:
			viewPager.setCurrentItem(1);
			break;
		case R.id.share_tradesInfo:
			viewPager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cardbag_detail_fragment, null);
		bindViews(view);
		return view;
	}

}
