/*
 * Shows one company's position on a Baidu map with its name in a fixed bubble. onCreate calls
 * init, which parses the company from the "data" JSON extra, zooms to level 14, centres on the
 * company's coordinates, adds a marker, and shows an info window holding the company name. The
 * back text and the back icon both finish the screen, and the lifecycle methods forward to the
 * MapView.
 */
package com.wc.weitehui.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.wc.weitehui.R;
import com.wc.weitehui.entity.Company;
import com.wc.weitehui.uitls.JsonUtil;

import java.util.ArrayList;

/**
 * 显示单个商家的定位
 *
 */
public class ShowOneLocationActivity extends Activity {
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private Company mCompany;
	private InfoWindow mInfoWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_one_location);
		init();
	}

	private Marker mMarkerA;
	/**
	 * Recycled in onDestroy, so it must not be used after the activity is gone.
	 */
	BitmapDescriptor bdA = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_mark1);

	private void init() {
		findViewById(R.id.layou_location_title).setVisibility(View.VISIBLE);
		findViewById(R.id.bt_update_ok).setVisibility(View.GONE);
		TextView tvUpdateType = (TextView) findViewById(R.id.tv_update_type);
		tvUpdateType.setText("返回");
		tvUpdateType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.iv_normal_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		// The company must arrive as a JSON string in "data"; its coordinates are read straight
		// after parsing.
		String json = getIntent().getStringExtra("data");
		mCompany = JsonUtil.toObject(json, Company.class);
		mMapView = (MapView) findViewById(R.id.bOneMap);
		mBaiduMap = mMapView.getMap();
		LatLng llA = new LatLng(mCompany.getMuLatitude(),
				mCompany.getMuLongitude());
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		// Built from the same point twice, so its centre is the company's own position.
		LatLngBounds bounds = new LatLngBounds.Builder().include(llA)
				.include(llA).build();
		// The zoom is applied first, and the centre update that follows keeps it.
		mBaiduMap.setMapStatus(msu);

		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(bounds.getCenter());
		mBaiduMap.setMapStatus(u);

		// 利用marker信息生成一个marker坐标点
		OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA)
				.zIndex(9).draggable(true);
		// 通过添加参数在地图上显示图层
		mMarkerA = (Marker) mBaiduMap.addOverlay(ooA);

		// 设置组件
		ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
		giflist.add(bdA);
		final View view = LinearLayout
				.inflate(this, R.layout.location_overlay, null);
		TextView tv_company_name = (TextView) view
				.findViewById(R.id.tv_overlay_company);
		tv_company_name.setText(mCompany.getCompanyName());
		// A null listener means a tap on the window does nothing; -47 lifts the window that many
		// pixels above the marker point.
		mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view),
				llA, -47, null);
		mBaiduMap.showInfoWindow(mInfoWindow);
	}
	
	@Override
	protected void onPause() {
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
		// Destroys the map view and then recycles the icon its marker uses.
		mMapView.onDestroy();
		bdA.recycle();
		super.onDestroy();
	}
}
