// Stand-in for the WeChat SDK's API factory: a payment sent is answered unpaid (user cancelled) at the app's <package>.wxapi.WXPayEntryActivity, as WeChat would call back.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	private static final int ERR_OK = 0;
	private static final int ERR_USER_CANCEL = -2;
	private static final String EXTRA_TYPE = "wx_stand_in_resp_type";
	private static final String EXTRA_ERR_CODE = "wx_stand_in_resp_err_code";

	/** For test code only: true makes every payment answer paid. Nothing in the app sets it. */
	private static boolean answerPaid = false;

	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInApi(context);
	}

	private static class StandInApi implements IWXAPI {

		private final Context context;

		StandInApi(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		/** The only request the app sends is a payment: its answer comes back to the pay entry screen. */
		@Override
		public boolean sendReq(BaseReq req) {
			String pkg = context.getPackageName();
			Intent intent = new Intent();
			intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
			intent.putExtra(EXTRA_TYPE, PayResp.TYPE);
			intent.putExtra(EXTRA_ERR_CODE, answerPaid ? ERR_OK : ERR_USER_CANCEL);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			return true;
		}

		/** Hands the answer an intent carries to the handler; false for an intent with none. */
		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != PayResp.TYPE) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
			handler.onResp(resp);
			return true;
		}
	}
}
