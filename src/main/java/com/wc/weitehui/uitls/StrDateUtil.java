/*
 * Formats phone numbers and millisecond timestamps for display.
 */
package com.wc.weitehui.uitls;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StrDateUtil {

	/**
	 * 隐藏11位手机号的中间四位，如138****8000；其它内容原样返回，null返回""
	 */
	public static String formantPhone(String phone) {
		if (phone == null) {
			return "";
		}
		if (phone.matches("\\d{11}")) {
			// Keeps the first three and the last four digits: 13800138000 gives 138 + **** + 8000.
			return phone.substring(0, 3) + "****" + phone.substring(7);
		}
		return phone;
	}

	/**
	 * 毫秒时间转为"yyyy-MM-dd HH:mm"
	 */
	public static String getDateStr(long time) {
		// Each call creates its own formatter, so none is shared between threads; the result uses
		// the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}
}
