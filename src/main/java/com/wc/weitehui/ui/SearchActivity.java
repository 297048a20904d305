/*
 * Searches companies by keyword and shows the matches in a pull-to-refresh list. The search button
 * resets pageNo to 1 and starts the list's refresh. search() runs only from the pull-down
 * callback. It posts the keyword, plus the saved city's coordinates when stored, and its callback
 * records totalCount and passes the results JSON text to mHandler. The handler parses that text
 * into mList and copies the slice for pageNo into mCompanies through loadMoreData. Pull-up and
 * onLoad advance pageNo and take further slices from mList without a new request, while a failed
 * request steps pageNo back.
 */
package com.wc.weitehui.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.szcares.view.pull.refresh.PullToRefreshBase;
import com.wc.weitehui.R;
import com.wc.weitehui.config.ConfigInfo;
import com.wc.weitehui.entity.CityInfo;
import com.wc.weitehui.entity.Company;
import com.wc.weitehui.entity.msg.SearchReq;
import com.wc.weitehui.network.HttpClientUtil;
import com.wc.weitehui.network.NetworkUtil;
import com.wc.weitehui.protocol.tools.ResponseHandler;
import com.wc.weitehui.ui.adapter.CompanyAdapter;
import com.wc.weitehui.ui.view.AutoListView;
import com.wc.weitehui.ui.view.PullRefreshListView;
import com.wc.weitehui.uitls.JsonUtil;
import com.wc.weitehui.uitls.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keyword search over companies. mList holds every result received from the server for the current
 * keyword. mCompanies holds the rows handed to the adapter, added a page at a time from mList by
 * loadMoreData.
 */
public class SearchActivity extends Activity implements View.OnClickListener, AutoListView.OnLoadListener{

	/**
	 * Message codes that the request callback sends to mHandler.
	 */
	private final int SEARCH_SUCCESS = 1;
	private final int SEARCH_FAIL = 2;
	
	private ImageView mIvBack;
	private EditText mEtSearch;
	private Button mBtSearch;
	private Button mBtClear;
	private RelativeLayout mLayoutNoData;
	
	private AutoListView mLvSearch;
	private PullRefreshListView refreshListView;
	private Context mContext;
	
	/**
	 * Count taken from the last response's totalCount field, kept from an earlier response when
	 * the field is absent. While it is 0, loadMoreData returns no rows.
	 */
	private int totalCount = 0;
	/**
	 * One-based page index into mList: page n covers indexes (n-1)*pageSize up to n*pageSize, so
	 * page 2 covers 20 to 39.
	 */
	private int pageNo = 1;
	private int pageSize = 20;
	
	private List<Company> mList;
	private List<Company> mCompanies = new ArrayList<Company>();
	private CompanyAdapter mCompanyAdapter;
	
