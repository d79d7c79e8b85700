/*
 * Sends the user's feedback message and optional phone number to the server along with the session
 * token. An empty message is refused locally, and the screen closes only after the server accepts
 * the feedback.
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
import com.solnolor.quickshopping.app.AppController;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.req.Request;
import com.solnolor.quickshopping.rsp.Rsp;
import com.solnolor.quickshopping.util.ToastUtils;

public class FeedbackActivity extends ActionBarActivity {
    protected ReqFactory reqFactory = ReqFactory.getInstance();
    protected AppSession session = AppSession.getInstance();

    protected EditText msgEdit;
    protected EditText phoneEdit;
    protected Button submitButton;

    protected MyApplication app = MyApplication.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app.addToApplicationActivityStack(this);
        setContentView(R.layout.act_feedback);
        initData();
    }

    protected void initData() {
        msgEdit = (EditText) findViewById(R.id.et_msg);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        submitButton = (Button) findViewById(R.id.bt_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitButton();
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Only the message is required; an empty phone is still sent. getText().toString() gives an
     * empty string rather than null, so the check below acts on the empty case.
     */
    protected void submitButton() {

        String phone = phoneEdit.getText().toString();
        String msg = msgEdit.getText().toString();

        if (msg == null || "".equals(msg)) {
            ToastUtils.markText(this, "请留下反馈意见和联系方式", Toast.LENGTH_SHORT);
            return;
        }

        feedback(phone, msg);
    }

    protected void feedback(String phone, String msg) {
        Request req = reqFactory.newFeedBackRequest("", phone, msg, 3, session.getToken());
        Class c = Rsp.class;
        Response.Listener<Rsp> onSuccess = new Response.Listener<Rsp>() {

            @Override
            public void onResponse(Rsp rsp) {
                // On success a thank-you is shown and the screen closes; on a rejection the
                // server's message is shown and the input stays for another try.
                if (rsp.isSuccess()) {
                    ToastUtils.markText(FeedbackActivity.this, "谢谢您的建议!", Toast.LENGTH_SHORT);
                    FeedbackActivity.this.finish();
                } else {
                    ToastUtils.markText(FeedbackActivity.this, rsp.getResultMsg(), 1000);
                }
            }
        };

        // Network failures go to the shared AppController.dErrorListener, not to a handler in this
        // screen.
        AppController.customRequest(this, req, c, onSuccess, AppController.dErrorListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button acts, closing the screen; every item is reported as handled.
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        default:
            break;
        }
        return true;
    }
}
