/*
 * Wraps fastjson parsing and serialising, so that bad or empty input gives null or an empty list
 * instead of an exception.
 */
package com.wc.weitehui.uitls;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON与对象互转，日期以毫秒数读写
 */
public class JsonUtil {

	/**
	 * 空串、"null"或无法解析时返回null
	 */
	public static <T> T toObject(String json, Class<T> clazz) {
		// TextUtils.isEmpty also covers null.
		if (TextUtils.isEmpty(json) || "null".equals(json)) {
			return null;
		}
		try {
			return JSON.parseObject(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 从不返回null，空串、"null"或无法解析时返回空列表
	 */
	public static <T> List<T> toObjectList(String json, Class<T> clazz) {
		List<T> list = null;
		if (!TextUtils.isEmpty(json) && !"null".equals(json)) {
			try {
				list = JSON.parseArray(json, clazz);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// An empty list replaces null, so callers can iterate the result without a check.
		return list == null ? new ArrayList<T>() : list;
	}

	public static String toJsonData(Object obj) {
		return JSON.toJSONString(obj);
	}
}
