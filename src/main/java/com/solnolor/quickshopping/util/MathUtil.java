/*
 * Computes the great-circle distance in metres between longitude/latitude pairs with the haversine
 * formula, and formats or rounds numbers to a given digit count.
 */
package com.solnolor.quickshopping.util;

import java.math.BigDecimal;

public class MathUtil {

	/**
	 * 计算两点间的球面距离（单位：米）
	 * @param lon1
	 * @param lat1
	 * @param lon2
	 * @param lat2
	 * @return
	 */
	public static double distance(double lon1, double lat1, double lon2,
			double lat2) {
		double R = 6378137; // 地球半径
		double lat_1 = lat1 * Math.PI / 180.0;
		double lat_2 = lat2 * Math.PI / 180.0;
		double a = lat_1 - lat_2;
		double b = (lon1 - lon2) * Math.PI / 180.0;
		double d;
		double sa2, sb2;
		sa2 = Math.sin(a / 2.0);
		sb2 = Math.sin(b / 2.0);
		d = 2
				* R
				* Math.asin(Math.sqrt(sa2 * sa2 + Math.cos(lat_1)
						* Math.cos(lat_2) * sb2 * sb2));
		return d;
	}

	/**
	 * Counts the characters after the point in the float's string form: 2.5f gives 1, 3f gives 1
	 * from "3.0", and 1.0E-5f gives 4 from "0E-5".
	 */
	public static int getPositionOfNum(float num) {
		String str = String.valueOf(num);
		return str.indexOf('.') > 0 ? str.substring(str.indexOf('.') + 1)
				.length() : 0;
	}
	
	public static String roundStr(double x, int digit){
		return String.format("%." + digit + "f", x);
	}
	
	public static String roundStr(float x, int digit){
		return String.format("%." + digit + "f", x);
	}
	
	public static double round(double x, int digit){
		// BigDecimal takes the double's exact binary value, so 2.675 rounds to 2.67 at two digits.
		return new BigDecimal(x).setScale(digit, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	
}
