/*
 * Wraps an AutoListView in the pull-to-refresh base and tells the base when the list sits at its
 * top or bottom edge, so that a pull can begin. Scroll listeners go to the inner list, whose own
 * paging listener stays active. Ending a refresh also ends any footer load the list was running.
 */
package com.wc.weitehui.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.szcares.view.pull.refresh.PullToRefreshBase;

/**
 * 下拉刷新、上拉加载的列表，内部是一个AutoListView
 */
public class PullRefreshListView extends PullToRefreshBase<AutoListView> {

	public PullRefreshListView(Context context) {
		super(context);
	}

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected AutoListView createRefreshableView(Context context, AttributeSet attrs) {
		AutoListView listView = new AutoListView(context, attrs);
		// 布局中的id属于本控件，列表使用自己的id
		listView.setId(android.R.id.list);
		return listView;
	}

	/**
	 * 列表为空，或第一项完整显示在顶部
	 */
	@Override
	protected boolean isReadyForPullStart() {
		AutoListView listView = getRefreshableView();
		// No children means nothing is laid out yet, so the edge counts as reached.
		if (listView.getCount() == 0 || listView.getChildCount() == 0) {
			return true;
		}
		// Example: with a top padding of 0, a first child whose top is -3 has been scrolled 3
		// pixels out of view, so a pull down does not start yet.
		return listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	/**
	 * 列表为空，或最后一项完整显示在底部
	 */
	@Override
	protected boolean isReadyForPullEnd() {
		AutoListView listView = getRefreshableView();
		if (listView.getCount() == 0 || listView.getChildCount() == 0) {
			return true;
		}
		View last = listView.getChildAt(listView.getChildCount() - 1);
		// The same test at the bottom: the last position is showing and its bottom lies within the
		// height minus the bottom padding.
		return listView.getLastVisiblePosition() == listView.getCount() - 1
				&& last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}

	/**
	 * 刷新结束，列表的加载更多也随之结束
	 */
	@Override
	public void onRefreshComplete() {
		super.onRefreshComplete();
		// complete only changes the footer when a load was running, so after a plain refresh this
		// call has no effect.
		getRefreshableView().onRefreshComplete();
	}

	/**
	 * 刷新，与下拉刷新相同
	 */
	public void startRefresh() {
		setRefreshing();
	}
}