	/**
	 * Created on the main thread, so list and view updates from the network callback run here.
	 * Every message first ends the refresh indicator, whatever its code.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			refreshListView.onRefreshComplete();
			switch (msg.what) {
			case SEARCH_SUCCESS:
				String content = (String) msg.obj;
				// On page 1, mList was already cleared in onSuccess before this message was sent,
				// so the new results replace the old ones instead of being appended.
				List<Company> list = JsonUtil.toObjectList(content,Company.class);
				mList.addAll(list);
				if (list.isEmpty() && !mList.isEmpty()) {
					Toast.makeText(mContext, "暂无商家", Toast.LENGTH_SHORT).show();
				}
				if (mList.isEmpty()) {
					mLayoutNoData.setVisibility(View.VISIBLE);
				} else {
					mLayoutNoData.setVisibility(View.GONE);
				}
				// The footer is shown only while more than one page (20 items) is held.
				if (mList.size() > pageSize) {
					mLvSearch.setFooterViewVisible(View.VISIBLE);
				} else {
					mLvSearch.setFooterViewVisible(View.GONE);
				}
				// A new search (page 1) starts the adapter list again; a later page adds the slice
				// for the current pageNo.
				if (pageNo == 1) {
					mCompanies.clear();
				}
				// With pageNo 1 this takes the first 20 rows, or fewer when totalCount is smaller.
				List<Company> cList = loadMoreData();
				mCompanies.addAll(cList);
				mCompanyAdapter.refresh(mCompanies);
				break;
			case SEARCH_FAIL:
				// Undo any increment so the next attempt takes the same page. Page 1 is never
				// lowered to 0.
				if (pageNo != 1) {
					pageNo--;
				}
				mLayoutNoData.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		this.mContext = this;
		init();
		initData();
	}

	private void init() {
		mList = new ArrayList<Company>();
		mIvBack = (ImageView) findViewById(R.id.iv_search_back);
		mBtSearch = (Button) findViewById(R.id.bt_search);
		mBtClear = (Button) findViewById(R.id.bt_search_clear);
		mEtSearch = (EditText) findViewById(R.id.et_search_product);
		mLayoutNoData = (RelativeLayout) findViewById(R.id.layout_no_data);
		mLayoutNoData.setVisibility(View.GONE);
		
		refreshListView = (PullRefreshListView) findViewById(R.id.lv_search);
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mLvSearch = refreshListView.getRefreshableView();
		mLvSearch.setFooterViewVisible(View.GONE);
		
		mIvBack.setOnClickListener(this);
		mBtSearch.setOnClickListener(this);
		mBtClear.setOnClickListener(this);
		mLvSearch.setOnLoadListener(this);
		initListener();
	}

	private void initListener() {
		
		mLvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions count header rows, so those are subtracted to index the adapter's list.
				Company company = mCompanies.get(position - mLvSearch.getHeaderViewsCount());
				Intent intent = new Intent(mContext, MerchantDetailsActivity.class);
				intent.putExtra("company", company);
				mContext.startActivity(intent);
			}
		});
		
		refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<AutoListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<AutoListView> refreshView) {
				// Pull-down always starts the search over from the first page.
				pageNo = 1;
				search();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<AutoListView> refreshView) {
				// With nothing held there is no page to take, so the refresh indicator is simply
				// stopped.
				if (!mList.isEmpty()) {
					pageNo++;
					// The slice is taken after 1.5 seconds on the main thread, and the indicator
					// is stopped afterwards whether or not rows were added.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// 从已加载的结果中取出下一页
							List<Company> cList = loadMoreData();
							if (!cList.isEmpty()) {
								mCompanies.addAll(cList);
								mCompanyAdapter.refresh(mCompanies);
							}else {
								Toast.makeText(mContext, "暂无商家", Toast.LENGTH_SHORT).show();
							}
							refreshListView.onRefreshComplete();
						}
					}, 1500);
				}else {
					refreshListView.onRefreshComplete();
				}
			}
		});
		
		mEtSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int befdore, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Typing non-blank text hides the no-data layout. Clearing the field does not show
				// it again.
				String data = s.toString().trim();
				if (!TextUtils.isEmpty(data)) {
					if (mLayoutNoData.getVisibility() == View.VISIBLE) {
						mLayoutNoData.setVisibility(View.GONE);
					}
				}
			}
		});
	}
	
	private void initData() {
		mCompanyAdapter = new CompanyAdapter(mContext, true);
		mLvSearch.setAdapter(mCompanyAdapter);
	}
	
	private List<Company> loadMoreData() {

		List<Company> list = new ArrayList<Company>();
		// totalCount of 0 means no response has given a count yet, so nothing is sliced.
		if (totalCount != 0) {
			
			// Once mCompanies holds totalCount rows, every later call returns an empty list.
			if (pageNo > 0 && totalCount > mCompanies.size()) {
				int end;
				// The end index is capped at totalCount. With 45 results and pageNo 3, 3*20 = 60
				// exceeds 45, so the slice runs from 40 to 45 and gives 5 rows.
				if (pageNo * pageSize <= totalCount) {
					end = pageNo * pageSize;
				} else {
					end = totalCount;
				}
				// subList returns a view backed by mList. Callers copy its elements into
				// mCompanies with addAll.
				list = mList.subList((pageNo-1) * pageSize, end);
			}
		}
		return list;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search_back:
			SearchActivity.this.finish();
			break;
		case R.id.bt_search:
			// A blank keyword only shows a toast and starts no refresh.
			if (TextUtils.isEmpty(mEtSearch.getText().toString().trim())) {
				Toast.makeText(this, "请输入要搜索的内容", Toast.LENGTH_SHORT).show();
			} else {
				Utils.closeKeyboard(mEtSearch);
				pageNo = 1;
				// pageNo is set before the refresh starts, so the slice after the response begins
				// at row 0.
				refreshListView.startRefresh();
			}
			break;
		case R.id.bt_search_clear:
			mEtSearch.setText("");
			break;
		default:
			break;
		}
	}
	
	private void search() {
		String search = mEtSearch.getText().toString().trim();
		if (TextUtils.isEmpty(search)) {
			Toast.makeText(this, "请输入要搜索的内容", Toast.LENGTH_SHORT).show();
			refreshListView.onRefreshComplete();
		} else {
			// Without a connection the indicator is stopped and no message is sent, so the list
			// and no-data layout keep their state.
			if (!NetworkUtil.isConnection(mContext)) {
				refreshListView.onRefreshComplete();
				return;
			}
			SearchReq req = new SearchReq();
			req.setKeywords(search);
			// Stored city info is JSON text. When present, its longitude and latitude are sent as
			// strings with the keyword.
			String cityInfos = ConfigInfo.getInstance().getCityInfo();
			if(!TextUtils.isEmpty(cityInfos)){
		        CityInfo cityInfo = JsonUtil.toObject(cityInfos, CityInfo.class);
		        req.setMuLongitude(cityInfo.getLongitude() + "");
		        req.setMuLatitude(cityInfo.getLatitude() + "");
			}
			HttpClientUtil.requestByBody("/company/queryCompany4KeyName", req, new ResponseHandler() {
				@Override
				public void onSuccess(String content) {
					try {
						JSONObject json = new JSONObject(content);
						// The JSONObject is built before this check, so empty content throws
						// JSONException and is reported as SEARCH_FAIL.
						if (!TextUtils.isEmpty(content)) {
							if (json.has("totalCount")) {
								totalCount =json.getInt("totalCount");
							}
						}
						if (json.has("results")) {
							String results = json.getString("results");
							if (!TextUtils.isEmpty(results)) {
								// Page 1 clears mList here, before the message is queued for the
								// handler to append to.
								if (pageNo == 1) {
									mList.clear();
								}
								Message msg = mHandler.obtainMessage();
								msg.obj =results;
								msg.what = SEARCH_SUCCESS;
								mHandler.sendMessage(msg);
							}else {
								mHandler.sendEmptyMessage(SEARCH_FAIL);
							}
						}else {
							mHandler.sendEmptyMessage(SEARCH_FAIL);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(SEARCH_FAIL);
					}
					super.onSuccess(content);
				}

				@Override
				public void onFailure(Throwable error) {
					mHandler.sendEmptyMessage(SEARCH_FAIL);
					super.onFailure(error);
				}
			});
		}
	}

	@Override
	public void onLoad() {
		// Load-more takes the next page from the results already held, as pull-up does: the
		// request carries no page, and the server answers a search whole. While a search or a
		// pull-up is under way it waits for that one, so no page is taken twice.
		if (refreshListView.isRefreshing()) {
			mLvSearch.complete();
			return;
		}
		// pageNo is not stepped back when the slice is empty.
		pageNo++;
		mCompanies.addAll(loadMoreData());
		mCompanyAdapter.refresh(mCompanies);
		mLvSearch.complete();
	}

}
