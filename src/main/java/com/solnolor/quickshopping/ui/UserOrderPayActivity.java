/*
 * Lets the user pay for one order through Alipay or WeChat Pay, using the order id, goods details,
 * fee and origin page from the launching intent. onCreate registers the WeChat API. It then calls
 * initView to bind views and extras, and initData to validate them, so that order must hold.
 * Tapping a payment row sets payChannel, and the pay button dispatches on it: each channel first
 * asks the server for signed payment data through AppController, then hands that data to the
 * payment SDK. Alipay results come back from a worker thread to mHandler on the main thread, and
 * only an Alipay "9000" status opens the success screen.
 */
package com.solnolor.quickshopping.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnolor.quickshopping.R;
import com.solnolor.quickshopping.alipay.Result;
import com.solnolor.quickshopping.app.AppController;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.req.Request;
import com.solnolor.quickshopping.rsp.GetAliPrepayOrderInfoRsp;
import com.solnolor.quickshopping.rsp.GetPrepayIdResultRsp;
import com.solnolor.quickshopping.util.ActionbarUtil;
import com.solnolor.quickshopping.util.ToastUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class UserOrderPayActivity extends ActionBarActivity implements View.OnClickListener {
	/**
	 * Message.what value for a message that carries the raw Alipay result string from
	 * sendAliPayReq to mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
    private static final String NotifyUrl= "http://www.shop.example/site/AlipayNotifyUrl";
   
	
	/**
	 * Shared session that supplies the login state checked in initData and the token sent with
	 * both prepay requests.
	 */
	AppSession appSession=AppSession.getInstance();
	
	protected ReqFactory reqFactory=ReqFactory.getInstance();
	protected TextView orderFeeView;
	protected Button goPayView;
	protected Button viewOrderButton;
	protected Button buyButton;
	protected TextView successTipsView;
	protected RelativeLayout wechatBtn;
	protected LinearLayout zfbBtn;
	protected RadioButton wechatRadioButton;
	protected RadioButton zfbRadioButton;
	protected String fee;
	protected String orderId;
	protected String goodsName;
	protected String goodsDesc;
	protected String pagFrom;
	/**
	 * 1 means Alipay and 2 means WeChat Pay, as read by viewGoPayClick; it starts at 1, so Alipay
	 * is used unless the WeChat row is tapped.
	 */
	private int payChannel=1; 
	/**
	 * Created and registered in onCreate and used only by sendPayReq to hand a request to WeChat.
	 */
	private IWXAPI api;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app.addToApplicationActivityStack(this);
        setContentView(R.layout.act_order_pay);
        // The same app id string is passed to createWXAPI and registerApp, so both must be changed
        // together.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");
        // initView must run first because initData reads the extras and views it fills in.
        initView();
        initData();
        
    }
	protected void initView(){
		viewOrderButton=(Button) findViewById(R.id.bt_vieworder);
		goPayView=(Button)findViewById(R.id.bt_go_pay);
		buyButton=(Button) findViewById(R.id.bt_buy);
		orderFeeView=(TextView) findViewById(R.id.tv_order_fee);
		successTipsView=(TextView) findViewById(R.id.tv_success_tip);
		zfbRadioButton=(RadioButton) findViewById(R.id.rb_zfb);
		wechatRadioButton=(RadioButton) findViewById(R.id.rb_wechat);
		zfbBtn=(LinearLayout) findViewById(R.id.rl_zfb);
		wechatBtn=(RelativeLayout) findViewById(R.id.rl_wechat);
		Intent intent=getIntent();
		orderId=intent.getStringExtra("orderId");
		goodsName=intent.getStringExtra("goodsName");
		goodsDesc=intent.getStringExtra("goodsDesc");
		fee=intent.getStringExtra("fee");
		pagFrom=intent.getStringExtra("pagFrom");
		//set listener
		zfbBtn.setOnClickListener(this);
		wechatBtn.setOnClickListener(this);
		goPayView.setOnClickListener(this);
		viewOrderButton.setOnClickListener(this);
		buyButton.setOnClickListener(this);
	}
	protected void initData(){
		// Only the exact value "submit_order" shows the order-success title and tip; null or any
		// other value gives the pay-page title with the tip hidden.
		if("submit_order".equals(pagFrom)){
			ActionbarUtil.makeCustomActionBar(this, getSupportActionBar(), R.string.order_success);
			successTipsView.setVisibility(View.VISIBLE);
		}else{
			ActionbarUtil.makeCustomActionBar(this, getSupportActionBar(), R.string.pay_page);
			successTipsView.setVisibility(View.INVISIBLE);
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The null and empty checks come first, so Double.valueOf never receives them; a
		// non-numeric fee still makes it throw NumberFormatException. A negative fee or missing
		// orderId closes the page, but finish() does not return, so the following steps still run.
		if(fee==null||"".equals(fee)||Double.valueOf(fee)<0||orderId==null||"".equals(orderId)){
			Log.d("fish", "orderId:" + orderId+" fee:"+fee);
			ToastUtils.markText(this, "订单数据有误", Toast.LENGTH_SHORT);
			finish();
		}
		// Zero passes the check above but blocks payment here: fee "0" leaves the button gray and
		// not clickable, while "12.5" makes it green and clickable.
		if(fee==null||"".equals(fee)||Double.valueOf(fee)<=0){
			goPayView.setBackgroundResource(R.color.gray);
			goPayView.setClickable(false);
		}else{
			goPayView.setBackgroundResource(R.drawable.selector_btn_green);
			goPayView.setClickable(true);
		}
		// As above, finish() only schedules closing, so the fee text below is still set.
		if(!appSession.isLogin()){		
			ToastUtils.markText(this, "您尚未登录，请先登录", Toast.LENGTH_SHORT);
			finish();
		}
		// The fee string is shown exactly as passed, so "12.5" appears as "12.5" after the prefix.
		orderFeeView.setText("￥："+fee);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bt_buy:
			buyClick();
			break;
		case R.id.rl_zfb:
			zhifubaoSelected();
			break;
			
		case R.id.rl_wechat:
			wechatSelected();
			break;
		case R.id.bt_go_pay:
			viewGoPayClick();
			break;
		case R.id.bt_vieworder:
			viewOrderClick();
			break;
		}
	}
		/**
		 * Both radio buttons are set explicitly, so only the row tapped last shows as checked.
		 */
		protected void zhifubaoSelected(){
			zfbRadioButton.setChecked(true);
			wechatRadioButton.setChecked(false);
			payChannel=1;
		}
		
		protected void wechatSelected(){
			zfbRadioButton.setChecked(false);
			wechatRadioButton.setChecked(true);
			payChannel=2;
		}
		
		protected void viewGoPayClick(){
			// The argument orders differ: aliPay takes the token first, while wxPay takes the
			// order id first. A channel value other than 1 or 2 does nothing.
			switch(payChannel){
			case 1:
				aliPay(appSession.getToken(), orderId);
				break;
			case 2:
				wxPay(orderId,appSession.getToken());
				break;
				default:break;
			}
		}
		/**
		 * 查看订单
		 */
		protected void viewOrderClick(){
			Intent intent = IntentFactory.newUserOrderDetailActivity(this,
					orderId);
			startActivity(intent);
		}
		/**
		 * 继续购买
		 */
		protected void buyClick(){
			Intent intent = IntentFactory.newHomeActivity(this);
			startActivity(intent);
		}
		      
		      
	
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
    /**
     * Called from mHandler only for an Alipay "9000" status; it opens the success screen for the
     * same orderId without finishing this page.
     */
    protected void paySuccessed(){
		Intent intent = IntentFactory.newUserOrderPaySuccessActivity(
				UserOrderPayActivity.this,orderId);
		startActivity(intent);
	}
