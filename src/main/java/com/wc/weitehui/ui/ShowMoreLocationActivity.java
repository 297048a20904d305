/*
 * Shows the user's position and the companies near it on a Baidu map. init reads coordinates from
 * the intent extras and starts the location client. If either coordinate is non-zero it calls
 * loadData at once; otherwise the first location fix calls it. The network callback parses the
 * reply into mList and posts a result code to mHandler. For each code, mHandler shows a toast and
 * calls initOverlay. initOverlay centres the map on the current coordinates, marks that point, and
 * adds one marker per company; tapping a company marker opens an info window, and tapping the
 * window opens the company's detail screen.
 */
package com.wc.weitehui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.wc.weitehui.Constants;
import com.wc.weitehui.R;
import com.wc.weitehui.entity.Company;
import com.wc.weitehui.entity.msg.NearbyCompanyReq;
import com.wc.weitehui.image.ImageWorker;
import com.wc.weitehui.network.HttpClientUtil;
import com.wc.weitehui.network.NetworkUtil;
import com.wc.weitehui.protocol.tools.ResponseHandler;
import com.wc.weitehui.uitls.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 显示多个定位
 *
 */
public class ShowMoreLocationActivity extends BaseActivity {
	// 定位相关
	private LocationClient mLocationClient = null;
	/**
	 * Registered with the location client in init; its callback writes each fix into mLongitude
	 * and mLatitude, which initOverlay reads later.
	 */
	private MyLocationListenner myListener = new MyLocationListenner();
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private List<Company> mList;// 当前位置的商家
	private InfoWindow mInfoWindow;
	private ImageWorker mImageWorker;
	private Map<Marker, Integer> maps;

	/**
	 * Stay 0.0 until set from an extra or a fix; init treats both being zero as no coordinates
	 * passed in.
	 */
	private double mLongitude;
	private double mLatitude;

