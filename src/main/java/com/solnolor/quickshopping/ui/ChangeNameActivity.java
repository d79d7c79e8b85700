/*
 * Lets the signed-in user rename their account. The field is prefilled from the AppSession user,
 * and okClick validates the entry locally before save sends an update request through
 * AppController. While the request is pending, the button is disabled and shows a progress label.
 * On success the listener writes the new name into the session user and closes the screen with
 * RESULT_OK. A server rejection shows the server's message, while a network error only re-enables
 * the button.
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
import com.solnolor.quickshopping.util.Util;

public class ChangeNameActivity extends ActionBarActivity{

	protected Button okButton;
	protected EditText nameEdit;
	
	protected ReqFactory reqFactory=ReqFactory.getInstance();
	protected AppSession session=AppSession.getInstance();
	protected MyApplication app=MyApplication.getInstance();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.addToApplicationActivityStack(this);
		setContentView(R.layout.act_change_name);
		initData();
	}
	
	protected void initData(){
		nameEdit=(EditText)findViewById(R.id.et_new_name);
		okButton=(Button)findViewById(R.id.bt_ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				okClick();
			}
		});
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Prefilled with the current name, which okClick later compares against to reject an
		// unchanged entry.
		nameEdit.setText(session.getUser().getUser_name());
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
	
	protected void okClick(){
		final String name=nameEdit.getText().toString();
		// Checks run in order, and each returns after its toast: empty input, shorter than 4 as
		// measured by Util.getStringLength, then equal to the current name ignoring case, so
		// "Alice" against a stored "alice" is rejected.
		if(null==name|| "".equals(name)){
			ToastUtils.markText(this,"请输入新的用户名", Toast.LENGTH_SHORT);
			return;
		}
		if(Util.getStringLength(name)<4){
			ToastUtils.markText(this,"名称不能少于4个字符", Toast.LENGTH_SHORT);
			return;
		}
		if(name.equalsIgnoreCase(session.getUser().getUser_name())){
			ToastUtils.markText(this,"新旧名称相同,请输入新名称", Toast.LENGTH_SHORT);
			return;
		}
		doStartView();
		save(name);
	}
	
	protected void save(final String name){
		// Only the last argument carries a value; the five before it are passed as null.
		Request req=reqFactory.newUpdateRequest(session.getToken(),null,null,null,null,null,name);
		Response.Listener<Rsp> onSuccess=new Response.Listener<Rsp>() {

			@Override
			public void onResponse(Rsp rsp) {
				if(rsp.isSuccess()){
					saveSuccess(rsp, name);
				}else{
					ToastUtils.markText(ChangeNameActivity.this, rsp.getResultMsg(),1000);
				}
				// Runs after both branches; on success saveSuccess has already called finish, so
				// this only resets the label of a closing screen.
				enableButton();
			}
		};
		com.android.volley.Response.ErrorListener onError=new  com.android.volley.Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				enableButton();
			}
		};
		AppController.customRequest(this,req, Rsp.class, onSuccess, onError);
	}
	
	protected void saveSuccess(Rsp rsp,final String name){
		session.getUser().setUser_name(name);
		// rsp.isSuccess() is always true here, because saveSuccess is only reached from the
		// success branch of the listener in save.
		doEndView(rsp.isSuccess());
	}
	
	protected void doStartView(){
		okButton.setText("正在修改用户名...");
		okButton.setEnabled(false);
	}
	protected void enableButton(){
		okButton.setText(getString(R.string.ok));
		okButton.setEnabled(true);
	}
	
	protected void doEndView(boolean success){
		okButton.setText("确定");
		okButton.setEnabled(true);
		if(success){
			setResult(RESULT_OK);
			ToastUtils.markText(this,"用户名已修改成功", Toast.LENGTH_SHORT);
			finish();
		}
		
	}
	
}
