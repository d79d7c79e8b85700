/*
 * Shows a claim form for one shop, taking the shop's details from the launching intent and asking
 * the server for them when the name is null or empty. onCreate reads the extras and sets up the
 * image loader. When audit status is 2 it fetches the user's existing claim, then binds the views
 * and fetches shop photos. The radio and checkbox listeners keep orderType and isProtocolAccepted
 * in step with the form. validateForm copies the typed name and phone into the fields that
 * doSubmitClaim sends. After a successful submit, a confirm dialog leads to reloading the user and
 * claim records and opening the shop status screen.
 */
package com.solnolor.quickshopping.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.solnolor.quickshopping.R;
import com.solnolor.quickshopping.app.AppController;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.entity.ClaimShopEntity;
import com.solnolor.quickshopping.entity.ShopDetailEntity;
import com.solnolor.quickshopping.entity.ShopPhotoEntity;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.req.Request;
import com.solnolor.quickshopping.rsp.ClaimShopInfoRsp;
import com.solnolor.quickshopping.rsp.ShopInfoRsp;
import com.solnolor.quickshopping.rsp.ShopPhotoRsp;
import com.solnolor.quickshopping.rsp.UserInfoRsp;
import com.solnolor.quickshopping.util.ImageOptionsFactory;
import com.solnolor.quickshopping.util.ToastUtils;
import com.solnolor.quickshopping.util.ValidateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class ClaimShopDetailActivity extends ActionBarActivity {
	private static final String TAG = ClaimShopDetailActivity.class
			.getSimpleName();
	/**
	 * Intent that started this screen; its extras are read once in onCreate.
	 */
	private Intent mIntent;
	protected MyApplication app = MyApplication.getInstance();
	AppSession appSession = AppSession.getInstance();
	protected ReqFactory reqFactory = ReqFactory.getInstance();

	protected TextView shopNameView;
	protected TextView shopAddressView;
	protected EditText realNameView;
	protected EditText phoneView;
	protected RadioGroup orderTypeRadioGroup;
	protected CheckBox protocolCheckBox;
	protected Button submitButton;
	protected TextView disView;
	protected SlideShowView slideShowView;

	private String shopName;
	private String shopAddress;
	/**
	 * Holds -1 when the extra is absent; getShopPic is only called for values above 0.
	 */
	private int shopId;
	// Distance(meter) need to be shown
	private int distance;
	/**
	 * Holds -1 when the extra is absent; only the value 2 makes onCreate call loadClaimInfo.
	 */
	protected int auditStatus;

	// need to be transmitted in API
	private int orderType = 1;
	/**
	 * Holds -1 when the extra is absent; shopInfoRequestSuccess replaces both coordinates, and the
	 * distance view's click handler passes them to RoutePlanActivity.
	 */
	private double shopLatitude;
	private double shopLongitude;
	/**
	 * Set only by validateForm, which reads realName and phone from the text fields just before
	 * doSubmitClaim sends them.
	 */
	private String realName;
	private String phone;
	private boolean isProtocolAccepted = true;

	/**
	 * Album returned by getShopPic, handed straight to the slide show.
	 */
	private List<ShopPhotoEntity> shopPhotoEntity;
	protected DisplayImageOptions options;
	protected ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.addToApplicationActivityStack(this);

		setContentView(R.layout.act_claim_shop_detail);

		mIntent = getIntent();
		shopId = mIntent.getIntExtra("shopId", -1);
		distance = mIntent.getIntExtra("distance", -1);
		auditStatus = mIntent.getIntExtra("auditStatus", -1);
		shopAddress = mIntent.getStringExtra("shopAddress");
		shopName = mIntent.getStringExtra("shopName");
		shopLatitude = mIntent.getDoubleExtra("shopLatitude", -1);
		shopLongitude = mIntent.getDoubleExtra("shopLongitude", -1);

		// Image loader setup comes before anything that may load pictures.
		initPicData();

		// claim already submitted: load the existing claim info
		if (auditStatus == 2) {
			loadClaimInfo();
		}

		// "".endsWith(shopName) is true only when shopName is empty, so the shop is fetched for a
		// null or empty name; the response then overwrites distance, address, name and
		// coordinates.
		if (shopName == null || "".endsWith(shopName)) {
			loadShopInfo(shopId);
		}

		initData();

	}

	protected void initData() {
		shopNameView = (TextView) findViewById(R.id.tv_info_shop_name);
		shopAddressView = (TextView) findViewById(R.id.tv_address);
		disView = (TextView) findViewById(R.id.tv_dis);
		realNameView = (EditText) findViewById(R.id.et_real_name);
		phoneView = (EditText) findViewById(R.id.et_phone);
		orderTypeRadioGroup = (RadioGroup) findViewById(R.id.rg_order_type);
		protocolCheckBox = (CheckBox) findViewById(R.id.cb_agree);
		submitButton = (Button) findViewById(R.id.btn_submit_claim);
		slideShowView = (SlideShowView) findViewById(R.id.slideshowView);

		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submitClaim();
			}
		});

		// Shows the intent values at once; if loadShopInfo is still pending,
		// shopInfoRequestSuccess calls showView again with the server values.
		showView();
		if (shopId > 0) {
			getShopPic(shopId);
		} else {
			Log.e("10fen-" + TAG, "error shopId：" + shopId);
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Runs two requests in a chain, user info and then claim info, with one progress dialog shared
	 * by both. Whichever step ends the chain dismisses that dialog.
	 */
	protected void loadClaimInfo() {
		final ProgressDialog pBar = new ProgressDialog(this);
		pBar.setMessage("正在加载...");
		pBar.show();

		Request req = reqFactory.newUserInfoRequest(appSession.getToken());
		Class c = UserInfoRsp.class;
		Listener<UserInfoRsp> onSuccess = new Listener<UserInfoRsp>() {
			public void onResponse(UserInfoRsp rsp) {
				// A failed response ends the chain here, so the dialog is dismissed here rather
				// than in the second step.
				if (rsp.isSuccess()) {
					userInfoRequest1Success(rsp, pBar);
				} else {
					pBar.dismiss();
					ToastUtils.markText(ClaimShopDetailActivity.this,
							rsp.getResultMsg(), 1000);
				}

			}
		};

		ErrorListener onFail = new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.markText(ClaimShopDetailActivity.this,
						error.getMessage());
				pBar.dismiss();
				submitBtnEnable(true);
			}
		};

		AppController.customRequest(this, req, c, onSuccess, onFail);
	}

	/**
	 * Stores the returned user in the session, then requests the claim record with the session
	 * token.
	 */
	protected void userInfoRequest1Success(UserInfoRsp rsp,
			final ProgressDialog pBar) {
		appSession.setUser(rsp.getUserinfo());

		Request req = reqFactory.newClaimShopInfoRequest(appSession.getToken());
		Class c = ClaimShopInfoRsp.class;
		Listener<ClaimShopInfoRsp> onSuccess = new Listener<ClaimShopInfoRsp>() {
			public void onResponse(ClaimShopInfoRsp rsp) {
				if (rsp.isSuccess()) {
					claimShopInfoRequestSuccess(rsp);
				} else {
					ToastUtils.markText(ClaimShopDetailActivity.this,
							rsp.getResultMsg(), 1000);
				}
				// Dismissed after either outcome, closing the dialog opened in loadClaimInfo.
				pBar.dismiss();
			}
		};

		ErrorListener onFail = new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.markText(ClaimShopDetailActivity.this,
						error.getMessage());
				pBar.dismiss();
			}
		};

		AppController.customRequest(this, req, c, onSuccess, onFail);
	}

	/**
	 * A null info means no claim is stored, and the form is left as it is.
	 */
	protected void claimShopInfoRequestSuccess(ClaimShopInfoRsp rsp) {
		ClaimShopEntity info = rsp.getInfo();
		// if existed claim shop in db
		if (info != null) {
			realNameView.setText(info.getRealname());
			phoneView.setText(info.getMobilephone());
			// Maps the stored method to a radio index: 2 selects the second child, 3 the third,
			// and any other value, 1 included, selects the first. Checking a button fires the
			// group listener set in showView, so orderType follows that button's id, not this
			// index.
			switch (info.getOrder_method()) {
			default:
				RadioButton rb1 = (RadioButton) orderTypeRadioGroup
						.getChildAt(0);
				rb1.setChecked(true);
				break;
			case 2:
				RadioButton rb2 = (RadioButton) orderTypeRadioGroup
						.getChildAt(1);
				rb2.setChecked(true);
				break;
			case 3:
				RadioButton rb3 = (RadioButton) orderTypeRadioGroup
						.getChildAt(2);
				rb3.setChecked(true);
				break;
			}
			// Checking the box fires its listener, which sets isProtocolAccepted to true.
			protocolCheckBox.setChecked(true);
		}
	}

	protected void loadShopInfo(int shopId) {

		final ProgressDialog pProgressDialog = new ProgressDialog(this);
		pProgressDialog.setMessage("正在加载...");
		pProgressDialog.show();

		// Requires a selected community in the session; its id is sent with the user's current
		// position.
		int communityId = appSession.getSelectCommunity().getCommunity_id();
		Request req = reqFactory.newShopInfoRequest(appSession.getToken(),
				shopId, appSession.getLongitude(), appSession.getLatitude(),
				communityId);
		Class c = ShopInfoRsp.class;
		Listener<ShopInfoRsp> onSuccess = new Listener<ShopInfoRsp>() {
			public void onResponse(ShopInfoRsp rsp) {
				if (rsp.isSuccess()) {
					shopInfoRequestSuccess(rsp);
				} else {
					ToastUtils.markText(ClaimShopDetailActivity.this,
							rsp.getResultMsg(), 1000);
				}
				pProgressDialog.dismiss();
			}
		};

		ErrorListener onFail = new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.markText(ClaimShopDetailActivity.this,
						error.getMessage());
				pProgressDialog.dismiss();
			}
		};
		AppController.customRequest(this, req, c, onSuccess, onFail);
	}

	/**
	 * Copies the server's shop details into the fields and redraws the header from them.
	 */
	protected void shopInfoRequestSuccess(ShopInfoRsp rsp) {
		ShopDetailEntity shopEntity = rsp.getInfo();
		distance = shopEntity.getDistance();
		shopAddress = shopEntity.getAddress();
		shopName = shopEntity.getShop_name();
		shopLatitude = shopEntity.getLatitude();
		shopLongitude = shopEntity.getLongitude();
		showView();
	}

	protected void showView() {
		shopNameView.setText(shopName);
		shopAddressView.setText(shopAddress);
		// Shows the distance in meters with the unit appended, for example 350 becomes "350米".
		disView.setText(distance + "米");

		// 路线规划
		disView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ClaimShopDetailActivity.this,
						RoutePlanActivity.class);
				intent.putExtra("shop_longitude", shopLongitude);
				intent.putExtra("shop_latitude", shopLatitude);
				intent.putExtra("shop_name", shopName);
				startActivity(intent);
			}
		});

		orderTypeRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					// Each known button id sets its own order type; any other id, including -1
					// when the group is cleared, leaves orderType unchanged.
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.rb_tel) {
							orderType = 2;
						}
						if (checkedId == R.id.rb_on_line) {
							orderType = 1;
						}
						if (checkedId == R.id.rb_show) {
							orderType = 3;
						}
					}
				});
		protocolCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (protocolCheckBox.isChecked()) {
							isProtocolAccepted = true;
						} else {
							isProtocolAccepted = false;
						}
					}
				});
	}

	/**
	 * The button is disabled before the request so it cannot be submitted twice; every response
	 * path of doSubmitClaim enables it again.
	 */
	protected void submitClaim() {
		if (validateForm()) {
			submitBtnEnable(false);
			doSubmitClaim();
		}
	}

	protected void doSubmitClaim() {
		Request req = reqFactory.newClaimShopRequest(appSession.getToken(),
				shopId, realName, phone, orderType);

		// The reply is parsed as UserInfoRsp, and only its success flag and message are used.
		Class c = UserInfoRsp.class;
		Listener<UserInfoRsp> onSuccess = new Listener<UserInfoRsp>() {
			public void onResponse(UserInfoRsp rsp) {
				if (rsp.isSuccess()) {
					submitBtnEnable(true);
					showSuccessView();
				} else {
					submitBtnEnable(true);
					ToastUtils.markText(ClaimShopDetailActivity.this,
							rsp.getResultMsg(), 1000);
				}
			}
		};

		ErrorListener onFail = new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.markText(ClaimShopDetailActivity.this,
						error.getMessage());
				submitBtnEnable(true);
			}
		};

		AppController.customRequest(this, req, c, onSuccess, onFail);

	}

	/**
	 * Pressing OK in the dialog starts loadShopStatusInfo.
	 */
	protected void showSuccessView() {
		OrangeStyleConfirmDialog mConfirmDialog = new OrangeStyleConfirmDialog(
				this);
		mConfirmDialog.setTitle("申请提交成功");
		mConfirmDialog.setMsg("店铺认领已提交，请等待审核！");
		mConfirmDialog.setOkListener(new OnClickListener() {
			public void onClick(View v) {
				loadShopStatusInfo();
			}
		});
		mConfirmDialog.show();

	}

	/**
	 * Runs the same user-then-claim chain as loadClaimInfo, but here it ends by opening the status
	 * screen instead of filling the form.
	 */
	protected void loadShopStatusInfo() {
		final ProgressDialog prBar = new ProgressDialog(this);
		prBar.setMessage("跳转中...");
		prBar.show();

		Request req = reqFactory.newUserInfoRequest(appSession.getToken());
		Class c = UserInfoRsp.class;
		Listener<UserInfoRsp> onSuccess = new Listener<UserInfoRsp>() {
			public void onResponse(UserInfoRsp rsp) {
				if (rsp.isSuccess()) {
					userInfoRequestSuccess(rsp, prBar);
				} else {
					prBar.dismiss();
					ToastUtils.markText(ClaimShopDetailActivity.this,
							rsp.getResultMsg(), 1000);
				}
			}
		};

		ErrorListener onFail = new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.markText(ClaimShopDetailActivity.this,
						error.getMessage());
				prBar.dismiss();
			}
		};

		AppController.customRequest(this, req, c, onSuccess, onFail);

	}

	protected void userInfoRequestSuccess(UserInfoRsp rsp,
			final ProgressDialog prBar) {
		// Saves the fresh user in the session before the claim request, which uses the session
		// token.
		appSession.setUser(rsp.getUserinfo());
		Request req = reqFactory.newClaimShopInfoRequest(appSession.getToken());
		Class c = ClaimShopInfoRsp.class;
		Listener<ClaimShopInfoRsp> onSuccess = new Listener<ClaimShopInfoRsp>() {
			public void onResponse(ClaimShopInfoRsp rsp) {
				if (rsp.isSuccess()) {
					ClaimShopEntity info = rsp.getInfo();
					// With no claim record the screen stays open, and only the progress dialog is
					// closed.
					if (info != null) {
						Intent intent = IntentFactory.newShopStatusActivity(
								ClaimShopDetailActivity.this, "", info);
						startActivity(intent);
						// Finishing this screen keeps the back button from returning to the form.
						finish();
					}
				} else {
					ToastUtils.markText(ClaimShopDetailActivity.this,
							rsp.getResultMsg(), 1000);
				}
				prBar.dismiss();
			}
		};

		ErrorListener onFail = new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				prBar.dismiss();
				ToastUtils.markText(ClaimShopDetailActivity.this,
						error.getMessage());
			}
		};

		AppController.customRequest(this, req, c, onSuccess, onFail);
	}

	/**
	 * Submit btn enable
	 * 
	 * @param isEnable
	 */
	protected void submitBtnEnable(boolean isEnable) {
		// false shows an in-progress label on gray and blocks clicks; true restores the submit
		// label on green.
		if (!isEnable) {
			submitButton.setText("提交中···");
			submitButton.setBackgroundResource(R.color.gray);
			submitButton.setClickable(false);
		} else {
			submitButton.setText("提交申请");
			submitButton.setBackgroundResource(R.color.green);
			submitButton.setClickable(true);
		}
	}

	/**
	 * validate the claim form
	 * 
	 * @return true、false
	 */
	private boolean validateForm() {
		// Checks run in a fixed order: protocol, then empty name, then empty phone, then phone
		// format. The first failure shows its toast and returns false. For example, an accepted
		// protocol with an empty name shows only the name toast and leaves the phone unchecked.
		// The name and phone are stored even when a later check fails.
		boolean isValidate = false;

		if (!isProtocolAccepted) {
			ToastUtils.markText(this, "请接受《商家协议》", 2000);
		} else {
			realName = realNameView.getText().toString();
			phone = phoneView.getText().toString();

			if (realName == null || "".equals(realName)) {
				ToastUtils.markText(this, "请输入您的真实姓名", 2000);
			} else {
				if (phone == null || "".equals(phone)) {
					ToastUtils.markText(this, "请输入您的手机号码", 2000);
				} else {
					if (!ValidateUtil.validatePhoneNum(phone)) {
						ToastUtils.markText(this, "请输入合法的手机号码", 2000);
					} else {
						isValidate = true;
					}
				}
			}
		}
		return isValidate;
	}

	protected void getShopPic(int shopId) {
		// The photo request is built with a null token and reports network errors to
		// AppController's default error listener.
		Request req = reqFactory.newShopPicRequest(null, shopId);
		Class c = ShopPhotoRsp.class;
		Listener<ShopPhotoRsp> onSuccess = new Listener<ShopPhotoRsp>() {
			public void onResponse(ShopPhotoRsp rsp) {
				if (rsp.isSuccess()) {
					getShopPicSuccess(rsp);
				} else {
					ToastUtils.markText(ClaimShopDetailActivity.this,
							rsp.getResultMsg(), 1000);
				}
			}
		};

		AppController.customRequest(this, req, c, onSuccess,
				AppController.dErrorListener);
	}

	protected void getShopPicSuccess(ShopPhotoRsp rsp) {
		shopPhotoEntity = rsp.getAlbum_list();
		setShopPhoto(shopPhotoEntity);
	}

	protected void setShopPhoto(List<ShopPhotoEntity> shopPhotoEntity) {
		slideShowView.setShopUrl(shopPhotoEntity);
	}

	/**
	 * ImageLoader is a shared singleton, so it is initialised with defaults only on the first
	 * call.
	 */
	private void initPicData() {
		options = ImageOptionsFactory.newShopOptions();
		imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited())
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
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

		// Returns true for every item, including ones not handled above.
		return true;

	}
}
