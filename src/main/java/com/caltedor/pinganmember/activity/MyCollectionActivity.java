/*
 * Favourites screen with two swipeable pages: card coupons at index 0 and shop items at index 1. A
 * pager adapter is built from the two fragments in that order. Two listeners keep the pager and
 * the radio group in step: selecting a page checks the matching button, and checking a button
 * moves the pager to that page.
 */
package com.caltedor.pinganmember.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.adapter.FragmentListPagerAdapter;
import com.caltedor.pinganmember.titlebar.TitleBarFactory;
import com.caltedor.pinganmember.titlebar.TitleBarView;
import com.caltedor.pinganmember.fragment.CollectCardFragment;
import com.caltedor.pinganmember.fragment.CollectShopFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的收藏
 */
@ContentView(R.layout.activity_mycollection)
public class MyCollectionActivity extends BaseActivity {

    /**
     * 收藏商品
     **/
    @ViewInject(R.id.mine_collect_shop)
    private RadioButton collectShopButton;
    /**
     * 收藏卡券
     **/
    @ViewInject(R.id.mine_collect_card)
    private RadioButton collectCardButton;

    /**
     * Its checked-change listener turns a button id into a pager index.
     */
    @ViewInject(R.id.radiogroup)
    private RadioGroup radioGroup;

    /**
     * The pager page order is fixed by the order of the fragments list.
     */
    @ViewInject(R.id.mine_collect_vp)
    private ViewPager viewPager;

    private CollectCardFragment cardFragment;
    private CollectShopFragment shopFragment;
    /**
     * Its order decides the page indices used by both listeners below: cardFragment first,
     * shopFragment second.
     */
    private List<Fragment> fragments;
    private FragmentListPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initScreenSize();
    }

    /**
     * 初始化界面状态
     */
    private void initScreenSize() {
        new TitleBarView(currentActivity, TitleBarFactory.createTitleBar(currentActivity, "我的收藏"));

        cardFragment = new CollectCardFragment();
        shopFragment = new CollectShopFragment();
        fragments = new ArrayList<>();
        fragments.add(cardFragment);
        fragments.add(shopFragment);
        // The fragments are hosted by the support fragment manager, with one page for each list
        // entry.
        adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // 翻页时同步选中对应的单选按钮
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        // Checking a button here fires onCheckedChanged, which asks for the page
                        // already shown, so the two listeners settle instead of calling each other
                        // again.
                        collectCardButton.setChecked(true);
                        break;
                    case 1:
                        collectShopButton.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids other than the two buttons are ignored, leaving the pager where it is.
                switch (checkedId) {
                    case R.id.mine_collect_card:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.mine_collect_shop:
                        viewPager.setCurrentItem(1);
                        break;
                }
            }
        });
    }


}
