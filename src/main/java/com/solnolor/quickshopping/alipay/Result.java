package com.solnolor.quickshopping.alipay;

/**
 * The payment result string as fields. The string is a list of key={value} parts joined by ';',
 * e.g. resultStatus={9000};memo={};result={...}.
 */
public class Result {

	public String resultStatus;

	public Result(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus=")) {
				resultStatus = getValue(part.substring("resultStatus=".length()));
			}
		}
	}

	// Strips the braces around a value: "{9000}" gives "9000"
	private String getValue(String content) {
		if (content.startsWith("{") && content.endsWith("}")) {
			return content.substring(1, content.length() - 1);
		}
		return content;
	}
}
