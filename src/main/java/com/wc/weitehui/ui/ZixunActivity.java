/*
 * Shows a paged news list with pull-down refresh, pull-up paging and auto-load paging. loadZixun
 * requests page mPage with mPageSize items. The "results" string from the response is posted to
 * mHandler. mHandler parses it into News items, clears the list when mPage is 1, appends the new
 * items and refreshes the adapter. Failed or empty follow-up pages step mPage back. mPage and
 * mZixunEntities are shared by the refresh listener, onLoad and the handler.
 */
package com.wc.weitehui.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.szcares.view.pull.refresh.PullToRefreshBase;
import com.wc.weitehui.Constants;
import com.wc.weitehui.R;
import com.wc.weitehui.entity.News;
import com.wc.weitehui.entity.msg.ZixunReq;
import com.wc.weitehui.network.HttpClientUtil;
import com.wc.weitehui.protocol.tools.ResponseHandler;
import com.wc.weitehui.ui.adapter.ZixunAdapter;
import com.wc.weitehui.ui.view.AutoListView;
import com.wc.weitehui.ui.view.MyDialog;
import com.wc.weitehui.ui.view.PullRefreshListView;
import com.wc.weitehui.uitls.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯
 */
public class ZixunActivity extends Activity implements View.OnClickListener,AutoListView.OnLoadListener{

	private Context mContext;
	private MyDialog mDialog;
	
	private ZixunAdapter mZixunAdapter;
	private List<News> mZixunEntities; 
	
	private View viewLoading;
	private View viewEmpty;
	private TextView tvTypeContent;
	private PullRefreshListView refreshListView;
	private AutoListView mLvZixun;
	
	/**
	 * The page number starts at 1. It is incremented before a follow-up load and decremented when
	 * that page fails or comes back empty, so the next attempt asks for the same page again.
	 */
	private int mPage = 1;
	/**
	 * A response with fewer items than this is treated as the last page.
	 */
	private int mPageSize = 15;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zixun);
		mZixunEntities = new ArrayList<News>();
		mContext = this;
		init();
		loadZixun();
	}

	@Override
	public void onClick(View arg0) {
		
	}
	
	private void init(){
		refreshListView = (PullRefreshListView) findViewById(R.id.lv_zixun);
		// BOTH enables pull-down refresh and pull-up paging.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mLvZixun = refreshListView.getRefreshableView();
		mZixunAdapter = new ZixunAdapter(mContext);
		mLvZixun.setAdapter(mZixunAdapter);
		mLvZixun.setOnLoadListener(this);
		
		viewLoading = findViewById(R.id.view_loading);
		viewLoading.setVisibility(View.VISIBLE);
		viewEmpty = findViewById(R.id.view_empty);
		viewEmpty.setVisibility(View.GONE);
		tvTypeContent = (TextView) findViewById(R.id.tv_type_content);
		tvTypeContent.setText("暂无资讯");
		refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
				
			}
		});
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<AutoListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<AutoListView> refreshView) {
				// Resetting to page 1 makes the handler clear the old list before it adds the
				// fresh results.
				mPage = 1;
				viewEmpty.setVisibility(View.GONE);
				viewLoading.setVisibility(View.GONE);
				loadZixun();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<AutoListView> refreshView) {
				// Pull-up only asks for the next page once something has loaded. Otherwise it just
				// ends the pull indicator.
				if(!mZixunEntities.isEmpty()){
					mPage += 1;
					loadZixun();
				}else{
					refreshListView.onRefreshComplete();
				}
			}
		});
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (mDialog != null) 
				mDialog.cancel();
			switch (msg.what) {
			case Constants.SUCCESS:
				String content = (String) msg.obj;
				List<News> zixuns = JsonUtil.toObjectList(content, News.class);
				// Page 1 replaces the list, while later pages are appended to it.
				if (mPage == 1) {
					mZixunEntities.clear();
				}
				
				viewEmpty.setVisibility(View.GONE);
				viewLoading.setVisibility(View.GONE);
				
				// An empty page shows the empty view only if nothing is listed at all. Otherwise
				// it steps back a page: an empty page 3 leaves mPage at 2, so the next load asks
				// for 3 again.
				if(zixuns.isEmpty()){
					if (mZixunEntities.isEmpty()) {
						viewEmpty.setVisibility(View.VISIBLE);
					} else {
						mPage -= 1;
						Toast.makeText(getApplicationContext(), "暂无资讯", Toast.LENGTH_SHORT).show();	    				
					}
					mLvZixun.onLoadComplete(false);
				}else{
					// For example, 9 items is less than 15 and marks the end of the data, while
					// exactly 15 leaves more loading enabled.
					if (zixuns.size() < mPageSize) {
						mLvZixun.noMoreData();
					} else {
						mLvZixun.onLoadComplete(true);
					}
				}
				mZixunEntities.addAll(zixuns);
				mZixunAdapter.refresh(mZixunEntities);
				break;
			case Constants.FAIL:
				// A failed follow-up page rolls the page counter back. A failed first page shows
				// the empty view instead of the loading view.
				if (mPage != 1) {
					mPage -= 1;
				} else {
					viewEmpty.setVisibility(View.VISIBLE);
					viewLoading.setVisibility(View.GONE);
				}
				Toast.makeText(mContext, "资讯获取失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			// Runs for every message so the pull indicator never stays stuck.
			refreshListView.onRefreshComplete();
		}
	};
	
	private void loadZixun(){
		ZixunReq req = new ZixunReq();
		req.setPageNo(mPage);
		req.setPageSize(mPageSize);
		HttpClientUtil.requestByBody("/news/query4Page", req, new ResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					// A missing or empty "results" field, or an unparsable body, is reported as
					// FAIL, just like a network failure.
					if (json.has("results")) {
						String results = json.getString("results");
						if (!TextUtils.isEmpty(results)) {
							Message msg = Message.obtain();
							msg.what = Constants.SUCCESS;
							msg.obj = results;
							mHandler.sendMessage(msg);
						}else{
							mHandler.sendEmptyMessage(Constants.FAIL);
						}
					}else{
						mHandler.sendEmptyMessage(Constants.FAIL);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(Constants.FAIL);
				}
			}
			
			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				mHandler.sendEmptyMessage(Constants.FAIL);
			}
					
		});
	}

	@Override
	public void onLoad() {
		// Called by AutoListView's auto-load. It moves to the next page and uses the same response
		// handling as pull-up.
		mPage += 1;
		loadZixun();
	}
}
