// Stand-in for the pull-to-refresh library's PullToRefreshBase: a vertical container around one
// refreshable view, with a text header and footer. Dragging down from the top of the view (when
// isReadyForPullStart) or up from its end (when isReadyForPullEnd) by more than a threshold and
// releasing starts a refresh: the listener is called and the state stays refreshing until
// onRefreshComplete().
package com.szcares.view.pull.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The header, the refreshable view and the footer are stacked from top to bottom. The view takes
 * the spare height, and both labels stay hidden until a pull. onInterceptTouchEvent and
 * onTouchEvent share the initial touch point and the drag flags. Whichever first sees a vertical
 * move past the touch slop, in an allowed direction, starts the pull, and interception then hands
 * the rest of the gesture to onTouchEvent. While the mode is DISABLED or a refresh runs, touches
 * pass through. Only the labels' text and visibility change, whereas the library scrolls a loading
 * layout into view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** A pull must pass this distance (dp) to start a refresh on release. */
	private static final int PULL_THRESHOLD_DP = 60;

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private T mRefreshableView;
	private TextView mHeader;
	private TextView mFooter;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private boolean mRefreshing;

	private int mTouchSlop;
	private int mThreshold;
	private float mInitialX;
	private float mInitialY;
	/** Whether a pull is under way, and whether it started from the top (else the end). */
	private boolean mIsBeingDragged;
	private boolean mPullFromStart;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density);
		mHeader = createLabel(context);
		mFooter = createLabel(context);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private TextView createLabel(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		int padding = mThreshold / 4;
		label.setPadding(0, padding, 0, padding);
		label.setVisibility(View.GONE);
		return label;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	/** Ends the refresh: the header and footer go away and pulling works again. */
	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(View.GONE);
		mFooter.setVisibility(View.GONE);
	}

	/** Starts a refresh from the code, as a pull down does. */
	protected void setRefreshing() {
		startRefreshing(true);
	}

	private void startRefreshing(boolean fromStart) {
		mRefreshing = true;
		TextView label = fromStart ? mHeader : mFooter;
		label.setText(fromStart ? "正在刷新..." : "正在加载...");
		label.setVisibility(View.VISIBLE);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (fromStart) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			mIsBeingDragged = false;
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = event.getX();
			mInitialY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				checkPullStart(event);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = event.getX();
			mInitialY = event.getY();
			mIsBeingDragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				checkPullStart(event);
			}
			if (mIsBeingDragged) {
				showPull(pullDistance(event));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				if (event.getActionMasked() == MotionEvent.ACTION_UP
						&& pullDistance(event) >= mThreshold) {
					startRefreshing(mPullFromStart);
				} else {
					onRefreshComplete();
				}
			}
			return true;
		}
		return false;
	}

	/** Starts a pull when the finger has moved mostly vertically, past the touch slop, in a direction the mode and the view allow. */
	private void checkPullStart(MotionEvent event) {
		float dy = event.getY() - mInitialY;
		float dx = event.getX() - mInitialX;
		if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return;
		}
		if (dy > 0 && mMode.allowsStart() && isReadyForPullStart()) {
			mIsBeingDragged = true;
			mPullFromStart = true;
		} else if (dy < 0 && mMode.allowsEnd() && isReadyForPullEnd()) {
			mIsBeingDragged = true;
			mPullFromStart = false;
		}
	}

	private float pullDistance(MotionEvent event) {
		float dy = event.getY() - mInitialY;
		return mPullFromStart ? dy : -dy;
	}

	private void showPull(float distance) {
		TextView label = mPullFromStart ? mHeader : mFooter;
		if (distance >= mThreshold) {
			label.setText("松开刷新");
		} else {
			label.setText(mPullFromStart ? "下拉刷新" : "上拉加载更多");
		}
		label.setVisibility(View.VISIBLE);
	}
}
