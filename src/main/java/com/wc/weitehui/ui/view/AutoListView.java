/*
 * Extends ListView with a footer that starts paging when the user stops scrolling at the end. The
 * list registers itself as its own scroll listener and forwards every callback to an outer
 * listener kept by the setOnScrollListener override. On an idle stop at the last row it sets
 * mIsLoading and calls OnLoadListener.onLoad. The caller ends the load with onLoadComplete,
 * noMoreData or complete, which clear mIsLoading, set mIsLoadFull and pick which single footer
 * item shows through showFooter.
 */
package com.wc.weitehui.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.wc.weitehui.R;

/**
 * 滑到底部自动加载更多的ListView。底部的footer显示“加载更多”、“正在加载”、“已加载全部”或“暂无数据”。
 * onLoad只在用户滑动停止、最后一项可见、不在加载中且还有更多数据时调用。
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

	private View mFooter;
	private View mTvLoadFull;// 已加载全部
	private View mTvNoData;// 暂无数据
	private View mTvMore;// 加载更多
	private View mLoading;// 正在加载
	/**
	 * Remembered even while the footer is hidden, so setFooterViewVisible can bring the same item
	 * back.
	 */
	private View mShown;// footer中当前显示的一项
	private OnLoadListener mOnLoadListener;
	private OnScrollListener mOnScrollListener;
	private boolean mIsLoading = false;// 是否正在加载
	private boolean mIsLoadFull = false;// 是否已没有更多数据

	public AutoListView(Context context) {
		super(context);
		initView(context);
	}

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public AutoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		mFooter = LayoutInflater.from(context).inflate(R.layout.listview_footer, null);
		mTvLoadFull = mFooter.findViewById(R.id.tv_loadFull);
		mTvNoData = mFooter.findViewById(R.id.tv_noData);
		mTvMore = mFooter.findViewById(R.id.tv_more);
		mLoading = mFooter.findViewById(R.id.loading);
		// Passing false makes the footer unselectable, so it does not act as a list item.
		addFooterView(mFooter, null, false);
		// Calling super keeps this object out of mOnScrollListener; going through the override
		// would make each callback forward to itself without end.
		super.setOnScrollListener(this);
		showFooter(mTvMore);
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		mOnLoadListener = onLoadListener;
	}

	/**
	 * 外部设置的监听与自身的监听同时生效
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mOnScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
		// 滑动停止且最后一项可见时加载更多；footer隐藏或没有数据行时不加载
		if (scrollState == SCROLL_STATE_IDLE && mOnLoadListener != null && !mIsLoading
				&& !mIsLoadFull && mFooter.getVisibility() == View.VISIBLE
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() == getCount() - 1) {
			// Reached, for example, with 20 rows plus the footer: getCount is 21, which is above 0
			// headers plus 1 footer, and position 20, the footer, is the last visible one. With no
			// rows the count of 1 fails that test. mIsLoading is set before onLoad, so another
			// idle stop during the load cannot start a second one.
			mIsLoading = true;
			showFooter(mLoading);
			mOnLoadListener.onLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * 加载结束
	 * 
	 * @param hasMore
	 *            true 还有更多数据；false 没有数据，不再自动加载
	 */
	public void onLoadComplete(boolean hasMore) {
		mIsLoading = false;
		// hasMore false shows the no-data item, unlike noMoreData, which shows the all-loaded one;
		// both stop further loads.
		mIsLoadFull = !hasMore;
		showFooter(hasMore ? mTvMore : mTvNoData);
	}

	/**
	 * 已加载全部数据，不再自动加载
	 */
	public void noMoreData() {
		mIsLoading = false;
		mIsLoadFull = true;
		showFooter(mTvLoadFull);
	}

	/**
	 * 加载结束（如失败），是否还有更多数据保持不变，可再次滑动加载
	 */
	public void complete() {
		// Only acts during a load, so a finished list keeps its all-loaded or no-data item.
		if (mIsLoading) {
			mIsLoading = false;
			showFooter(mTvMore);
		}
	}

	public void onRefreshComplete() {
		complete();
	}

	/**
	 * footer隐藏时不自动加载。隐藏的列表项仍占位置，所以里面的内容一起隐藏
	 */
	public void setFooterViewVisible(int visibility) {
		mFooter.setVisibility(visibility);
		showFooter(mShown);
	}

	private void showFooter(View shown) {
		mShown = shown;
		// A hidden footer keeps all four items gone, whatever mShown says.
		if (mFooter.getVisibility() != View.VISIBLE) {
			shown = null;
		}
		mTvLoadFull.setVisibility(shown == mTvLoadFull ? View.VISIBLE : View.GONE);
		mTvNoData.setVisibility(shown == mTvNoData ? View.VISIBLE : View.GONE);
		mTvMore.setVisibility(shown == mTvMore ? View.VISIBLE : View.GONE);
		mLoading.setVisibility(shown == mLoading ? View.VISIBLE : View.GONE);
	}

	/**
	 * 加载更多的回调
	 */
	public interface OnLoadListener {
		public void onLoad();
	}
}
