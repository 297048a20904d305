/*
 * An image banner: a ViewPager of ImageViews over a row of indicator dots that advances by itself.
 * setData appends one page per URL, loading the image through ImageLoader unless the device is off
 * Wi-Fi with save mode on, adds a dot per page once there is more than one, and starts a
 * single-thread scheduler. ScrollTask advances the shared currentItem on the scheduler thread and
 * posts a message; the handler applies it to the pager on the UI thread. The page change listener
 * writes the shown page back to currentItem and moves the focused dot. Detaching shuts the
 * scheduler down and reattaching starts a new one.
 */
package com.wc.weitehui.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wc.weitehui.Constants;
import com.wc.weitehui.R;
import com.wc.weitehui.config.ConfigInfo;
import com.wc.weitehui.image.ImageWorker;
import com.wc.weitehui.uitls.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MyViewPager extends LinearLayout {
	private ViewPager mViewPager;
	private LinearLayout mLayout;
	private List<ImageView> mImageViews;
	private MyAdapter myAdapter;
	private Context context;
	private List<View> mViews;
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Index of the page to show next; the scheduler thread increments it and the page change
	 * listener sets it on the UI thread.
	 */
	private int currentItem = 0;
	private ImageWorker mImageWorker;
	
	private DisplayImageOptions options ;

	/**
	 * Bound to the looper of the thread that builds the view; messages carry no data, the page is
	 * read from currentItem.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mViewPager.setCurrentItem(currentItem);
		}
	};

	public MyViewPager(Context context) {
		super(context);
		initView(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		mImageWorker = new ImageWorker(context);
		
		View view = LinearLayout.inflate(context, R.layout.my_view, null);
		mViewPager = (ViewPager) view.findViewById(R.id.vp_my_view);
		mLayout = (LinearLayout) view.findViewById(R.id.layout_page);
		// Inflated without a root and then added, so the my_view layout becomes this view's child.
		addView(view);
		mImageViews = new ArrayList<ImageView>();
		myAdapter = new MyAdapter();
		mViewPager.setAdapter(myAdapter);
		mViews = new ArrayList<View>();
		this.context = context;
		
		// Images are cached in memory and on disk, and the merchant default drawable shows while
		// loading, on failure and for an empty URL.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc()
		.showImageOnFail(R.drawable.ic_merchant_default)
		.showImageForEmptyUri(R.drawable.ic_merchant_default)
		.showStubImage(R.drawable.ic_merchant_default)
		.build();
	}

	public void setData(List<String> sUrl) {
		if (sUrl != null) {
			int size = sUrl.size();
			for (int i = 0; i < size; i++) {
				ImageView view = new ImageView(context);
				view.setScaleType(ImageView.ScaleType.FIT_XY);
				view.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
				// Reduces to "on Wi-Fi, or save mode off": on mobile data with save mode on, the
				// page is added with no image loaded.
				if (Utils.isWifi(context) ||
						(!Utils.isWifi(context) && 
								!ConfigInfo.getInstance().getIsOpenSaveMode())){
					ImageLoader.getInstance()
							.displayImage(Constants.BASE_ICON_URL + sUrl.get(i), view, options);
				}
				mImageViews.add(view);
				// With a single page there are no indicator dots and no auto-scroll. Each page
				// gets one 30x30 dot with 2px side margins, so dot index equals page index; a page
				// that an earlier call of one image added gets its dot here too.
				while ((size > 1 || mImageViews.size() > 1) && mViews.size() < mImageViews.size()) {
					View dot = new View(context);
					dot.setBackgroundResource(R.drawable.page_normal);
					LayoutParams layoutParams = new LayoutParams(30, 30);
					layoutParams.setMargins(2, 0, 2, 0);
					dot.setLayoutParams(layoutParams);
					mLayout.addView(dot);
					mViews.add(dot);
				}

			}
			// Only the first call with more than one page starts the auto-scroll, so one runs.
			if(mImageViews.size() > 1 && scheduledExecutorService == null){
				// Listener and scheduler are created together once, so the listener exists
				// whenever a page can be selected.
				mViewPager.setOnPageChangeListener(new MyPageChangeListener());
				scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();  
				// First advance after 1 second, then every 5 seconds.
				scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5,  
					TimeUnit.SECONDS);  
			}
			// Lets the adapter report the new page count to the pager.
			myAdapter.notifyDataSetChanged();
		}else{
			// A null list adds no pages and shows the first_banner background instead.
			this.setBackgroundResource(R.drawable.first_banner);
		}
	}

	/**
	 * Works like setData with local drawable ids instead of URLs, but scrolls every 2 seconds; a
	 * null or empty list only notifies the adapter.
	 */
	@Deprecated
	public void setImageIds(List<Integer> imageIds) {
		if (imageIds != null) {
			if (imageIds.size() > 0) {
				int size = imageIds.size();
				for (int i = 0; i < size; i++) {
					ImageView view = new ImageView(context);
					view.setScaleType(ImageView.ScaleType.FIT_XY);
					view.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
					view.setImageResource(imageIds.get(i));
					mImageViews.add(view);
					while ((size > 1 || mImageViews.size() > 1) && mViews.size() < mImageViews.size()) {
						View dot = new View(context);
						dot.setBackgroundResource(R.drawable.page_normal);
						LayoutParams layoutParams = new LayoutParams(30, 30);
						layoutParams.setMargins(2, 0, 2, 0);
						dot.setLayoutParams(layoutParams);
						mLayout.addView(dot);
						mViews.add(dot);
					}

				}
				if(mImageViews.size() > 1 && scheduledExecutorService == null){
					mViewPager.setOnPageChangeListener(new MyPageChangeListener());
					scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();  
					scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 2,  
						TimeUnit.SECONDS);  
				}
			}
		}
		myAdapter.notifyDataSetChanged();
	}

	/**
	 * Back on a window, the auto-scroll that leaving it stopped starts again (every 5 seconds).
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (scheduledExecutorService != null && scheduledExecutorService.isShutdown()) {
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5,
				TimeUnit.SECONDS);
		}
	}

	/**
	 * Off its window (the screen closes), the auto-scroll stops, so its thread no longer holds this
	 * view.
	 */
	@Override
	protected void onDetachedFromWindow() {
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
		super.onDetachedFromWindow();
	}

	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Pages are only ever appended, so the count grows with each setData call.
			return mImageViews.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view from the pager; the list keeps it so instantiateItem can add
			// it again.
			container.removeView((View)object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager)container).addView(mImageViews.get(position), 0);
			// The ImageView itself serves as the page key, which isViewFromObject compares by
			// equality.
			return mImageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0.equals(arg1);
		}
		
	}
	
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {  
		/**
		 * Starts at 0, the pager's first page; no dot is focused until the first page selection.
		 */
		private int oldPosition = 0;  
		@Override  
		public void onPageScrollStateChanged(int arg0) {
			
		}  
		
		@Override  
		public void onPageScrolled(int arg0, float arg1, int arg2) {  
		}  
		  
		@Override  
		public void onPageSelected(int position) {  
			currentItem = position;
			// The listener is registered only with more than one page, when every page has a dot,
			// so position indexes mViews directly.
			mViews.get(oldPosition).setBackgroundResource(R.drawable.page_normal);
			mViews.get(position).setBackgroundResource(R.drawable.page_focus);
			oldPosition = position;
		}
	}  
	  
	// Advances to the next page; the handler applies it on the UI thread.
	private class ScrollTask implements Runnable { 
		@Override  
		public void run() {  
			synchronized (mViewPager) {
				// Wraps to the first page: with 3 pages, 0, 1, 2 then 0; the task is scheduled
				// only with at least two pages.
				currentItem = (currentItem + 1) % mImageViews.size();
				// An empty message; the handler reads currentItem when it runs on the UI thread.
				handler.obtainMessage().sendToTarget();
			}
		}  
	
	}
}
