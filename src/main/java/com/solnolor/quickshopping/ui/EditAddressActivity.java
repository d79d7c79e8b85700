/*
 * Creates or edits a delivery address made of contact name, address text and phone from edit
 * fields, plus a community picked from a spinner. initData chooses the mode from the intent's "id"
 * extra, fills the form when editing, and loads a community list from the server into the spinner.
 * Saving first checks the fields. It then saves at once when the phone is one of the numbers
 * passed in the "ids" extra; otherwise a dialog sends an SMS or voice code and checks it with the
 * server first. addressEntity, communityId, addressId and phones carry state across these steps.
 */
package com.solnolor.quickshopping.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.solnolor.quickshopping.R;
import com.solnolor.quickshopping.adapter.CommunityAdapter;
import com.solnolor.quickshopping.adapter.IViewBinder;
import com.solnolor.quickshopping.app.AppController;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.entity.AddressEntity;
import com.solnolor.quickshopping.entity.CommunityEntity;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.req.Request;
import com.solnolor.quickshopping.rsp.AddressInfoRsp;
import com.solnolor.quickshopping.rsp.CommunityRsp;
import com.solnolor.quickshopping.rsp.Rsp;
import com.solnolor.quickshopping.util.CommonUtil;
import com.solnolor.quickshopping.util.StringUtils;
import com.solnolor.quickshopping.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class EditAddressActivity extends ActionBarActivity implements AdapterView.OnItemSelectedListener{
	
	class ViewHolder {
		public TextView communityNameView = null;
		public TextView communityAddressView = null;
		public Button favoriteView = null;
	}
	
	protected Spinner communitySpinner;
	protected TextView areaTextView;
	protected TextView detailTextView;
	protected EditText addressEdit;
	protected EditText phoneEdit;
	protected EditText nameEdit;
	protected Button saveButton;
	
	protected ReqFactory reqFactory = ReqFactory.getInstance();
	protected AppSession appSession = AppSession.getInstance();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	
	/**
	 * Id of the community chosen in the spinner, written by onItemSelected and sent by
	 * saveAddress; stays 0 until the spinner reports a selection.
	 */
	protected int communityId=0;
	
	/**
	 * 0 means a new address; a positive value, read from the "id" extra, selects edit mode and is
	 * passed to the save request.
	 */
	protected int addressId = 0;
	
	protected String orderBy = "distance_asc";
	
	protected MyApplication app  = MyApplication.getInstance();
	
	protected CommunityAdapter communityAdapter;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        app.addToApplicationActivityStack(this);

        setContentView(R.layout.act_address_edit);
        communitySpinner = (Spinner)findViewById(R.id.sp_community);
        areaTextView = (TextView)findViewById(R.id.tv_area_name);
        detailTextView = (TextView)findViewById(R.id.tv_area_detail);
        addressEdit = (EditText)findViewById(R.id.et_address);
        phoneEdit = (EditText)findViewById(R.id.et_phone);
        nameEdit = (EditText)findViewById(R.id.et_name);
        saveButton = (Button)findViewById(R.id.bt_save);
        
        saveButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				saveButton();
			}});
        initData();
    }
	
	public void initCommuitySpinner() {
		// Starts with an empty list that updateCommunityView fills once a server reply arrives, so
		// this must run before either community load.
		communityAdapter = new CommunityAdapter(this, new ArrayList<CommunityEntity>(),communityBinder,R.layout.item_community_white);
		communitySpinner.setAdapter(communityAdapter);
		communitySpinner.setOnItemSelectedListener(this);
	}
	
	protected void loadCommunity() {
		int community_id = appSession.getSelectCommunity().getCommunity_id();

		// The list is requested around the session's selected community, passing 1 and 10000 along
		// with the session's coordinates.
		Request req = reqFactory.newAttentionListRequest(appSession.getToken(), "community", 1, 10000, appSession.getLongitude(), appSession.getLatitude(), community_id);
		Class c= CommunityRsp.class;
		Listener<CommunityRsp> onSuccess = new Listener<CommunityRsp>(){
			@Override
			public void onResponse(CommunityRsp rsp) {
				if(rsp.isSuccess()) {
					updateCommunityView(rsp.getList());
				} else {
					ToastUtils.markText(EditAddressActivity.this, rsp.getResultMsg(), 1000);
				}
			}};
		AppController.customRequest(this, req, c, onSuccess, AppController.dErrorListener);
	}
	
	protected void saveButton(){
		String name = nameEdit.getText().toString();
		
		// Fields are checked in the order name, address, phone; the first one that is blank or
		// only whitespace shows its prompt and stops the save.
		if(name==null || "".equals(name.trim())) {
			ToastUtils.markText(this, "请输入联系人名称",Toast.LENGTH_SHORT);
			return;
		}
		String address = addressEdit.getText().toString();
		if(address==null || "".equals(address.trim())) {
			ToastUtils.markText(this, "请输入送货地址",Toast.LENGTH_SHORT);
			return;
		}
		String phone = phoneEdit.getText().toString();
		if(phone==null || "".equals(phone.trim())) {
			ToastUtils.markText(this, "请输入联系电话",Toast.LENGTH_SHORT);
			return;
		}
		
		// A phone already in the "ids" list skips verification; any other number, including every
		// number when no list was passed, must pass the code dialog before saveAddress runs.
		if (isExistsPhone(phone)) {
			saveAddress();
		} else {
			showValidatePhoneDialog(phone);
		}
	}
	
	protected void saveAddress() {
		String token = appSession.getToken();
		// def is sent as 1 on every save from this screen.
		int def = 1;
		String consignee = nameEdit.getText().toString();
		String address = addressEdit.getText().toString();
		String mobilephone = phoneEdit.getText().toString();
		Request req = reqFactory.newSaveAddressRequest(token, def, consignee, communityId, address, mobilephone, addressId);
		
		Class c = AddressInfoRsp.class;
		Listener<AddressInfoRsp> onSuccess = new Listener<AddressInfoRsp>() {

			@Override
			public void onResponse(AddressInfoRsp rsp) {
				if(rsp.isSuccess()) {
					finish();
				} else {
					ToastUtils.markText(EditAddressActivity.this, rsp.getResultMsg(), 1000);
				}
			}};
		// Uses the no-retry request variant; the screen closes only on a success reply, and a
		// failure toast leaves the form open for another try.
		AppController.customRequestNoretry(this, req, c, onSuccess, AppController.dErrorListener);
	}
	
	protected void initData() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		addressId = getIntent().getIntExtra("id", 0);
		// Numbers treated as already verified; null when the caller passes none.
		phones = getIntent().getStringArrayExtra("ids");
		
		initCommuitySpinner();
		if(addressId>0) {
			// Edit mode reads the entity the caller stored in the session under
			// "addressEntity_edit", fills the form from it, and loads the list around that
			// address's community so the spinner can preselect it.
			addressEntity = (AddressEntity)appSession.getAttach("addressEntity_edit");
			updateAddress(addressEntity);
			loadCommunityList(addressEntity.getCommunity_id());
			getSupportActionBar().setTitle("修改收货地址");
		} else {
			// New mode still needs a non-null addressEntity, because updateCommunityView reads its
			// community id and name when the list arrives.
			addressEntity = new AddressEntity();
			loadCommunity();
		}
	}
	
	private boolean isExistsPhone(String phone) {
		if(phone != null && phones != null && phones.length != 0) {
			for(int i=0; i<phones.length; i++) {
				// Case-insensitive exact match against each stored number; nothing is trimmed, so
				// a value with extra spaces does not match.
				if(phones[i].equalsIgnoreCase(phone)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Fetches an address by id and refills the form from the reply, and also reloads the community
	 * list around the session's selected community; initData does not take this path.
	 */
	protected void loadAddress(Integer addressId) {
		Request req = reqFactory.newAddressInfoRequest(appSession.getToken(), addressId);
		int community_id = appSession.getSelectCommunity().getCommunity_id();

		Class c = AddressInfoRsp.class;
		Listener<AddressInfoRsp> onSuccess = new Listener<AddressInfoRsp>() {

			@Override
			public void onResponse(AddressInfoRsp rsp) {
				if(rsp.isSuccess()) {
					updateAddress(rsp.getInfo());
				} else {
					ToastUtils.markText(EditAddressActivity.this, rsp.getResultMsg(), 1000);
				}
			}};
		
		AppController.customRequest(this, req, c, onSuccess, AppController.dErrorListener);
		//查看社区列表
		loadCommunityList(community_id);
	}
	
	public void loadCommunityList(int community_id) {
		// Same list request as loadCommunity, but centred on the given community id, so editing
		// can load around the address's own community.
		Request request = reqFactory.newAttentionListRequest(appSession.getToken(), "community", 1, 10000, appSession.getLongitude(), appSession.getLatitude(), community_id);
        Class c = CommunityRsp.class;
        Listener<CommunityRsp> onSuccessCommunityView = new Listener<CommunityRsp>() {

            @Override
            public void onResponse(CommunityRsp rsp) {
                if(rsp.isSuccess()) {
                	updateCommunityView(rsp.getList());
                } else {
                	ToastUtils.markText(EditAddressActivity.this, rsp.getResultMsg(), 1000);
                }
            }};
		AppController.customRequest(this, request, c, onSuccessCommunityView, AppController.dErrorListener);
	}
	
	protected AddressEntity addressEntity;
	protected void updateAddress(AddressEntity entity) {
		// Replaces the shared entity, whose community id and name updateCommunityView later uses
		// to choose the spinner position.
		addressEntity = entity;
		addressEdit.setText(entity.getAddress());
		phoneEdit.setText(entity.getMobilephone());
		nameEdit.setText(entity.getConsignee());
	}
	
	IViewBinder<CommunityEntity> communityBinder = new IViewBinder<CommunityEntity>(){

		@Override
		public boolean setViewValue(View view, CommunityEntity item,
				final int position) {
			// Only the community name is bound; each spinner row uses the item_community_white
			// layout set in initCommuitySpinner.
			TextView nameText = (TextView) view.findViewById(R.id.tv_name);
			nameText.setText(item.getCommunity_name());
			
			return true;
		}
	};
	
	/**
	 * Rebuilds the spinner from a server list and inserts any missing entries at the front of the
	 * passed list itself. Example: with list [id 5, id 7], session community id 9 and address
	 * community 7, id 9 is absent, so the list becomes [9, 5, 7]; the loop then finds 7 at index 2
	 * and the spinner selects it. A null or empty list shows only the session's selected
	 * community.
	 */
	protected void updateCommunityView(List<CommunityEntity> list) {
		int pos = -1;
		if(list!=null && !list.isEmpty()) {
			communityAdapter.clear();
			
			if(!isCommunityListContant(list, appSession.getSelectCommunity())) {
				list.add(0, appSession.getSelectCommunity());
			}
			
			Integer id = addressEntity.getCommunity_id();
			if(id != null) {
				for(int i=0;i<list.size();i++) {
					if(list.get(i).getCommunity_id().intValue()==id.intValue()) {
						pos = i;
						break;
					}
				}
			}
			
			// No match: if the address names a community the list lacks, that community is put
			// first; either way index 0 is selected.
			if(pos==-1) {
				if(!StringUtils.isEmpty(addressEntity.getCommunity_name()) && !isCommunityListContant(list, new CommunityEntity(addressEntity.getCommunity_name(),addressEntity.getCommunity_id()))) {
					list.add(0, new CommunityEntity(addressEntity.getCommunity_name(),addressEntity.getCommunity_id()));
				}
				pos = 0;
			}
			
			communityAdapter.addItem(list);
			// Changing the selection makes the spinner call onItemSelected, which sets communityId
			// from this list.
			communitySpinner.setSelection(pos);
			
		} else {
			communityAdapter.clear();
			communityAdapter.addItem(appSession.getSelectCommunity());
		}
		communityAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Matches by community id only, so an entry with the same id but a different name counts as
	 * present.
	 */
	protected boolean isCommunityListContant(List<CommunityEntity> list, CommunityEntity tCommunityEntity){
		if(list != null && list.size()>0){
			for(int i=0; i<list.size(); i++){
				int listId = list.get(i).getCommunity_id();
				int targetId = tCommunityEntity.getCommunity_id();
				if(listId == targetId){
					return true;
				}
			}
		}
		return false;
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch(item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}

		// Every item is reported as handled; only home closes the screen.
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Reads from the adapter, so position refers to the list as updateCommunityView arranged
		// it.
		CommunityEntity item = communityAdapter.getData(position);
		communityId = item.getCommunity_id();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	
	private String[] phones;
	
	/**
	 * Builds a fresh dialog on each call, so each save with an unverified phone opens a new one.
	 */
	protected void showValidatePhoneDialog(String phone) {
		Dialog dialog = null;
		if(dialog == null) {
			dialog = new Dialog(this, R.style.myDialogTheme);
		}
		initDialog(dialog, phone);
		dialog.show();
	}
	
	/**
	 * The submit button stays disabled until a send succeeds, because delayTime enables it on its
	 * first call. Both send paths disable the send button and the voice link before requesting, so
	 * a second request cannot start while one is pending.
	 */
	private void initDialog(final Dialog dialog, final String phone) {
		dialog.setContentView(R.layout.act_smscode);
		
		final TextView voiceCodeView = (TextView) dialog.findViewById(R.id.tv_voice_code);
		voiceCodeView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		final TextView addressPhoneView = (TextView) dialog.findViewById(R.id.tv_address_phone);
		addressPhoneView.setText(String.format("收货人手机号码(%s)需要被验证", phone));
		final Button codeSendBtn = (Button) dialog.findViewById(R.id.bt_get_code);
		final Button submitCodeBtn = (Button) dialog.findViewById(R.id.bt_submit_code);
		EditText codeInputView = (EditText) dialog.findViewById(R.id.et_code_input);
		
		submitCodeBtn.setEnabled(false);
		
		CommonUtil.showSoftInputMethod(codeInputView, this);
		
		// 获取验证码
		codeSendBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// 获取验证码按钮改变状态
				codeSendBtn.setEnabled(false);
				//是否可获取语音验证码
				voiceCodeView.setEnabled(false);
				//发送短信
				sendMsgCode(codeSendBtn,submitCodeBtn, voiceCodeView, phone);
			}
		});
		
		// 提交验证码
		submitCodeBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				EditText codeInputView = (EditText) dialog.findViewById(R.id.et_code_input);
				String codeInput  = codeInputView.getText().toString();
				if(codeInput == null || "".equals(codeInput.trim())){
					ToastUtils.markText(EditAddressActivity.this, "请输入验证码", Toast.LENGTH_SHORT);
					return;
				}
				// 验证验证码
				codeVerify(dialog, codeInput, phone);
			}
		});
		
		//语音验证码
		voiceCodeView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				//改变获取短信验证码按钮用户是否可操作状态
				codeSendBtn.setEnabled(false);
				//设置“语音验证码”控件用户是否可操作状态
				voiceCodeView.setEnabled(false);
				// The voice request uses the number now in the phone field rather than the phone
				// the dialog was opened for, with type "public" and notification 2.
				getValidate(phoneEdit.getText().toString(), "public", 2, codeSendBtn, submitCodeBtn, voiceCodeView);
			}});
	}
	
	/**
	 * A successful request starts the same 60-second countdown as an SMS code; without a network,
	 * a refusal or an error, both send controls are enabled again.
	 */
	protected void getValidate(String phoneNum, String type, int notification, final Button codeSendBtn,
			final Button submitCodeBtn, final TextView voiceCodeView) {
		// Without a network no request is sent and the two send controls are enabled again at
		// once; isNetworkConnected shows the toast.
		if (!isNetworkConnected(this)) {
			codeSendBtn.setEnabled(true);
			voiceCodeView.setEnabled(true);
		} else {
			// 请求语音验证码
			Request req = reqFactory.newSendSMScodeRequest(phoneNum, type,
					notification);
			Class c = Rsp.class;
			Listener<Rsp> onSuccess = new Listener<Rsp>() {

				@Override
				public void onResponse(Rsp rsp) {
					if (rsp.isSuccess()) {
						ToastUtils.markText(EditAddressActivity.this, "请留意语音验证码来电", 1000);
						delayTime(codeSendBtn, submitCodeBtn, voiceCodeView, 60, true);
					} else {
						ToastUtils.markText(EditAddressActivity.this, rsp.getResultMsg(), 1000);
						codeSendBtn.setEnabled(true);
						voiceCodeView.setEnabled(true);
					}
				}
			};
			AppController.customRequest(this, req, c, onSuccess, sendFailed(codeSendBtn, voiceCodeView));
		}
	}

	/** A send request that fails enables both send controls again. */
	protected Response.ErrorListener sendFailed(final Button codeSendBtn, final TextView voiceCodeView) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				codeSendBtn.setEnabled(true);
				voiceCodeView.setEnabled(true);
			}
		};
	}
	
	/**
	 * True only when an active network exists and reports itself available. A null active network
	 * or a null context toasts the no-connection message for 3000 ms, while an active but
	 * unavailable network returns false without a toast.
	 */
	public boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		ToastUtils.markText(context, R.string.no_netword_connect,
				3000);
		return false;
	}
	
	/**
	 * Toggles clickability rather than the enabled state; enabling also resets the label to the
	 * plain get-code string resource.
	 */
	protected void enableSendCodeBtn(Button codeSendBtn, boolean isEnable){
		if(codeSendBtn != null) {
			if(isEnable) {
				codeSendBtn.setText(getResources().getString(R.string.cart_confirm_get_msg_code));
				codeSendBtn.setClickable(true);
			} else {
				codeSendBtn.setClickable(false);
			}
		}
	}
	
	/**
	 * Counts down by re-posting itself on the button every 1000 ms with time minus one. From 60
	 * the label shows 60 down to 1 seconds; at 0 it resets the label and enables the send button
	 * and the voice link, about 60 seconds after the start. The send button stays disabled
	 * throughout, because the click handlers disabled it, and first only enables submit.
	 */
	public void delayTime(final Button codeSendBtn, final Button submitCodeBtn,
			final TextView voiceCodeView, final int time, boolean first) {

		if (first) {
			submitCodeBtn.setEnabled(true);
		}

		if (time > 0) {
			codeSendBtn.setText("获取验证码 (" + time + "秒)");
			// count down one second at a time
			codeSendBtn.postDelayed(new Runnable() {
				@Override
				public void run() {
					delayTime(codeSendBtn, submitCodeBtn, voiceCodeView, time - 1,
							false);
				}
			}, 1000);
		} else {
			codeSendBtn.setText("获取验证码");
			codeSendBtn.setEnabled(true);
			voiceCodeView.setEnabled(true);
		}
	}
	
	protected void sendMsgCode(final Button codeSendBtn, final Button submitCodeBtn, final TextView voiceCodeView,
			String phoneNum) {
		
		// Sends an SMS code to the given number; success starts the 60-second countdown, and a
		// failure, by reply or by error, enables both send controls again.
		Request req = reqFactory.newSMScodePublicRequest(phoneNum);
		Class c = Rsp.class;
		Listener<Rsp> onSuccess = new Listener<Rsp>() {

			@Override
			public void onResponse(Rsp rsp) {
				if (rsp.isSuccess()) {
					ToastUtils.markText(EditAddressActivity.this, "短信验证码已发送，请查收",
							Toast.LENGTH_SHORT);
					delayTime(codeSendBtn, submitCodeBtn, voiceCodeView,
							60, true);
				} else {
					ToastUtils.markText(EditAddressActivity.this,
							rsp.getResultMsg(), 1000);
					codeSendBtn.setEnabled(true);
					voiceCodeView.setEnabled(true);
				}
			}
		};
		AppController.customRequest(this, req, c, onSuccess, sendFailed(codeSendBtn, voiceCodeView));
	}
	
	protected void codeVerify(final Dialog dialog, String code, final String phone) {
		// Checked with type "public", like the code requests. On success the dialog closes, the
		// keyboard is hidden and the address is saved; a wrong code leaves the dialog open for
		// another try.
		Request req = reqFactory.newCodeVerifyOrderRequest(phone, code, "public");
		Class c = Rsp.class;
		Listener<Rsp> onSuccess = new Listener<Rsp>() {
			@Override
			public void onResponse(Rsp rsp) {
				if (rsp.isSuccess()) {
					ToastUtils.markText(EditAddressActivity.this, "手机号码验证成功!", Toast.LENGTH_SHORT);
					cancelValidatePhoneDialog(dialog);
					saveAddress();
				} else {
					ToastUtils.markText(EditAddressActivity.this, rsp.getResultMsg(), 1000);
				}
			}};
		AppController.customRequest(this, req, c, onSuccess, AppController.dErrorListener);
	}
	
	protected void cancelValidatePhoneDialog(Dialog dialog) {
		// Cancels the dialog only while it is showing, but always collapses the soft keyboard that
		// initDialog opened.
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		} 
		CommonUtil.collapseSoftInputMethod(this);
	}
}
