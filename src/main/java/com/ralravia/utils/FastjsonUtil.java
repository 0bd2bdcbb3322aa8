/*
 * Wraps fastjson parsing so that callers get null instead of an exception for bad input.
 */
package com.ralravia.utils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

/**
 * fastjson解析,内容为空或格式不对时返回null
 */
public class FastjsonUtil {

	public static <T> T json2object(String json, Class<T> clazz) {
		try {
			return JSON.parseObject(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static <T> ArrayList<T> json2list(String json, Class<T> clazz) {
		try {
			// Null, empty or whitespace-only input returns null before parsing; otherwise the
			// parsed list is copied into an ArrayList.
			return json == null || json.trim().isEmpty() ? null : new ArrayList<T>(JSON.parseArray(json, clazz));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
