/*
 * Sets a first password for a user, verified by an SMS code sent to the phone number stored on the
 * session user. The password fields and OK button start disabled. codeClick requests a code, and
 * when the server accepts, updateTime enables them and runs a 60-second countdown on the code
 * button by re-posting itself every second. okClick checks the two entries locally and sends the
 * code and password with the session token. On success the user is marked as having a password,
 * logged out, and the screen closes with RESULT_OK.
 */
package com.solnolor.quickshopping.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnolor.quickshopping.app.AppController;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.req.Request;
import com.solnolor.quickshopping.rsp.Rsp;
import com.solnolor.quickshopping.util.ApiUtil;
import com.solnolor.quickshopping.util.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangePasswordFirstTimeActivity extends ActionBarActivity {

	protected Button bt_ok;
	protected Button bt_code;
	protected TextView tv_phone;
	protected EditText et_code;
	protected EditText et_new_pwd;
	protected EditText et_new_pwd2;
	
	protected ReqFactory reqFactory=ReqFactory.getInstance();
	protected AppSession session=AppSession.getInstance();
	protected MyApplication app=MyApplication.getInstance();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.addToApplicationActivityStack(this);
		setContentView(R.layout.act_change_psw_first_time);
		initData();
	}
	
	protected void initData(){
		et_code=(EditText)findViewById(R.id.et_code);
		et_new_pwd=(EditText)findViewById(R.id.et_new_pwd);
		et_new_pwd2=(EditText)findViewById(R.id.et_new_pwd2);
		tv_phone=(TextView)findViewById(R.id.tv_phone);
		bt_code=(Button)findViewById(R.id.bt_code);
		bt_ok=(Button)findViewById(R.id.bt_ok);
		
		bt_code.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				codeClick();
			}
		});
		
		bt_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				okClick();
			}
		});
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Kept off until a code request has succeeded, so the password cannot be submitted before
		// a code could have been received.
		setPasswordInputEnabled(false);
		
		String phone=session.getUser().getMobilephone();
		// Falls back to a label without a number when the stored phone is null or empty.
		if(null!=phone && phone.length()>0){
			tv_phone.setText(String.format("验证手机号码(%s):", phone));
		}else{
			tv_phone.setText("验证手机号码:");
		}
	}
	
	private void setPasswordInputEnabled(boolean enable){
		et_new_pwd.setEnabled(enable);
		et_new_pwd2.setEnabled(enable);
		bt_ok.setEnabled(enable);
	}
	
	public void codeClick(){
		
		// Disabled before the request so repeated taps cannot ask for several codes; offline
		// nothing is sent, so it stays enabled. setEnable() re-enables it when the server rejects
		// the request or the network fails, and updateTime() does so once time reaches 0.
		bt_code.setEnabled(!ApiUtil.isConnectNetOk(this));
		
		// The number comes from the session user, not from any input field, so the code goes to
		// the stored phone.
		String phone=session.getUser().getMobilephone();
		
		codeBackground(phone);
	}
	public void codeBackground(String phone){
		
		final  Request req = reqFactory
				.newSMScodePublicRequest(phone);
		
		Response.Listener<Rsp> onSuccess = new Response.Listener<Rsp>() {
			@Override
			public void onResponse(Rsp rsp) {
				if (rsp.isSuccess()) {
					// Starts the countdown at 60, and first=true also unlocks the password inputs;
					// bt_code stays disabled from codeClick until the countdown reaches 0.
					updateTime(60, true);
				}else{
					setEnable();
					ToastUtils.markText(ChangePasswordFirstTimeActivity.this, rsp.getResultMsg(),1000);
				}
			}
		};
		
		Response.ErrorListener onError = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				setEnable();
				AppController.dErrorListener.onErrorResponse(volleyError);
			}
		};
		
		AppController.customRequest(this,req, Rsp.class, onSuccess, onError);
	}
	
	protected void setEnable(){
		bt_code.setEnabled(true);
	}
	
	public void updateTime(int time,boolean first){
		
		if(first){
			setPasswordInputEnabled(true);
		}
		
		// Each call posts the next one a second later with time-1, so starting from 60 the label
		// counts 60 down to 1. The call with 0 then restores the plain text and re-enables the
		// button about 60 seconds after the code was sent. The isFinishing check stops the chain
		// once the screen is closing.
		if(time>0){
			bt_code.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(!isFinishing()) updateTime(time-1,false);
				}
			}, 1000);
			bt_code.setText("获取验证码("+time+"秒)");
		}else{
			bt_code.setText("获取验证码");
			bt_code.setEnabled(true);
		}
	}
	
	public void okClick(){
		String code=et_code.getText().toString();
		String pwd=et_new_pwd.getText().toString();
		String pwd2=et_new_pwd2.getText().toString();
		
		// Same mismatch and 6-to-32-character pattern checks as in ChangePasswordActivity; the
		// code is sent exactly as typed.
		if(!pwd.equals(pwd2)){
			ToastUtils.markText(this,"两次输入密码不一致,请重新输入", Toast.LENGTH_SHORT);
			return;
		}
        Pattern pattern=Pattern.compile("^[A-Za-z0-9_]{6,32}$");
        Matcher m=pattern.matcher(pwd);
        boolean ok=m.find();
        if(!ok){
        	ToastUtils.markText(this,"密码长度最少6个字符,最多32个字符.", Toast.LENGTH_SHORT);
			return;
        }
		
		final Request req = reqFactory
				.newFirstPassword(session.getToken(),code,pwd);
		
		Response.Listener<Rsp> onSuccess = new Response.Listener<Rsp>() {
			@Override
			public void onResponse(Rsp rsp) {
				if (rsp.isSuccess()) {
					okClickSuccess();
				}else{
					ToastUtils.markText(ChangePasswordFirstTimeActivity.this, rsp.getResultMsg(),1000);
				}
			}
		};
		
		// Network errors go only to the shared AppController.dErrorListener, and a server
		// rejection shows its message; in both cases the inputs are left as they are for another
		// attempt.
		AppController.customRequest(this,req, Rsp.class, onSuccess, AppController.dErrorListener);
	}
	
	protected void okClickSuccess(){
		// Marks the cached session user as having a password before updateOk logs out and
		// finishes. The two toasts come before and after that call, the second after finish has
		// already been requested.
		session.getUser().setIs_pwd(true);
		ToastUtils.markText(this,"已设置登录密码", Toast.LENGTH_SHORT);
		updateOk();
		ToastUtils.markText(this,"已设置密码, 请重新登录", Toast.LENGTH_SHORT);
	}
	
	protected void updateOk(){
		setResult(RESULT_OK);
		session.logout();
		finish();
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case  android.R.id.home:
                finish();
                break;
        }
        return true;
    }
		
}
