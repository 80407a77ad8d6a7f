/*
 * Sets up a pull-to-refresh list from the handmark library. getPtrLv remembers the list. Then one
 * of the set methods chooses which ends can be pulled and sets the Chinese hint labels for each
 * end in use. getPtrLv must be called first, because the other methods act on the stored list.
 */
package com.caltedor.pinganmember.utils;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Description:PtrLv设置类
 */

public class PtrLvUtil {
	private PullToRefreshListView mPtrLv;

	/**
	 * 获取mPtrLv
	 *
	 * @return
	 */
	public PullToRefreshListView getPtrLv(PullToRefreshListView mPtrLv) {
		// Stores the list for the mode setters and returns the same object, so the call can wrap
		// an assignment.
		this.mPtrLv = mPtrLv;
		return mPtrLv;
	}

	/**
	 * 刷新
	 */
	private void startLab() {
		// The arguments true, false select only the header labels, used when pulling from the
		// start.
		ILoadingLayout hLabels = mPtrLv.getLoadingLayoutProxy(true, false);
		hLabels.setPullLabel("下拉刷新...");
		hLabels.setRefreshingLabel("正在刷新...");
		hLabels.setReleaseLabel("放开刷新...");
	}

	/**
	 * 上拉加载更多
	 */
	private void endLab() {
		// The arguments false, true select only the footer labels, used when pulling up from the
		// end.
		ILoadingLayout fLabels = mPtrLv.getLoadingLayoutProxy(false, true);
		fLabels.setPullLabel("加载更多...");
		fLabels.setRefreshingLabel("正在加载...");
		fLabels.setReleaseLabel("放开加载...");
	}

	/**
	 * 启用下拉刷新和上拉加载模式
	 */
	public void setBothPtrLv() {
		mPtrLv.setMode(PullToRefreshBase.Mode.BOTH);
		startLab();
		endLab();

	}

	/**
	 * 启用上拉加载更多模式
	 */
	public void setEndPtrLv() {
		mPtrLv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		endLab();
	}

	/**
	 * 启动下拉刷新模式
	 */
	public void setStartPtrLv() {
		mPtrLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		startLab();
	}
}
