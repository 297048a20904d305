/*
 * Home screen that shows a grid of product types from DataManager, an advertisement banner and the
 * current city. The banner is loaded from "/config/advertisementImage", and a single local image
 * is shown when the request fails. The city starts from JSON saved in ConfigInfo. The first Baidu
 * location fix may overwrite it, unless the user has already picked a city in CityListActivity,
 * which sets mIsResultCity. That fix also stores the coordinates that the location icon passes to
 * ShowMoreLocationActivity. The location client is stopped after its first fix and again in
 * onDestroy.
 */
package com.wc.weitehui.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.wc.weitehui.R;
import com.wc.weitehui.config.ConfigInfo;
import com.wc.weitehui.entity.CityInfo;
import com.wc.weitehui.entity.Config;
import com.wc.weitehui.entity.ProductType;
import com.wc.weitehui.manager.DataManager;
import com.wc.weitehui.network.HttpClientUtil;
import com.wc.weitehui.protocol.tools.ResponseHandler;
import com.wc.weitehui.ui.adapter.GridviewAdapter;
import com.wc.weitehui.ui.view.MyViewPager;
import com.wc.weitehui.uitls.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class FirstPageActivity extends Activity implements View.OnClickListener {
	private RelativeLayout mLayoutSearch;
	private GridView mGridview;
	private GridviewAdapter mGridviewAdapter;
	private List<ProductType> mlist;
	private ImageView mIvLocation;
	private LinearLayout mLayoutChoiceCity;
	private TextView mTvCity;
	private ImageView mIvIconDown;
	private TextView mEtProduct;
	private ImageView mIvSearch;
	/**
	 * Set once the user picks a city. From then on, location fixes no longer replace the saved or
	 * shown city.
	 */
	private boolean mIsResultCity = false;
	private final int CITY_REQUEST_CODE_OK = 1;
	private LocationClient mLocationClient = null;
	private MyLocationListenner myListener = new MyLocationListenner();
	private MyViewPager myViewPager;
	/**
	 * Stays 0.0 until the first fix, and is passed as-is if the location icon is tapped before
	 * then.
	 */
	private double latitude = 0.0;
	private double longitude = 0.0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_page);
		initView();
		initData();
	}

	private void initView() {
		mLayoutSearch = (RelativeLayout) findViewById(R.id.layout_search);
		mGridview = (GridView) findViewById(R.id.gridview_first);
		// A transparent selector: tapping a grid item shows no highlight.
		mGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mIvLocation = (ImageView) findViewById(R.id.iv_first_location);
		mLayoutChoiceCity = (LinearLayout) findViewById(R.id.layout_choice_city);
		mTvCity = (TextView) findViewById(R.id.tv_first_city);
		mIvIconDown = (ImageView) findViewById(R.id.iv_first_down);
		mEtProduct = (TextView) findViewById(R.id.et_select_product);
		mIvSearch = (ImageView) findViewById(R.id.iv_first_search);
		mLayoutSearch.setOnClickListener(this);
		mIvLocation.setOnClickListener(this);
		mLayoutChoiceCity.setOnClickListener(this);
		myViewPager = (MyViewPager) findViewById(R.id.myViewPager);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_choice_city: // 选择城市
			Intent intent = new Intent(FirstPageActivity.this, CityListActivity.class);
			startActivityForResult(intent, CITY_REQUEST_CODE_OK);
			break;
		case R.id.iv_first_location:
			Intent moreIntent = new Intent(this, ShowMoreLocationActivity.class);
			moreIntent.putExtra("latitude", latitude);
			moreIntent.putExtra("longitude", longitude);
			startActivity(moreIntent);
			break;
		case R.id.layout_search:
			startActivity(new Intent(FirstPageActivity.this, SearchActivity.class));
			break;
		default:
			break;
		}
	}

	private void initData() {
		mlist = DataManager.getInstance().getProductTypes();
		mGridviewAdapter = new GridviewAdapter(FirstPageActivity.this);
		mGridview.setAdapter(mGridviewAdapter);
		mGridviewAdapter.refresh(mlist);
		mLocationClient = new LocationClient(this);
		// The saved city info is CityInfo serialized to JSON. Its city is shown only when it is
		// non-empty.
		String oldCityInfo = ConfigInfo.getInstance().getCityInfo();
		if (!TextUtils.isEmpty(oldCityInfo)) {
			CityInfo cityInfo = JsonUtil.toObject(oldCityInfo, CityInfo.class);
			if (!TextUtils.isEmpty(cityInfo.getCity())) {
				mTvCity.setText(cityInfo.getCity());
			}
		}
		ConfigInfo.getInstance().isTheSameDay(System.currentTimeMillis());
		loadAdvertisement();
		// 定位
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);
		// The options have to be applied before start() so that the fix includes the city and
		// province the listener reads.
		setLocationOption();
		// 启动定位
		mLocationClient.start();
	}

	/**
	 * 加载广告
	 */
	private void loadAdvertisement() {
		// Sent with a null body. Success posts message 1 with the raw response, and failure posts
		// message 2.
		HttpClientUtil.requestByBody("/config/advertisementImage", null, new ResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = content;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				handler.sendEmptyMessage(2);
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String content = (String) msg.obj;
				// Each Config's value is used as one image URL for the pager, in the order of the
				// response.
				List<Config> list = JsonUtil.toObjectList(content, Config.class);
				List<String> urls = new ArrayList<String>();
				for (Config config : list) {
					urls.add(config.getValue());
				}
				myViewPager.setData(urls);
				break;
			case 2:
				// On failure the pager falls back to the single bundled banner image.
				List<Integer> imageIds = new ArrayList<Integer>();
				imageIds.add(R.drawable.first_banner);
				myViewPager.setImageIds(imageIds);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Receives the location fix. It may update the stored city, and it always records the
	 * coordinates and stops the client.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			String oldCityInfos = ConfigInfo.getInstance().getCityInfo();
			boolean keepCity = false;
			if (!TextUtils.isEmpty(oldCityInfos)) {
				CityInfo oldCityInfo = JsonUtil.toObject(oldCityInfos, CityInfo.class);
				// A saved city that is either empty or the same as the located city is left as it
				// is. The coordinates below are still updated and the client still stopped.
				keepCity = TextUtils.isEmpty(oldCityInfo.getCity()) || oldCityInfo.getCity().equals(location.getCity());
			}
			// A new CityInfo is written only when the user has not picked a city and keepCity is
			// false. A missing city or province is filled with fixed defaults.
			if (!mIsResultCity && !keepCity) {
				CityInfo cityInfo = new CityInfo();
				if (TextUtils.isEmpty(location.getCity())) {
					cityInfo.setCity("深圳市");
				} else {
					cityInfo.setCity(location.getCity());
				}
				if (TextUtils.isEmpty(location.getProvince())) {
					cityInfo.setProvince("广东省");
				} else {
					cityInfo.setProvince(location.getProvince());
				}
				if (TextUtils.isEmpty(String.valueOf(location.getLongitude()))) {
					cityInfo.setLongitude("114.048786");
				} else {
					cityInfo.setLongitude(location.getLongitude() + "");
				}
				if (TextUtils.isEmpty(String.valueOf(location.getLatitude()))) {
					cityInfo.setLatitude("22.532063");
				} else {
					cityInfo.setLatitude(location.getLatitude() + "");
				}
				mTvCity.setText(cityInfo.getCity());
				// Saved back to ConfigInfo, so the next start shows this city before any fix
				// arrives.
				String cityInfos = JsonUtil.toJsonData(cityInfo);
				ConfigInfo.getInstance().setCityInfo(cityInfos);
			}

			// Kept for the location icon, which sends them to ShowMoreLocationActivity.
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			// 停止定位
			mLocationClient.stop();
		}
	}

	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setAddrType("all");
		option.setIsNeedAddress(true);
		option.setCoorType("bd09ll"); // 设置坐标类型
		mLocationClient.setLocOption(option);
	}

	private void startActivity(int type, String name) {
		Intent intent = new Intent(this, ProductDetailsActivity.class);
		intent.putExtra("product_name", name);
		intent.putExtra("product_type", type);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case CITY_REQUEST_CODE_OK:
				// Example: the extra "深圳市" is shown as "深圳", but it is stored as "深圳市" with an
				// empty province. It is stored only when saved city info already exists.
				if (data.getExtras().containsKey("city")) {
					mIsResultCity = true;
					String city = data.getStringExtra("city").trim();
					if (city.endsWith("市")) {
						city = city.replace("市", "");
					}
					String cityInfos = ConfigInfo.getInstance().getCityInfo();
					if (!TextUtils.isEmpty(cityInfos)) {
						CityInfo cityInfo = JsonUtil.toObject(cityInfos, CityInfo.class);
						cityInfo.setCity(data.getStringExtra("city").trim());
						cityInfo.setProvince("");
						ConfigInfo.getInstance().setCityInfo(JsonUtil.toJsonData(cityInfo));
					}
					mTvCity.setText(city.trim());
				}
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void onDestroy() {
		// The listener is unregistered before stopping. The field is then set to null, so no later
		// callback finds a live client.
		mLocationClient.unRegisterLocationListener(myListener);
		mLocationClient.stop();
		mLocationClient = null;
		super.onDestroy();
	}
}