/**
 * 支付宝支付服务
 * @param token
 * @param orderId
 */
      
    protected void aliPay(final String token,final String orderId){
    	final ProgressDialog pProgressDialog=new ProgressDialog(this);
    	pProgressDialog.setMessage("支付请求中...");
    	pProgressDialog.show();
    	Request req=reqFactory.newGetAliPayPrepayOrderInfoRequest(token, orderId);
    	 Class<GetAliPrepayOrderInfoRsp> c=GetAliPrepayOrderInfoRsp.class;
    	 Response.Listener<GetAliPrepayOrderInfoRsp> onSuccess=new Response.Listener<GetAliPrepayOrderInfoRsp>() {

			@Override
			public void onResponse(GetAliPrepayOrderInfoRsp rsp) {
				if (rsp.isSuccess()) {  
                    sendAliPayReq(rsp);  
                    
                }else{
                	ToastUtils.markText(UserOrderPayActivity.this, rsp.getResultMsg(), 1000);  
                }
				pProgressDialog.dismiss();
			}
		};
    	Response.ErrorListener onFail=new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.markText(UserOrderPayActivity.this,error.getMessage());
				pProgressDialog.dismiss();
			}
		};
		AppController.customRequest(this, req, c, onSuccess, onFail);
    }
    /**
     * PayTask.pay blocks until the user leaves the Alipay flow, so it runs on a new thread. Its
     * result string is posted back as an SDK_PAY_FLAG message because the toasts and activity
     * start must happen on the main thread.
     */
    private void sendAliPayReq(final GetAliPrepayOrderInfoRsp rsp) {
    	Log.d("fish", "Pay_info:"+rsp.getPay_info());
    	 
        Runnable payRunnable = new Runnable() {  
        	  
            @Override  
            public void run() {  
                // 构造PayTask 对象  
                PayTask alipay = new PayTask(UserOrderPayActivity.this);  
                // 调用支付接口，获取支付结果  
                String result = alipay.pay(rsp.getPay_info());  
  
                Message msg = new Message();  
                msg.what = SDK_PAY_FLAG;  
                msg.obj = result;  
                mHandler.sendMessage(msg);  
            }  
        }; 
        // 必须异步调用  
        Thread payThread = new Thread(payRunnable);  
        payThread.start();  
		
	}
    /**
     * get the sign type we use.
     */
    public String getSignType() {
        // Builds a fixed sign-type parameter naming RSA.
        return "sign_type=\"RSA\"";
    }
    /**
     * Created when the activity is constructed on the main thread, so messages are handled there;
     * Result parses the string from PayTask.pay to expose resultStatus.
     */
    private Handler mHandler = new Handler() {  
        @Override
        public void handleMessage(Message msg) {  
            switch (msg.what) {  
            case SDK_PAY_FLAG: {  
                Result resultObj = new Result((String) msg.obj);  
                String resultStatus = resultObj.resultStatus;  
                  
                // 判断resultStatus 为“9000”则代表支付成功  
                if (TextUtils.equals(resultStatus, "9000")) {  
                    Toast.makeText(UserOrderPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();  
                    paySuccessed();
                } else {  
                    // “8000”代表支付结果还在等待确认  
                    if (TextUtils.equals(resultStatus, "8000")) {  
                        // Pending and failed payments only show a toast and leave the user on this
                        // page.
                        Toast.makeText(UserOrderPayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show(); 
                       
                    } else {  
                        // 其他值就可以判断为支付失败  
                        Toast.makeText(UserOrderPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();  
  
                    }  
                }  
                break;  
            }  
            case SDK_CHECK_FLAG: {  
                // Shows whatever msg.obj holds after a fixed prefix.
                Toast.makeText(UserOrderPayActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();  
                break;  
            }  
            default:  
                break;  
            }  
        };  
    };
    
    
    
       
	/**
	 * Although declared here, it is assigned when the object is constructed, before onCreate uses
	 * it.
	 */
	MyApplication app=MyApplication.getInstance();
				 @Override
				public void onResume() {
					super.onResume();
				}
				@Override
				public void onPause() {
					super.onPause();
				}
				/**
				 * 微信预支付
				 * @param orderId
				 * @param token
				 */
				protected void wxPay(String orderId,String token){
					// Mirrors aliPay with the same dialog handling, but the server returns the
					// signed fields of a WeChat prepay order, which reach sendPayReq only when
					// isSuccess is true.
					final ProgressDialog pProgressDialog = new ProgressDialog(this);
					pProgressDialog.setMessage("支付请求中...");
			        pProgressDialog.show();
			        Request req = reqFactory.newGetPrepayOrderInfoRequest(token, orderId);
			        Class<GetPrepayIdResultRsp> c = GetPrepayIdResultRsp.class;
			        Response.Listener<GetPrepayIdResultRsp> onSuccess = new Response.Listener<GetPrepayIdResultRsp>(){

						@Override
						public void onResponse(GetPrepayIdResultRsp ret) {
							
							if (ret.isSuccess()) {  
			                    sendPayReq(ret);  
			                    
			                }else{
			                	ToastUtils.markText(UserOrderPayActivity.this, ret.getResultMsg(), 1000);  
			                }				
			                pProgressDialog.dismiss();  					
						}
			        	
			        };
			        
			        Response.ErrorListener onFail = new Response.ErrorListener(){

						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtils.markText(UserOrderPayActivity.this, error.getMessage());  
			                pProgressDialog.dismiss();  
						}
			        	
			        };
			        AppController.customRequest(this, req, c, onSuccess, onFail);
				}
				/**
				 * 微信支付发起请求
				 * @param ret
				 */
				private void sendPayReq(GetPrepayIdResultRsp ret) {
					// Every server field is copied into PayReq unchanged except the timestamp,
					// which becomes its decimal string, e.g. 123 becomes "123". sendReq hands the
					// request to WeChat, and nothing in this class calls paySuccessed on this
					// path.
					PayReq req = new PayReq();
					req.appId =ret.getAppid();
					req.partnerId = ret.getPartnerid();
					req.prepayId = ret.getPrepayid();
					req.nonceStr = ret.getNoncestr();
					req.timeStamp = String.valueOf(ret.getTimestamp());
					req.packageValue = ret.getPackage_value();
					req.sign = ret.getSign();
					Log.d("fish","get prepayId success, prepayId:"+ret.getPrepayid());
					api.sendReq(req);
				}
				
				
}