	/**
	 * Set when the nearby query is sent, so that a location fix sends no second one.
	 */
	private boolean mAlreadReq = false;
	/**
	 * bdA marks the current position and bd marks each company; both are recycled in onDestroy, so
	 * no marker may be built from them afterwards.
	 */
	BitmapDescriptor bdA = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_geo);
	BitmapDescriptor bd = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding);

	/**
	 * Codes posted from the network callback and switched on in mHandler; they must stay distinct.
	 */
	private final int REQUEST_SUCCESS = 1;// 请求成功
	private final int REQUEST_FAIL = 2;// 请求失败
	private final int REQUEST_SUCCESS_NO_DATA = 3;// 请求成功但是没有数据

	/**
	 * Set only on a reply with no companies; the location listener checks it so no second query
	 * follows.
	 */
	private boolean noData = false;// 是否没有该地址的商家

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_one_location);
	}

	@Override
	protected void onPause() {
		// The Baidu MapView must be told of each lifecycle step of its activity.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {

		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		bdA.recycle();
		bd.recycle();
		if (mLocationClient != null) {
			// Stopping here keeps further fixes from calling back into a destroyed activity.
			mLocationClient.stop();
		}
		super.onDestroy();
	}

	@Override
	protected void init() {
		mImageWorker = new ImageWorker(mContext);
		// A missing extra leaves the field at 0.0.
		if (getIntent().hasExtra("longitude")) {
			mLongitude = getIntent().getDoubleExtra("longitude", 0);
		}

		if (getIntent().hasExtra("latitude")) {
			mLatitude = getIntent().getDoubleExtra("latitude", 0);
		}
		Log.d("wc", " initmLongitude=" + mLongitude + "   mLatitude= "
				+ mLatitude);
		mBtConfirm.setVisibility(View.GONE);
		mTvTitle.setText("搜索");
		mMapView = (MapView) findViewById(R.id.bOneMap);
		mBaiduMap = mMapView.getMap();
		// Zoom is set once here; initOverlay later moves only the centre, so this level stays.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);

		// 开始定位
		mLocationClient = new LocationClient(this); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		setLocationOption();

		// The 10-second scan span would repeat fixes, but the listener stops the client after its
		// first one.
		mLocationClient.start(); // 一次就可以
		// 如果坐标传过来了就直接请求，如果没有传过来就等定位回复再请求
		if (mLongitude != 0 || mLatitude != 0) {
			// Example: longitude 116.4 and latitude 0 passed in gives a non-zero test, so the
			// query goes out now. The later fix sends no second query but still overwrites the
			// coordinates that initOverlay centres on.
			loadData(mLatitude, mLongitude);
		}

	}

	/**
	 * 定位参数设置
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setAddrType("all");// 返回的定位结果包含地址信息
		// bd09ll is Baidu's latitude/longitude system, the same one the map and company
		// coordinates are drawn in.
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(10000); // 设置扫描间隔时间（毫秒）
		mLocationClient.setLocOption(option);

	}

	/**
	 * 加载数据
	 * 
	 * @param muLatitude
	 * @param muLongitude
	 */
	private void loadData(double muLatitude, double muLongitude) {
		// Offline, only a toast appears and mAlreadReq stays false, so a later location fix can
		// still send the query.
		if (!NetworkUtil.isConnection(mContext)) {
			mToast.showText("请检查网络");
		} else {
			Log.d("wc", "mLatitude=" + mLatitude + "　mLongitude＝" + mLongitude);
			NearbyCompanyReq req = new NearbyCompanyReq();
			req.setDistance(Constants.NEARBY_DISTANCE);
			req.setMuLatitude(muLatitude);
			req.setMuLongitude(muLongitude);
			// Set before the request goes out, whatever its outcome.
			mAlreadReq = true;
			// Replies go through mHandler, which is created on the activity's thread, so the
			// overlay work runs there.
			HttpClientUtil.requestByBody("/company/queryCompanyNearby", req,
					new ResponseHandler() {

						@Override
						public void onSuccess(String content) {
							System.out.println(content);
							// An empty reply posts no message, so no toast appears and nothing is
							// drawn.
							if (!TextUtils.isEmpty(content)) {
								// A null or empty parse result leads to the no-data code.
								mList = JsonUtil.toObjectList(content,
										Company.class);
								if (mList != null && mList.size() > 0) {
									mHandler.sendEmptyMessage(REQUEST_SUCCESS);
								} else {
									mHandler.sendEmptyMessage(REQUEST_SUCCESS_NO_DATA);
								}
							}
							super.onSuccess(content);
						}

						@Override
						public void onFailure(Throwable error) {
							// initOverlay still runs, so the current-position marker appears even
							// though the query failed.
							mHandler.sendEmptyMessage(REQUEST_FAIL);
							super.onFailure(error);
						}
					});
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_SUCCESS:
				// mList is non-null and non-empty here, because onSuccess posts this code only
				// after checking that.
				mToast.showText("请求成功，商家size=" + mList.size());
				initOverlay();
				break;
			case REQUEST_FAIL:
				mToast.showText("请求多个商家失败");
				initOverlay();
				break;
			case REQUEST_SUCCESS_NO_DATA:
				mToast.showText("这附近没有商家");
				noData = true;
				initOverlay();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 初始化图层
	 */
	private void initOverlay() {
		// add marker overlay
		if (null != mBaiduMap) {
			Log.d("wc", "地图初始化");
			// Uses the fields rather than the query arguments, so a later fix can move the centre
			// away from the passed-in point.
			LatLng currentPosition = new LatLng(mLatitude, mLongitude);
			Log.d("wc", "initOverlay mLatitude" + mLatitude + "   mLongitude="
					+ mLongitude);
			// Both ends of the bounds are the same point, so its centre is that point; for
			// example, (30.5, 114.3) stays (30.5, 114.3).
			LatLngBounds bounds = new LatLngBounds.Builder().include(
					currentPosition).include(currentPosition).build();

			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(bounds
					.getCenter());
			mBaiduMap.setMapStatus(u);

			// zIndex -1 tags this marker as the user's own, which the click listener skips.
			OverlayOptions ooA = new MarkerOptions().position(currentPosition)
					.icon(bdA).draggable(true).zIndex(-1);
			mBaiduMap.addOverlay(ooA);

			if (mList != null && mList.size() > 0) {
				maps = new HashMap<Marker, Integer>();
				for (int i = 0; i < mList.size(); i++) {
					final Company company = mList.get(i);
					LatLng ll = new LatLng(company.getMuLatitude(),
							company.getMuLongitude());
					// zIndex 记录商家在列表中的位置，点击时据此取出商家
					OverlayOptions ooB = new MarkerOptions().position(ll)
							.icon(bd).zIndex(i);
					mBaiduMap.addOverlay(ooB);

				}
				// Set only when there are companies; with none, no click listener is installed
				// here.
				mBaiduMap
						.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
							public boolean onMarkerClick(final Marker marker) {
								// Closes any window left open by an earlier tap before a new one
								// is built.
								mBaiduMap.hideInfoWindow();
								// -1 is the user's marker; any other value indexes mList, so the
								// third company's marker (zIndex 2) gives mList.get(2).
								int position = marker.getZIndex();
								if (position != -1) {
									final Company company = mList
											.get(position);
									final View view = LinearLayout.inflate(
											mContext,
											R.layout.location_img_overlay, null);
									ImageView iv_company_img = (ImageView) view
											.findViewById(R.id.iv_company_img);
									final TextView tv_location_company = (TextView) view
											.findViewById(R.id.tv_location_company);
									/**
									 * 内容点击后的回调
									 */
									final InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
										public void onInfoWindowClick() {
											mBaiduMap.hideInfoWindow();
											goToDetial(company);
										}
									};

									// The window is built only after the image load reports back.
									// Both callbacks build the same window, so it shows whether or
									// not the image arrives; -47 is the vertical offset in pixels
									// from the marker point.
									mImageWorker.loadBitmap(Constants.BASE_ICON_URL
											+ company.getHeaderImage(),
											iv_company_img, 20,
											new CallBack() {
												@Override
												public void onSuccess() {
													mInfoWindow = new InfoWindow(
															BitmapDescriptorFactory
																	.fromView(view),
															marker.getPosition(),
															-47, listener);
													mBaiduMap
															.showInfoWindow(mInfoWindow);
												}

												@Override
												public void onFail() {
													mInfoWindow = new InfoWindow(
															BitmapDescriptorFactory
																	.fromView(view),
															marker.getPosition(),
															-47, listener);
													mBaiduMap
															.showInfoWindow(mInfoWindow);
												}
											});
									Log.d("wc", Constants.BASE_ICON_URL
											+ company.getHeaderImage());
									tv_location_company.setText(company
											.getCompanyName());
								}
								// Returning true marks the click as handled.
								return true;
							}
						});

			}
		}
	}

	/**
	 * 跳转到商家详情
	 */
	private void goToDetial(Company company) {
		// Hands the whole Company to the detail screen as the "company" extra.
		Intent intent = new Intent(mContext, MerchantDetailsActivity.class);
		intent.putExtra("company", company);
		mContext.startActivity(intent);
	}

	/**
	 * 当图片获取到的回调
	 * 
	 */
	public interface CallBack {
		/**
		 * Passed to ImageWorker.loadBitmap; exactly one of the two methods runs when loading ends,
		 * and either one shows the info window.
		 */
		public void onSuccess();

		public void onFail();
	}

	/**
	 * 定位获取到位置的回调
	 * 
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			System.out.println("getLatitude ="
					+ location.getLatitude() + "  getLongitude = "
					+ location.getLongitude());
			// Stored before the query check so that initOverlay always centres on the latest fix.
			mLongitude = location.getLongitude();
			mLatitude = location.getLatitude();
			Log.d("wc", " MyLocationListenner mLongitude=" + mLongitude
					+ "   mLatitude= " + mLatitude);
			// Only the first fix can start the query, since the client is stopped right after, and
			// only when no query was sent yet.
			if (!noData && !mAlreadReq) {
				loadData(location.getLatitude(), location.getLongitude());
			}
			// Stops after every fix, which makes this a single-fix lookup despite the scan span.
			mLocationClient.stop();
		}

	}

	/**
	 * No work here; all setup runs in init.
	 */
	@Override
	protected void initData() {

	}

}
