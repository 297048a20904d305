/*
 * Shows a paged, pull-to-refresh list of companies for one product type, with drop-down overlays
 * for picking a child type and a sort order. onCreate reads the product name and type from the
 * intent, wires the views, fills both filter lists from DataManager and asks for page 1. Filter
 * picks, pull-down, pull-up and the list's own load callback each set pageNo and call
 * getCompanyList. That method posts a request whose callbacks pass results to mHandler, which
 * replaces or appends mListCompany, hands it to the adapter and DataManager, and ends the
 * indicators. pageNo, orderBy and mChildTypeId are the shared state that each request reads.
 */
package com.wc.weitehui.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.szcares.view.pull.refresh.PullToRefreshBase;
import com.wc.weitehui.Constants;
import com.wc.weitehui.R;
import com.wc.weitehui.config.ConfigInfo;
import com.wc.weitehui.entity.CityInfo;
import com.wc.weitehui.entity.Company;
import com.wc.weitehui.entity.ProductChildType;
import com.wc.weitehui.entity.msg.CompanyListReq;
import com.wc.weitehui.manager.DataManager;
import com.wc.weitehui.network.HttpClientUtil;
import com.wc.weitehui.network.NetworkUtil;
import com.wc.weitehui.protocol.tools.ResponseHandler;
import com.wc.weitehui.ui.adapter.CompanyAdapter;
import com.wc.weitehui.ui.adapter.ProductTypeAdapter;
import com.wc.weitehui.ui.view.AutoListView;
import com.wc.weitehui.ui.view.PullRefreshListView;
import com.wc.weitehui.uitls.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailsActivity extends Activity implements View.OnClickListener, AutoListView.OnLoadListener {

	private Context mContext;
	private View mViewBack;
	private TextView mTvProduct;
	private ImageView mIvSearch;
	private ImageView mBtLoaction;
	private LinearLayout mLayoutProduct;
	private TextView mTvProductType;// 产品类型
	private TextView mTvProductsort;// 产品排序方式
	private ImageView mIvType;
	private ImageView mIvSort;
	private LinearLayout mLayoutChildType;// 产品类型的layout
	private LinearLayout mLayoutChildSort;// 产品排序的layout
	private AutoListView mLvProduct;
	private PullRefreshListView refreshListView;
	private ListView mLvProductType;// 产品类型listView
	private ListView mLvProductSort;// 产品排序listView
	private LinearLayout mLayoutType;
	private LinearLayout mLayoutSort;
	private ProductTypeAdapter mTypeAdapter;
	private ProductTypeAdapter mSortAdapter;
	private CompanyAdapter mCompanyAdapter;

	private View viewEmpty;
	private View viewLoading;
	
	/**
	 * Holds every loaded page in order. The item-click handler indexes into it, and it is passed
	 * to the adapter and DataManager after each change.
	 */
	private List<Company> mListCompany = new ArrayList<Company>();
	private List<ProductChildType> mListSort;
	private List<ProductChildType> mListType;
	private String mProductName;
	private int mProductType;
	private boolean mIsLvSortShow = false; // 用于判断排序的listview是否显示，以便于每次点击后做隐藏操作
	private boolean mIsLvTypeShow = false;// 用于判断类型的listview是否显示，以便于每次点击后做隐藏操作
	/**
	 * Null means no child type is chosen, and the request then sends an empty child type id.
	 */
	private Integer mChildTypeId = null;// 商家的子类型
	private static final String DISTANCE = "distance";// 距离的请求参数
	private static final String DISCUSS = "count";// 评论数的请求参数
	/**
	 * Private message codes for mHandler, used beside Constants.SUCCESS.
	 */
	private final int REQUEST_SUCCESS = 2;// 请求成功
	private final int REQUEST_FALI = 3;// 请求失败
	private final int REQUEST_TIME_OUT = 4;// 请求超时

	private boolean mIsHasData = true;// 是否有更多数据
	/**
	 * Counted from 1. Page 1 replaces the loaded list; later pages are appended to it.
	 */
	private int pageNo = 1;// 页数
	private int pageSize = 15;// 每页显示商家条数
	/**
	 * Empty means no sort was picked, and the request sends "default" instead.
	 */
	private String orderBy = "";// 排序类型

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_details);
		mContext = this;
		Intent intent = getIntent();
		mProductName = intent.getStringExtra("product_name");
		// Falls back to boilers when the caller passes no product type.
		mProductType = intent.getIntExtra("product_type", Constants.PRODUCT_TYPE_BOILER);
		// initView must run first, because initData fills views that it looks up.
		initView();
		initData();
		onItemClick();
	}

	/**
	 * 获取视图信息
	 */
	private void initView() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.layout_select_details);
		// For supervision bodies the whole filter bar is hidden.
		if (mProductType == Constants.PRODUCT_TYPE_SUPERVISION) {
			layout.setVisibility(View.GONE);
		}
		mViewBack = findViewById(R.id.view_back);
		
		mTvProduct = (TextView) findViewById(R.id.tv_product);
		mIvSearch = (ImageView) findViewById(R.id.iv_child_search);
		mIvSearch.setOnClickListener(this);
		mViewBack.setOnClickListener(this);
		mBtLoaction = (ImageView) findViewById(R.id.iv_child_location);
		mBtLoaction.setOnClickListener(this);

		mTvProductType = (TextView) findViewById(R.id.tv_product_type);
		mTvProductsort = (TextView) findViewById(R.id.tv_product_sort);
		mIvType = (ImageView) findViewById(R.id.iv_icon_type);
		mIvSort = (ImageView) findViewById(R.id.iv_icon_sort);
		mLayoutChildType = (LinearLayout) findViewById(R.id.layout_child_type);
		mLayoutChildType.setOnClickListener(this);
		mLayoutChildSort = (LinearLayout) findViewById(R.id.layout_child_sort);
		mLayoutChildSort.setOnClickListener(this);
		refreshListView = (PullRefreshListView) findViewById(R.id.lv_product);
		// 设置刷新模式：上拉和下拉
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mLvProduct = refreshListView.getRefreshableView();
		mLvProduct.setOnLoadListener(this);
		mLvProductType = (ListView) findViewById(R.id.lv_product_type);
		mLvProductSort = (ListView) findViewById(R.id.lv_product_sort);
		mLayoutType = (LinearLayout) findViewById(R.id.layout_product_type);
		// Alpha 100 of 255 makes the overlay backgrounds partly see-through.
		mLayoutType.getBackground().setAlpha(100);
		mLayoutSort = (LinearLayout) findViewById(R.id.layout_product_sort);
		mLayoutSort.getBackground().setAlpha(100);
		viewLoading = findViewById(R.id.view_loading);
		// The loading view stays up until the first response reaches mHandler.
		viewLoading.setVisibility(View.VISIBLE);
		viewEmpty = findViewById(R.id.view_empty);
		viewEmpty.setVisibility(View.GONE);
		ViewTreeObserver vto = mLayoutType.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// Runs before every draw. It sizes the type list to 3/5 of the overlay's measured
				// height, for example 500 px becomes 300 px, only when that size changed, since a
				// new size asks for another layout and draw. Returning true lets the draw go
				// ahead.
				int height = mLayoutType.getMeasuredHeight();
				height = height * 3 / 5;
				if (mLvProductType.getLayoutParams().height == height) {
					return true;
				}
				android.widget.LinearLayout.LayoutParams p = new android.widget.LinearLayout.LayoutParams(
						android.widget.LinearLayout.LayoutParams.MATCH_PARENT, height);
				mLvProductType.setLayoutParams(p);
				return true;
			}
		});
		refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<AutoListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<AutoListView> refreshView) {
				// Going back to page 1 makes the handler clear the list on success. Both
				// placeholder views are hidden so that only the pull indicator shows progress.
				pageNo = 1;
				viewEmpty.setVisibility(View.GONE);
				viewLoading.setVisibility(View.GONE);
				getCompanyList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<AutoListView> refreshView) {
				// With nothing loaded there is no page to continue from, so the pull-up only ends
				// its indicator.
				if (!mListCompany.isEmpty()) {
					pageNo++;
					getCompanyList();
				} else {
					refreshListView.onRefreshComplete();
				}
			}
		});
	}

	/**
	 * 添加数据
	 */
	private void initData() {
		mTvProduct.setText(mProductName); // textView设置为当前商品名
		mTvProductType.setText(mProductName); // 商品类型设置为当前商品名
		// ******************type***adapter*****************************
		mTypeAdapter = new ProductTypeAdapter(this);
		mLvProductType.setAdapter(mTypeAdapter);
		mListType = DataManager.getInstance().getChildTypes(mProductType);
		mListType.size();

		// Both filter lists come from DataManager for the current product type. In the sort list,
		// positions 0 and 1 are mapped to request values in the click handler.
		mTypeAdapter.refresh(mListType);

		// *******************sort***adapter****************************
		mSortAdapter = new ProductTypeAdapter(this);
		mLvProductSort.setAdapter(mSortAdapter);
		mListSort = DataManager.getInstance().getSortList(mProductType);
		mSortAdapter.refresh(mListSort);

		// *******************companylist*adapter****************************
		mCompanyAdapter = new CompanyAdapter(this);
		mLvProduct.setAdapter(mCompanyAdapter);
		// First request: page 1, no child type, default order.
		getCompanyList();
	}

	private void onItemClick() {
		mLvProductSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Single choice: every entry is unchecked before the picked one is checked.
				for (ProductChildType childType : mListSort) {
					childType.setCheck(false);
				}
				mIsLvTypeShow = false;
				mIsLvSortShow = false;
				ProductChildType childType = mListSort.get(position);
				childType.setCheck(true);
				mSortAdapter.notifyDataSetChanged();
				mTvProductsort.setText(childType.getProductChildTypeName());
				initSort();
				// Position 0 sends "distance" and position 1 sends "count". Any other position,
				// for example the third entry, leaves orderBy empty, so the request sends
				// "default".
				if (position == 0) {
					orderBy = DISTANCE;
				} else if (position == 1) {
					orderBy = DISCUSS;
				} else {
					orderBy = "";
				}
				// A new order restarts at page 1, so the handler replaces the list rather than
				// appending to it.
				pageNo = 1;
				getCompanyList();
			}
		});
		mLvProductType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				for (ProductChildType type : mListType) {
					type.setCheck(false);
				}
				ProductChildType productType = mListType.get(position);
				productType.setCheck(true);
				mTvProductType.setText(mListType.get(position).getProductChildTypeName());
				initType();
				// The chosen child id filters every later request until another child type is
				// picked.
				mChildTypeId = productType.getProductChildTypeId();
				mTypeAdapter.notifyDataSetChanged();
				pageNo = 1;
				getCompanyList();
			}
		});

		mLvProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position includes the list's header rows, so they are subtracted to index
				// mListCompany. With one header, position 3 selects the company at index 2.
				Company company = mListCompany.get(position - mLvProduct.getHeaderViewsCount());
				Intent intent = new Intent(mContext, MerchantDetailsActivity.class);
				intent.putExtra("company", company);
				mContext.startActivity(intent);

			}
		});

	}

	/**
	 * Closes both overlays, clears both open flags and turns the type arrow back down. initSort
	 * does the same for the sort header.
	 */
	private void initType() {
		mIsLvTypeShow = false;
		mIsLvSortShow = false;
		mTvProductType.setTextColor(getResColor(R.color.type_check_color));
		mIvType.setImageResource(R.drawable.ic_screening_grey_down);
		mLayoutType.setVisibility(View.GONE);
		mLayoutSort.setVisibility(View.GONE);

	}

	private void initSort() {
		mIsLvTypeShow = false;
		mIsLvSortShow = false;
		mTvProductsort.setTextColor(getResColor(R.color.type_check_color));
		mIvSort.setImageResource(R.drawable.ic_screening_grey_down);
		mLayoutType.setVisibility(View.GONE);
		mLayoutSort.setVisibility(View.GONE);
	}

	/**
	 * 监听返回，是否退出程序
	 */

	@Override
	public void onBackPressed() {
		// While an overlay is open, back closes it instead of leaving the screen.
		if (mLayoutType.getVisibility() == View.VISIBLE || mLayoutSort.getVisibility() == View.VISIBLE) {
			initType();
			initSort();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_back:
			finish();
			break;
		case R.id.iv_child_search:
			startActivity(new Intent(mContext, SearchActivity.class));
			break;

		case R.id.layout_child_type:

			// Taps toggle the overlay. Opening it hides the sort overlay and flips both arrows,
			// and the flags below track the state so that the next tap on the same header closes
			// it.
			if (mIsLvTypeShow) {
				mLayoutType.setVisibility(View.GONE);
			} else {
				mTvProductType.setTextColor(getResColor(R.color.type_check_color));
				mIvType.setImageResource(R.drawable.ic_screening_blue_up);
				mIvSort.setImageResource(R.drawable.ic_screening_grey_down);
				mLayoutSort.setVisibility(View.GONE);
				mLayoutType.setVisibility(View.VISIBLE);

			}
			mIsLvTypeShow = mIsLvTypeShow ? false : true;
			mIsLvSortShow = false;

			break;

		case R.id.layout_child_sort:
			// Mirrors the type case, with the roles of the two overlays swapped.
			if (mIsLvSortShow) {
				mLayoutSort.setVisibility(View.GONE);
			} else {
				mLayoutSort.setVisibility(View.VISIBLE);
				mLayoutType.setVisibility(View.GONE);
				mTvProductsort.setTextColor(getResColor(R.color.type_check_color));
				mIvSort.setImageResource(R.drawable.ic_screening_blue_up);
				mIvType.setImageResource(R.drawable.ic_screening_grey_down);
			}
			mIsLvSortShow = mIsLvSortShow ? false : true;
			mIsLvTypeShow = false;

			break;

		}

	}

	/**
	 * 获取颜色
	 * 
	 * @param id
	 * @return 颜色
	 */
	private int getResColor(int id) {
		return getResources().getColor(id);
	}

	private void getCompanyList() {
		// When offline, nothing is sent: a later page's increment is undone and the load and
		// refresh indicators end, so the next load asks for the same page.
		if (NetworkUtil.isConnection(this)) {
			// The product type and the child id are sent as strings, and the child id is blank
			// when none is chosen.
			CompanyListReq req = new CompanyListReq();
			req.setPageNo(pageNo);
			req.setPageSize(pageSize);
			req.setProductTypeId(mProductType + "");
			if (mChildTypeId == null) {
				req.setProductChildTypeId("");
			} else {
				req.setProductChildTypeId(mChildTypeId + "");
			}
			if (TextUtils.isEmpty(orderBy)) {
				req.setOrderBy("default");
			} else {
				req.setOrderBy(orderBy);
			}
			// The city comes from the stored city JSON. Coordinates are sent only when sorting by
			// distance, and with no stored city neither the city nor the coordinates are sent.
			String cityInfos = ConfigInfo.getInstance().getCityInfo();
			if (!TextUtils.isEmpty(cityInfos)) {
				CityInfo cityInfo = JsonUtil.toObject(cityInfos, CityInfo.class);
				req.setCity(cityInfo.getCity());
				if (DISTANCE.equals(orderBy)) {
					req.setMuLongitude(cityInfo.getLongitude() + "");
					req.setMuLatitude(cityInfo.getLatitude() + "");
				}
			}

			HttpClientUtil.requestByBody("/company/queryCompany4Page", req, new ResponseHandler() {

				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						JSONObject json = new JSONObject(content);
						// A non-empty "results" string goes to the handler as SUCCESS. A missing
						// or empty key, or unparseable JSON, goes as REQUEST_FALI.
						if (json.has("results")) {
							String results = json.getString("results");
							if (!TextUtils.isEmpty(results)) {
								Message msg = Message.obtain();
								msg.what = Constants.SUCCESS;
								msg.obj = results;
								mHandler.sendMessage(msg);
							} else {
								mHandler.sendEmptyMessage(REQUEST_FALI);
							}
						} else {
							mHandler.sendEmptyMessage(REQUEST_FALI);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(REQUEST_FALI);
					}

				}

				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);
					// A network failure steps pageNo back by one before the handler shows the
					// empty view.
					pageNo--;
					mHandler.sendEmptyMessage(REQUEST_TIME_OUT);
				}

			});

		} else {
			if (pageNo != 1) {
				pageNo--;
			}
			refreshListView.onRefreshComplete();
		}
	}

	/**
	 * 把子线程和主线程联系起来
	 */
	private Handler mHandler = new Handler() {
		// The Handler is created as a field of the activity, so it runs these cases on the main
		// thread even when the response callbacks do not.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				mCompanyAdapter.refresh(mListCompany);
				DataManager.getInstance().setCompanyList(mListCompany);
				mLvProduct.onRefreshComplete();
				break;
			case Constants.SUCCESS:
				String content = (String) msg.obj;
				List<Company> list = JsonUtil.toObjectList(content, Company.class);
				// Page 1 replaces the list. Later pages are appended. The list is the adapter's,
				// so it changes only here, on the UI thread.
				if (pageNo == 1) {
					mListCompany.clear();
				}
				viewEmpty.setVisibility(View.GONE);
				viewLoading.setVisibility(View.GONE);
				// An empty page shows the empty view when nothing is loaded at all. Otherwise it
				// is a page past the end, so pageNo steps back and a toast is shown.
				if (list.isEmpty()) {
					if (mListCompany.isEmpty()) {
						viewEmpty.setVisibility(View.VISIBLE);
					} else {
						pageNo--;
						Toast.makeText(getApplicationContext(), "\u6682\u65e0\u5546\u5bb6", Toast.LENGTH_SHORT).show();
					}
				} else {
					// A short page, for example 9 of 15, tells the list there is no more data. A
					// full page of 15 lets it load again.
					if (list.size() < pageSize) {
						mLvProduct.noMoreData();
					} else {
						mLvProduct.onLoadComplete(true);
					}
				}
				mListCompany.addAll(list);
				mCompanyAdapter.refresh(mListCompany);
				DataManager.getInstance().setCompanyList(mListCompany);
				break;
			case REQUEST_SUCCESS:
				mLvProduct.onLoadComplete(mIsHasData);
				mCompanyAdapter.refresh(mListCompany);
				DataManager.getInstance().setCompanyList(mListCompany);
				break;
			case REQUEST_FALI:
				// A failed later page steps pageNo back so that it can be retried. A failed first
				// page shows the empty view.
				if (pageNo != 1) {
					pageNo--;
				} else {
					viewEmpty.setVisibility(View.VISIBLE);
					viewLoading.setVisibility(View.GONE);
				}
				mLvProduct.onLoadComplete(false);
				mLvProduct.onRefreshComplete();
				break;
			case REQUEST_TIME_OUT:
				viewEmpty.setVisibility(View.VISIBLE);
				viewLoading.setVisibility(View.GONE);
				mLvProduct.complete();
				mLvProduct.onRefreshComplete();
				break;
			}
			// Every message ends the pull-to-refresh indicator, whatever its case.
			refreshListView.onRefreshComplete();
		};
	};

	@Override
	public void onLoad() {
		// The list's auto-load asks for the next page. If that request fails, the handler steps
		// pageNo back again.
		pageNo++;
		getCompanyList();
	}
}
