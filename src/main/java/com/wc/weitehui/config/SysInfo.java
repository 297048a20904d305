/*
 * Gathers device and app facts once, in init, into one shared instance that the rest of the app
 * reads through getters. A non-null context fills in the platform label, the device id and
 * software version from TelephonyManager, the screen size and density, and the package version,
 * then sets up FileUtil. If init gets a null context, every cached field keeps its default of null
 * or 0. hasSimCard and checkSDcard do not use the cache and ask the system again on each call.
 */
package com.wc.weitehui.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.wc.weitehui.uitls.FileUtil;

public class SysInfo {

	private static SysInfo instance = new SysInfo();

	/**
	 * hasSimCard returns false while this is null; it is public and is set only by init.
	 */
	public Context mContext = null;

	private String mImei = null;
	private String mMacAddr = null;
	private String mOsPlatform = null;
	private String mOsVersion = null;
	private String mPixel = null;
	/**
	 * Raw pixel sizes as the default display reports them, so width and height swap with the
	 * orientation at init time.
	 */
	private int mScreenHeight;
	private int mScreenWidth;
	private float mDensity;
	private int mDensityDpi;

	// 软件版本
	private int mVersionCode = 0;
	private String mVersionName;

	private SysInfo() {
	}

	public static SysInfo getInstance() {
		return instance;
	}

	/**
	 * 初始化
	 */
	public void init(Context initContext) {
		mContext = initContext;
		// Skipping on null leaves every field at its default instead of failing on a missing
		// system service.
		if (mContext != null) {
			this.setOs();
			this.setPixel();
			this.setVersion();
			// FileUtil gets the application context, which lasts as long as the process, not the
			// context passed in.
			FileUtil.setup(initContext.getApplicationContext(), null);
		}
	}

	private void setOs() {
		mOsPlatform = "android";
		TelephonyManager tm = (TelephonyManager) (mContext
				.getSystemService(Context.TELEPHONY_SERVICE));
		// getDeviceId needs the phone-state permission, and its value can be null on devices
		// without telephony.
		mImei = tm.getDeviceId();
		mOsVersion = tm.getDeviceSoftwareVersion();
	}

	@SuppressWarnings("deprecation")
	private void setPixel() {
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		// getDefaultDisplay is deprecated, which is why the method suppresses deprecation
		// warnings.
		wm.getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		mDensity = dm.density;
		mDensityDpi = dm.densityDpi;

		// Puts the longer side first so the string does not depend on orientation: a 1080-wide,
		// 1920-high portrait screen gives "1920x1080", and so does the same screen in landscape.
		if (mScreenWidth > mScreenHeight) {
			mPixel = mScreenWidth + "x" + mScreenHeight;
		} else {
			mPixel = mScreenHeight + "x" + mScreenWidth;
		}
	}

	private void setVersion() {
		// On any failure the name stays null and the code stays 0, and init carries on.
		try {
			PackageManager pm = mContext.getPackageManager(); // 获得PackageManager对象
			// A flags value of 0 asks only for the basic package info, which is enough for the
			// version fields.
			PackageInfo info = pm.getPackageInfo(mContext.getPackageName(), 0);             
			this.mVersionName = info.versionName;
			this.mVersionCode = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断是否有SIM卡
	 * 
	 * @return
	 */
	public boolean hasSimCard() {
		// Any SIM state without a case below, as well as each listed non-ready state, leaves this
		// false.
		boolean result = false;
		if (mContext == null) {
			return false;
		}
		TelephonyManager telephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		switch (telephonyManager.getSimState()) {
		case TelephonyManager.SIM_STATE_ABSENT:
			result = false; // 没有SIM卡
			break;
		case TelephonyManager.SIM_STATE_UNKNOWN:
			result = false;
			break;
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
			result = false;
			break;
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			result = false;
			break;
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:
			result = false;
			break;
		case TelephonyManager.SIM_STATE_READY:
			// Only the READY state counts as having a usable SIM card.
			result = true;
			break;
		}
		return result;
	}

	/**
	 * 判断内存卡是否存在
	 */
	public boolean checkSDcard() {
		String flag = Environment.getExternalStorageState();
		// Only a fully mounted, writable card counts; a read-only mount or a removed card returns
		// false.
		if (flag.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	public String getImei() {
		return mImei;
	}

	public String getMacAddr() {
		return mMacAddr;
	}

	public String getOsPlatform() {
		return mOsPlatform;
	}

	public String getOsVersion() {
		return mOsVersion;
	}

	public String getPixel() {
		return mPixel;
	}

	public int getWidth() {
		return mScreenWidth;
	}

	public int getHeight() {
		return mScreenHeight;
	}

	public float getDensity() {
		return mDensity;
	}

	public int getDensityDpi() {
		return mDensityDpi;
	}

	public int getVersionCode() {
		return mVersionCode;
	}

	public String getVersionName() {
		return mVersionName;
	}
	  
}
