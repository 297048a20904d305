// Stand-in for the Baidu location SDK's LocationClient (a device: nothing is measured). The fix
// comes from the system property "weitehui.location" = "lat,lng,city,province", e.g.
// "22.543099,114.057868,深圳市,广东省"; unset (or not two numbers), no fix is ever reported.
// start() posts the fix to the registered listeners on the main looper, and again every scan
// span (option) of 1000 ms or more, until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	public static final String LOCATION_PROPERTY = "weitehui.location";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final Runnable mReport = new Runnable() {
		@Override
		public void run() {
			BDLocation location = readLocation();
			if (!mStarted || location == null) {
				return;
			}
			if (mOption.mScanSpan >= 1000) {
				mHandler.postDelayed(this, mOption.mScanSpan);
			}
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		if (!mStarted) {
			mStarted = true;
			mHandler.post(mReport);
		}
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mReport);
	}

	private static BDLocation readLocation() {
		String value = System.getProperty(LOCATION_PROPERTY);
		if (value == null) {
			return null;
		}
		String[] parts = value.split(",", 4);
		try {
			return new BDLocation(Double.parseDouble(parts[0].trim()),
					Double.parseDouble(parts[1].trim()),
					parts.length > 2 ? parts[2].trim() : null,
					parts.length > 3 ? parts[3].trim() : null);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
