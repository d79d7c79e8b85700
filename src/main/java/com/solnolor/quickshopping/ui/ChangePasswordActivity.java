/*
 * Lets the signed-in user replace their password by entering the current one and the new one
 * twice. okClick checks locally that both new entries match and fit the allowed pattern. It then
 * disables the button and sends a reset request with the session token through AppController. On
 * success the session is logged out and the screen closes with RESULT_OK; a server rejection or
 * network error re-enables the button so the user can try again.
 */
package com.solnolor.quickshopping.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnolor.quickshopping.app.AppController;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.req.Request;
import com.solnolor.quickshopping.rsp.Rsp;
import com.solnolor.quickshopping.util.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangePasswordActivity extends ActionBarActivity {

	protected Button okButton;
	protected EditText currEdit;
	protected EditText pwdEdit;
	protected EditText pwdEdit2;
	
	protected ReqFactory reqFactory=ReqFactory.getInstance();
	protected AppSession session=AppSession.getInstance();
	protected MyApplication app=MyApplication.getInstance();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.addToApplicationActivityStack(this);
		setContentView(R.layout.act_change_psw);
		initData();
	}
	
	protected void initData(){
		currEdit=(EditText)findViewById(R.id.et_curr_pwd);
		pwdEdit=(EditText)findViewById(R.id.et_new_pwd);
		pwdEdit2=(EditText)findViewById(R.id.et_new_pwd2);
		okButton=(Button)findViewById(R.id.bt_ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				okClick();
			}
		});
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case  android.R.id.home:
                finish();
                break;
        }
        // Returns true for every item, including ones other than home, so no selection is passed
        // on to the superclass.
        return true;
    }
	
	protected void okClick(){
		
		final String pwd=currEdit.getText().toString();
		final String newPwd=pwdEdit.getText().toString();
		// The current password is sent as typed; only the two new entries are checked here.
		String newPwd2=pwdEdit2.getText().toString();
		
		// The match check runs first, so differing entries show the mismatch toast even when both
		// would also fail the pattern.
		if(!newPwd.equals(newPwd2)){
			ToastUtils.markText(this,"两次输入密码不一致,请重新输入", Toast.LENGTH_SHORT);
			return;
		}
        // Accepts 6 to 32 letters, digits or underscores and nothing else: "abc12" fails at 5
        // characters and "pass-word1" fails on the hyphen, both with the same length message,
        // while "my_pass1" passes.
        Pattern pattern=Pattern.compile("^[A-Za-z0-9_]{6,32}$");
        Matcher m=pattern.matcher(newPwd);
        boolean ok=m.find();
        if(!ok){
        	ToastUtils.markText(this,"密码长度最少6个字符,最多32个字符.", Toast.LENGTH_SHORT);
			return;
        }
		doStartView();
		save(pwd, newPwd);
	}
	
	protected void save(String pwd,String newPwd){
		Request req=reqFactory.newResetPwdRequest(session.getToken(),pwd,newPwd);
		Response.Listener<Rsp> onSuccess=new Response.Listener<Rsp>() {

			@Override
			public void onResponse(Rsp rsp) {
				if(rsp.isSuccess()){
					// Same as doEndView(true), since this branch only runs when isSuccess() is
					// true.
					doEndView(rsp.isSuccess());
				}else{
					ToastUtils.markText(ChangePasswordActivity.this, rsp.getResultMsg(),1000);
					doEndView(false);
				}
			}
		};
		// Network errors go to the shared AppController.dErrorListener, and the button is back so
		// the user can retry.
		Response.ErrorListener onFail=new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				doEndView(false);
				AppController.dErrorListener.onErrorResponse(error);
			}
		};
		AppController.customRequest(this,req, Rsp.class, onSuccess, onFail);
	}
	
	protected void doStartView(){
		okButton.setText("正在修改密码...");
		okButton.setEnabled(false);
	}
	
	protected void doEndView(boolean success){
		okButton.setText("确定");
		okButton.setEnabled(true);
		if(success){
			setResult(RESULT_OK);
			// Logging out before finish drops the old session, so the user has to sign in again
			// with the new password.
			session.logout();
			ToastUtils.markText(this,"已修改密码, 请重新登录", Toast.LENGTH_SHORT);
			finish();
		}
	}
	
}
