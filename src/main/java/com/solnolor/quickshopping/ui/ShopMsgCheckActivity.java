/*
 * Shows one shop's details and lets the user add or remove it as a favourite from a custom action
 * bar. onCreate reads the shop name and id from the launching intent; afterView then builds the
 * action bar, adds a ShopInfoFragment for that id and requests the shop detail, whose reply fills
 * the fragment and sets the favourite icon. The isFavorite flag is assigned only in setFavoriteBtn
 * and decides whether a tap sends an add or a delete attention request. A successful add reply
 * sets it true and a successful delete reply sets it false, each through setFavoriteBtn.
 */
package com.solnolor.quickshopping.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnolor.quickshopping.app.AppController;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.entity.ShopDetailEntity;
import com.solnolor.quickshopping.fragment.ShopInfoFragment;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.req.Request;
import com.solnolor.quickshopping.rsp.Rsp;
import com.solnolor.quickshopping.rsp.ShopInfoRsp;
import com.solnolor.quickshopping.util.ActionbarUtil;
import com.solnolor.quickshopping.util.ToastUtils;

public class ShopMsgCheckActivity extends ActionBarActivity {

	private String shopName;
	/**
	 * Taken from the "shopId" extra and defaults to 0 when absent; the same value goes to the
	 * fragment arguments, the detail request and both attention requests.
	 */
	private int shopId;

	protected ImageView ivFavorite;

	private RelativeLayout btnFavorite;

	/**
	 * Starts false and changes only through setFavoriteBtn, so a tap before the detail reply
	 * arrives sends an add request.
	 */
	private boolean isFavorite;

	private ShopInfoFragment sFragment;

	AppSession appSession = AppSession.getInstance();

	protected ReqFactory reqFactory = ReqFactory.getInstance();

	protected MyApplication app = MyApplication.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		app.addToApplicationActivityStack(this);

		setContentView(R.layout.act_shop_msg_check);

		Intent i = getIntent();
		shopName = i.getStringExtra("shopName");
		shopId = i.getIntExtra("shopId", 0);

		afterView();
	}

	protected void afterView() {
		ActionbarUtil.makeCusActionBarForShop(this, getSupportActionBar(),
				shopName, R.layout.actionbar_shop);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		View v = getSupportActionBar().getCustomView();
		// ivFavorite and btnFavorite are only assigned inside this check, and setFavoriteBtn and
		// setButonEnable both use them, so they rely on the custom view being present.
		if (v != null) {
			ivFavorite = (ImageView) v.findViewById(R.id.iv_favorite);
			btnFavorite = (RelativeLayout) v.findViewById(R.id.rl_bt_favorite);
			btnFavorite.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The current flag picks the request: favourited means remove, otherwise add.
					if (isFavorite) {
						shopCollectCancel(shopId);
					}
					else {
						shopCollect(shopId);
					}		
				}
			});
		}

		// initFragment must run before getShopDetail because the detail reply writes into
		// sFragment, which is only assigned there.
		initFragment();
		getShopDetail();
	}

	private void initFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		sFragment = new ShopInfoFragment();
		sFragment.setLoadDataNow(true);
		Bundle bundle = new Bundle();
		bundle.putInt("shopId", shopId);
		sFragment.setArguments(bundle);
		fragmentTransaction.add(R.id.fragment_container, sFragment);
		// Commit the transaction
		fragmentTransaction.commit();
	}

	/** Loads the shop into the info fragment and starts the favourite button from its state. */
	protected void getShopDetail() {
		// Needs a selected community in the session; its id is sent with the token and shop id.
		int communityId = appSession.getSelectCommunity().getCommunity_id();
		Request req = reqFactory.newShopInfoRequest(appSession.getToken(), shopId, -1, -1, communityId);
		Response.Listener<ShopInfoRsp> onSuccess = new Response.Listener<ShopInfoRsp>() {

			@Override
			public void onResponse(ShopInfoRsp rsp) {
				if (rsp.isSuccess()) {
					ShopDetailEntity shopEntity = rsp.getInfo();
					sFragment.fillDataToComponent(shopEntity);
					// The fragment content and the favourite icon come from the same entity, so
					// the button starts out matching the server's favourite flag.
					setFavoriteBtn(shopEntity.isFavorite());
				} else {
					ToastUtils.markText(ShopMsgCheckActivity.this, rsp.getResultMsg(), 1000);
				}
			}
		};
		// Failures go to the shared default error listener, so the icon and flag stay unchanged.
		AppController.customRequest(this, req, ShopInfoRsp.class, onSuccess,
				AppController.dErrorListener);
	}

	/**
	 * Unlike shopCollect, this sends the delete without a token check and without disabling the
	 * button first.
	 */
	protected void shopCollectCancel(int shopId) {
		String token = appSession.getToken();
		Request req = reqFactory
				.newDeleteAttentionRequest(token, "shop", shopId);
		Response.Listener<Rsp> onSuccess = new Response.Listener<Rsp>() {

			@Override
			public void onResponse(Rsp rsp) {
				if (rsp.isSuccess()) {
					setFavoriteBtn(false);
					ToastUtils.markText(ShopMsgCheckActivity.this,
							R.string.shop_collect_cancle, 1000);
				} else {
					ToastUtils.markText(ShopMsgCheckActivity.this, rsp.getResultMsg(),
							1000);
				}
			}
		};
		AppController.customRequest(this, req, Rsp.class, onSuccess,
				AppController.dErrorListener);

	}

	protected void shopCollect(int shopId) {
		String token = appSession.getToken();
		// With an empty session token the user is sent to the login screen and no request is made.
		if (token.equals("")) {
			goLogin();
		} else {
			// The button stays disabled while the add request is in flight, so repeated taps
			// cannot queue duplicate adds; setFavoriteBtn on success, or either failure path,
			// enables it again.
			setButonEnable(false);
			Request req = reqFactory.newAddAttentionRequest(token, "shop", shopId);
			Response.Listener<Rsp> onSuccess = new Response.Listener<Rsp>() {

				@Override
				public void onResponse(Rsp rsp) {
					if (rsp.isSuccess()) {
						setFavoriteBtn(true);
						ToastUtils.markText(ShopMsgCheckActivity.this, R.string.shop_collect,
								1000);
					} else {
						ToastUtils.markText(ShopMsgCheckActivity.this, rsp.getResultMsg(),
								1000);
						setButonEnable(true);
					}
				}
			};
			// Network or parse failures only re-enable the button; no toast is shown and the icon
			// keeps its state.
			Response.ErrorListener onFail = new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					setButonEnable(true);
				}
			};
			AppController.customRequest(this, req, Rsp.class, onSuccess, onFail);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		// Returns true for every item, so the event counts as handled even when it is not the home
		// button.
		return true;
	}
	public void setFavoriteBtn(boolean isCollected) {
		if (isCollected) {
			ivFavorite.setImageResource(R.drawable.btn_favorited);
		} else {
			ivFavorite.setImageResource(R.drawable.btn_favorite);
		}
		isFavorite = isCollected;
		// Re-enables the button, ending the disabled state set by shopCollect.
		btnFavorite.setEnabled(true);
	}
	private void goLogin() {
		Intent mIntent = new Intent(this, LoginActivity.class);
		startActivity(mIntent);
	}
	protected void setButonEnable(boolean isEnabled) {
		btnFavorite.setEnabled(isEnabled);
	}
}
