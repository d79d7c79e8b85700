package com.solnolor.quickshopping.entity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 首页分类、广告和推送的数据项: type 指定跳转目标, data 是 url 参数形式的内容,
 * 例如 "cat_id=3&ad_name=...&image_url=..."
 */
public class DataEntity extends BaseEntity {
	private String id;
	private String type;// shopcat, html, shop, goods, audit_shop
	private String data;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getData() {
		return data;
	}

	/**
	 * Splits "key=value&key2=value2" into a map, each value decoded once as UTF-8. A null or empty
	 * data gives an empty map; a key without "=" maps to "".
	 */
	public static Map<String, Object> urlDataToMap(String data) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (data == null || data.length() == 0) {
			return map;
		}
		for (String pair : data.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int i = pair.indexOf('=');
			String key = i < 0 ? pair : pair.substring(0, i);
			String value = i < 0 ? "" : pair.substring(i + 1);
			try {
				value = URLDecoder.decode(value, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			map.put(key, value);
		}
		return map;
	}
}
