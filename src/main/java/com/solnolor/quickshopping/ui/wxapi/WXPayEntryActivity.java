/*
 * Shows the order-result screen and reports the result of a WeChat payment on it. onCreate
 * inflates the layout, hides the view-order button, sends the buy button to the home activity,
 * then creates the WeChat API handle and passes it the launching intent. onNewIntent does the same
 * for intents that reach an existing instance. The API calls back onResp, which sets the tip text
 * for payment responses.
 */
package com.solnolor.quickshopping.ui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solnolor.quickshopping.ui.IntentFactory;
import com.solnolor.quickshopping.ui.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String TAG = "fish";

	private IWXAPI api;

	protected Button viewOrderButton;
	protected Button buyButton;
	protected TextView TipsView;


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.act_order_success);
		viewOrderButton = (Button) findViewById(R.id.bt_vieworder);
		buyButton = (Button) findViewById(R.id.bt_buy);
		TipsView = (TextView) findViewById(R.id.tv_success_tip);
		
		viewOrderButton.setVisibility(View.GONE);
		
		buyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = IntentFactory.newHomeActivity(WXPayEntryActivity.this);
				startActivity(intent);
			}
		});
		
		// 通过WXAPIFactory工厂获取IWXApI的示例
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		// 处理微信传入的回调
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so that later getIntent calls return the newest intent rather than the one that
		// first created the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		// 5: 微信支付的回调类型
		if (resp.getType() == 5) {
			// Zero is success; any non-zero code shows the failure text instead.
			if (resp.errCode == 0) {
				TipsView.setText(R.string.act_pay_success);
			} else {
				TipsView.setText(R.string.act_pay_fail);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
