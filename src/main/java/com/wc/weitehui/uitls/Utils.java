/*
 * Small UI and system helpers: a rounded two-state button background, a Wi-Fi check, a
 * mobile-number check and hiding the soft keyboard.
 */
package com.wc.weitehui.uitls;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Utils {

	/**
	 * 圆角按钮背景：按下时为pressedColor，其它时候为normalColor
	 */
	public static StateListDrawable getStateListDrawable(Context context, int radius, int normalColor, int pressedColor) {
		GradientDrawable normal = new GradientDrawable();
		normal.setCornerRadius(radius);
		normal.setColor(normalColor);
		GradientDrawable pressed = new GradientDrawable();
		pressed.setCornerRadius(radius);
		pressed.setColor(pressedColor);
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
		// Order matters: the state list uses the first entry that matches, and the empty set
		// matches everything, so pressed has to be added first.
		drawable.addState(new int[] {}, normal);
		return drawable;
	}

	/**
	 * 当前网络是否为WIFI
	 */
	public static boolean isWifi(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network the info is null, which counts as not Wi-Fi.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 11位、以1开头的手机号
	 */
	public static boolean isMobilePhone(String phone) {
		// Example: 13800000000 passes, while the ten-digit 1380000000 and 23800000000 fail.
		return phone != null && phone.matches("1\\d{10}");
	}

	public static void closeKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token picks the window whose keyboard is closed; 0 means no extra flags.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
