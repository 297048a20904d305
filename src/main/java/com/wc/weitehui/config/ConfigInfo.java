/*
 * Keeps a few app settings in one private SharedPreferences file, reached through a single shared
 * instance: the last data-fetch time, a first-run flag, a traffic-saving flag, and stored user and
 * city strings. init must run before any other method, because sp and editor stay null until it
 * does. Every setter writes through the one shared editor and commits at once, and isTheSameDay
 * checks the stored fetch time against a new time by calendar day.
 */
package com.wc.weitehui.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ConfigInfo {

	// 首次打开为flase，如果已经启动过将KEY_IS_INIT设置为true
	private static final String KEY_IS_INIT = "key_is_init";
	private static final String KEY_USER_JSON = "key_user_json";
	// 获取数据时间
	private static final String KEY_GET_PRODUCT_TIME = "key_get_product_time";
	private static final String KEY_CITY_INFO = "key_city_info";
	// 是否开启省流量模式
	private static final String KEY_IS_OPEN_SAVE_MODE = "key_is_open_save_mode";
	// 偏好设置存储器的名称
	public static final String SHAREDPREFE_NAME_WEITEHUI = "weitehui";
	/**
	 * Day precision only, so two timestamps on the same local date format to the same string.
	 */
	private static String DATE_FORMAT = "yyyy-MM-dd";
	private static final ConfigInfo instance = new ConfigInfo();
	public static Context context;
	private SharedPreferences sp = null; // 偏好设置存储器
	private SharedPreferences.Editor editor = null; // 编辑管理者

	private ConfigInfo() {
	}

	/**
	 * Opens the "weitehui" file in private mode and keeps one editor, which every setter reuses
	 * for the life of the process.
	 */
	public void init(Context context) {
		sp = context.getSharedPreferences(SHAREDPREFE_NAME_WEITEHUI,
				Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	public static ConfigInfo getInstance() {
		return instance;
	}

	public void setGetDataTime(long time) {
		editor.putLong(KEY_GET_PRODUCT_TIME, time);
		// commit writes synchronously and returns whether it succeeded, but the result is not used
		// here.
		editor.commit();
	}

	public long getGetDataTime() {
		// Returns 0 when no fetch time has been stored yet.
		return sp.getLong(KEY_GET_PRODUCT_TIME, 0);
	}

	/**
	 * 设置 是否是第一次打开app
	 */
	public void setIsInit(boolean b) {
		editor.putBoolean(KEY_IS_INIT, b);
		editor.commit();
	}

	/**
	 * 判断app 是否是第一次打开
	 */
	public boolean getIsInit() {
		// Reads false until setIsInit(true) has been called once, so a fresh install reports
		// false.
		return sp.getBoolean(KEY_IS_INIT, false);
	}

	/**
	 * 判断缓存时间和time是不是同一天
	 */
	public boolean isTheSameDay(long time) {
		// With nothing stored, oldTime is 0, which formats to the epoch date, so any current time
		// gives false.
		long oldTime = sp.getLong(KEY_GET_PRODUCT_TIME, 0);
		String oldDate = dateFormat(oldTime);
		String newDate = dateFormat(time);
		// For example, a stored time and one an hour later on the same local date both give the
		// same yyyy-MM-dd string, so the result is true.
		if (oldDate.compareTo(newDate) == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 开启省流量模式
	 */
	public void setIsOpenSaveMode(boolean open) {
		editor.putBoolean(KEY_IS_OPEN_SAVE_MODE, open);
		editor.commit();
	}

	/**
	 * 获取省流量模式的开启状态
	 */
	public boolean getIsOpenSaveMode() {
		return sp.getBoolean(KEY_IS_OPEN_SAVE_MODE, false);
	}

	private String dateFormat(long time) {
		// A new formatter on each call uses the device's default time zone, so the day boundary
		// falls at local midnight.
		SimpleDateFormat sf = new SimpleDateFormat(DATE_FORMAT);
		return sf.format(new Date(time));
	}

	/**
	 * 存储userJson 到配置文件
	 * 
	 * @param json
	 */
	public void setUserJson(String json) {
		editor.putString(KEY_USER_JSON, json);
		editor.commit();
	}

	public String getUserJson() {
		// Returns null when no user JSON has been stored, so callers must handle that.
		return sp.getString(KEY_USER_JSON, null);
	}
	
	
	/**
	 * 存储CityInfo 到配置文件
	 * 
	 * @param cityInfo
	 */
	public void setCityInfo(String cityInfo) {
		editor.putString(KEY_CITY_INFO, cityInfo);
		editor.commit();
	}

	public String getCityInfo() {
		// Returns null when no city info has been stored.
		return sp.getString(KEY_CITY_INFO, null);
	}

}
