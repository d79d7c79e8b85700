// Stand-in for the Alipay payment task: every payment answers unpaid (status 6001, user cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	/** For test code only: true makes every payment answer paid (status 9000). Nothing in the app sets it. */
	private static boolean answerPaid = false;

	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	public PayTask(Activity activity) {
	}

	/** Result string: resultStatus={...};memo={...};result={...} */
	public String pay(String orderInfo) {
		if (answerPaid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={用户取消了支付};result={}";
	}
}
