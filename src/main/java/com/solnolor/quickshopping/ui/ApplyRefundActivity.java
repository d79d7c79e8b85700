/*
 * Collects a refund application for one order and sends it to the server. onCreate reads the order
 * id, the total amount and a resubmission flag from the Intent, then builds the form. On a
 * resubmission it loads the previous refund detail to prefill the reason, the amount and the
 * refused-reason panel. As the user changes the radio buttons and the amount field, the form keeps
 * refundType, refoundAmount and reasonId in step with them. Pressing submit runs checkSubmit on
 * that state, then applySubmit posts it and opens the success screen when the answer is accepted.
 */
package com.solnolor.quickshopping.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnolor.quickshopping.app.AppController;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.entity.RefundData;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.req.Request;
import com.solnolor.quickshopping.rsp.RefundDataRsp;
import com.solnolor.quickshopping.rsp.Rsp;
import com.solnolor.quickshopping.util.ApiUtil;
import com.solnolor.quickshopping.util.MathUtil;
import com.solnolor.quickshopping.util.StringUtils;
import com.solnolor.quickshopping.util.ToastUtils;

public class ApplyRefundActivity extends ActionBarActivity implements View.OnClickListener {
    /**
     * Values for the hasRefundedBefore Intent extra; YES makes initData load the previous
     * application's detail.
     */
    public static final boolean HAS_REFUND_BEFORE_NO = false;
    public static final boolean HAS_REFUND_BEFORE_YES = true;
    /**
     * Passed as the seller flag of the refund-detail request.
     */
    public static final boolean IS_SELLER = false;
    protected MyApplication app = MyApplication.getInstance();
    protected AppSession session = AppSession.getInstance();
    protected ReqFactory reqFactory = ReqFactory.getInstance();
    /**
     * Equals the value refundId holds until a previous refund's detail overwrites it; the field is
     * sent with each application.
     */
    public static final int REFUND_ID_DEFAULT = 0;
    /**
     * Reason codes sent as reasonId; the same numbers come back as reason_id in a loaded refund,
     * and selectedRefundReason maps them to the five reason buttons.
     */
    public static final int REFUND_REASON_1 = 1;
    public static final int REFUND_REASON_2 = 2;
    public static final int REFUND_REASON_3 = 3;
    public static final int REFUND_REASON_4 = 4;
    public static final int REFUND_REASON_5 = 5;
    /**
     * Values of refundType: ALL sends the order total, SOME sends the amount typed in the field.
     */
    public static final int REFUND_TYPE_ALL = 0;
    public static final int REFUND_TYPE_SOME = 1;
    protected float totalAmount;
    /**
     * Amount that will be sent. It is reset to totalAmount for a full refund and taken from the
     * field for a partial one, both when the type changes and again in checkSubmit.
     */
    protected float refoundAmount;
    protected int orderId;
    protected int refundId;
    protected boolean hasRefundedBefore;
    /**
     * Filled from the other-reason field only at submit time.
     */
    protected String refundReason = "";
    protected int refundType = REFUND_TYPE_ALL;
    protected int reasonId = REFUND_REASON_1;

    protected RadioGroup refundTypeRadioGroup;
    protected RadioButton refundAmoutAllRadioButton;
    protected RadioButton refundAmoutSomeRadioButton;
    protected EditText refundAmoutEditText;

    protected EditText otherReasonEditText;

    protected RadioGroup refundReasonRadioGroup;
    protected LinearLayout refusedReasonLinearLayout;
    protected TextView refusedReasonTextView;
    protected RadioButton refundReason1RadioButton, refundReason2RadioButton, refundReason3RadioButton, refundReason4RadioButton, refundReason5RadioButton;

    protected Button applySubmitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_apply_refund);
        app.addToApplicationActivityStack(this);
        // initData runs first so totalAmount is known when initView writes it into the full-refund
        // label. If initData loads a previous refund, updateView uses views made in initView, so
        // that answer has to arrive after onCreate returns.
        initData();
        initView();
    }

    private void initView() {
        refundReasonRadioGroup = (RadioGroup) findViewById(R.id.rg_reason);
        refundTypeRadioGroup = (RadioGroup) findViewById(R.id.rg_refund_type);
        refundAmoutAllRadioButton = (RadioButton) findViewById(R.id.rb_refund_amount_all);
        refundAmoutSomeRadioButton = (RadioButton) findViewById(R.id.rb_refund_amount_some);

        refusedReasonLinearLayout = (LinearLayout) findViewById(R.id.ll_refused_reason);
        refusedReasonTextView = (TextView) findViewById(R.id.tv_refused_reason);

        refundReason1RadioButton = (RadioButton) findViewById(R.id.rb_reason_1);
        refundReason2RadioButton = (RadioButton) findViewById(R.id.rb_reason_2);
        refundReason3RadioButton = (RadioButton) findViewById(R.id.rb_reason_3);
        refundReason4RadioButton = (RadioButton) findViewById(R.id.rb_reason_4);
        refundReason5RadioButton = (RadioButton) findViewById(R.id.rb_reason_5);
        refundReason5RadioButton.setOnClickListener(this);
        refundReason4RadioButton.setOnClickListener(this);
        refundReason3RadioButton.setOnClickListener(this);
        refundReason2RadioButton.setOnClickListener(this);
        refundReason1RadioButton.setOnClickListener(this);
        // Example: a total of 12.5 gives the label text followed by "(12.5元)", and the span from
        // just after "(" to just before the last ")" paints "12.5元" red.
        String allAmountString = getString(R.string.refund_amount_all) + "(" + totalAmount + "元" + ")";
        SpannableString sp = new SpannableString(allAmountString);
        sp.setSpan(new ForegroundColorSpan(Color.RED), allAmountString.indexOf("(") + 1, allAmountString.lastIndexOf(")"), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        refundAmoutAllRadioButton.setText(sp);

        otherReasonEditText = (EditText) findViewById(R.id.et_other_reason);
        refundAmoutEditText = (EditText) findViewById(R.id.et_refund_amout_num);
        // The field starts locked because the form opens with the full-amount type.
        enableRefundAmountEditText(false);

        applySubmitButton = (Button) findViewById(R.id.btn_submit_apply);

        // Each type change goes through refoundTypeChoose, whether the user makes it or setChecked
        // in selectedRefundAmount does.
        refundTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                refoundTypeChoose(checkedId);
            }
        });
        applySubmitButton.setOnClickListener(this);
        //返回键
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initData() {
        Intent intent = getIntent();
        // -1 marks a missing extra; the key spelling has to match the one the caller puts into the
        // Intent.
        totalAmount = intent.getFloatExtra("totalAoumt", -1);
        hasRefundedBefore = intent.getBooleanExtra("hasRefundedBefore", HAS_REFUND_BEFORE_NO);
        orderId = intent.getIntExtra("orderId", -1);
        // A missing or negative order id or total, or an empty session token, each shows a message
        // and finishes the screen.
        if(orderId < 0){
            ToastUtils.markText(this,"订单id错误！");
            finish();
        }
        if(totalAmount < 0){
            ToastUtils.markText(this,"订单总金额错误！");
            finish();
        }
        // The default amount is the full total, matching the initial REFUND_TYPE_ALL.
        refoundAmount = totalAmount;
        if(StringUtils.isEmpty(session.getToken())){
            ToastUtils.markText(this,"您还没有登录！");
            finish();
        }
        if(hasRefundedBefore == HAS_REFUND_BEFORE_YES){
            loadLastRefundInfo();
        }
    }

    /**
     * Fetches the previous refund of this order behind a progress dialog, which is dismissed on
     * both the success and the error path. Only a successful answer reaches updateView; a refused
     * one shows its message, and a network error is only logged.
     */
    private void loadLastRefundInfo() {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(this.getString(R.string.loading));
        pd.show();
        Request req = reqFactory.newRefundDetailRequest(orderId,session.getToken(),IS_SELLER);
        Class c = RefundDataRsp.class;
        Response.Listener<RefundDataRsp> onSuccess = new Response.Listener<RefundDataRsp>() {
            @Override
            public void onResponse(RefundDataRsp refundDataRsp) {
                if (refundDataRsp.isSuccess()) {
                    updateView(refundDataRsp);
                } else {
                    ToastUtils.markText(ApplyRefundActivity.this, "获取失败：" + refundDataRsp.getResultMsg());
                }
                pd.dismiss();
            }
        };
        Response.ErrorListener onError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pd.dismiss();
                Log.d("10fen", "" + volleyError.getMessage());
            }
        };
        AppController.customRequest(this, req, c, onSuccess, onError);
    }

    /**
     * Prefills the form from the loaded refund. It records refundId so the new application refers
     * to it, picks the reason button, fills both text fields and then the amount type, and reveals
     * the refused-reason panel.
     */
    protected void updateView(RefundDataRsp rsp) {
        RefundData mRefundData = rsp.getDetail();
        refundId = mRefundData.getRefund_id();
        Log.d("devlog",mRefundData.getRefund_id()+"");
        selectedRefundReason(mRefundData.getReason_id());
        otherReasonEditText.setText(mRefundData.getReason());
        // The amount text must be set before selectedRefundAmount runs, because that method parses
        // it for a partial refund.
        refundAmoutEditText.setText(mRefundData.getAmount()+"");
        selectedRefundAmount(mRefundData);
        //refused reason
        refusedReasonLinearLayout.setVisibility(View.VISIBLE);
        refusedReasonTextView.setText(String.format(getString(R.string.refund_refused_reason),mRefundData.getReason()));
    }

    /**
     * Unknown or missing codes fall back to reason 1, so one reason button is always checked
     * afterwards.
     */
    protected void selectedRefundReason(int reason_id){
        switch (reason_id){
            case REFUND_REASON_1:
                radioButtonSelect1();
                break;
            case REFUND_REASON_2:
                radioButtonSelect2();
                break;
            case REFUND_REASON_3:
                radioButtonSelect3();
                break;
            case REFUND_REASON_4:
                radioButtonSelect4();
                break;
            case REFUND_REASON_5:
                radioButtonSelect5();
                break;
            default:
                radioButtonSelect1();
                break;
        }
    }

    /**
     * is_part 0 means a full refund and any other value a partial one. For example, is_part 1 with
     * amount 30 checks the partial button, sets refoundAmount to 30 and unlocks the field.
     */
    protected void selectedRefundAmount(RefundData mRefundData) {
        int is_part = mRefundData.getIs_part();
        if(is_part == 0){
            refundAmoutAllRadioButton.setChecked(true);
            refundType = REFUND_TYPE_ALL;
            refoundAmount = totalAmount;
            enableRefundAmountEditText(false);
        }else{
            refundAmoutSomeRadioButton.setChecked(true);
            refundType = REFUND_TYPE_SOME;
            if (!StringUtils.isEmpty(refundAmoutEditText.getText().toString())){
                refoundAmount = Float.parseFloat(refundAmoutEditText.getText().toString());
            }
            enableRefundAmountEditText(true);
        }
    }

    @Override
    public void onClick(View v) {
        // The reason buttons and submit share this handler; the amount-type buttons are handled by
        // the group listener instead.
        switch (v.getId()){
            case R.id.rb_reason_1:
                radioButtonSelect1();
                break;
            case R.id.rb_reason_2:
                radioButtonSelect2();
                break;
            case R.id.rb_reason_3:
                radioButtonSelect3();
                break;
            case R.id.rb_reason_4:
                radioButtonSelect4();
                break;
            case R.id.rb_reason_5:
                radioButtonSelect5();
                break;
            case R.id.btn_submit_apply:
                String errorMessage = checkSubmit();
                // Disabling first means each branch below only has to decide whether to turn the
                // button back on.
                enableSubmitButton(false);
                // An empty message from checkSubmit means the form passed.
                // Once sent, the button stays disabled until the answer comes back; offline nothing
                // is sent, and it comes back at once.
                if(StringUtils.isEmpty(errorMessage)){
                    applySubmit();
                    enableSubmitButton(!ApiUtil.isConnectNetOk(this));
                }else{
                    ToastUtils.markText(ApplyRefundActivity.this,errorMessage);
                    enableSubmitButton(true);
                }
                break;
        }
    }

    //检测是否能提交申请
    protected String checkSubmit() {
        // Returns an empty string when the form may be sent, otherwise the first failing message;
        // a full refund always passes. For a partial refund with a total of 100, "30" passes and
        // sets refoundAmount to 30, "abc" fails parsing, "0" is rejected and "150" exceeds the
        // total.
        if(refundType == REFUND_TYPE_SOME){
            //判断退款金额
            String refoundAmountString = refundAmoutEditText.getText().toString();
            if(StringUtils.isEmpty(refoundAmountString)){
                return  "请输入申请退款的金额";
            }
            if(!StringUtils.isEmpty(refundAmoutEditText.getText().toString())){
                try {
                    refoundAmount = Float.parseFloat(refundAmoutEditText.getText().toString());
                } catch (NumberFormatException e) {
                    return "请输入您想申请退款的合法金额";
                }
            }
            if(refoundAmount == 0){
                return "请输入您想申请退款的合法金额";
            }
            // Amounts for which MathUtil.getPositionOfNum returns more than 2 are rejected with
            // the message that the smallest unit is the fen.
            if(MathUtil.getPositionOfNum(refoundAmount) > 2){
                return "退款金额的最小单位是 分 ";
            }
            if(refoundAmount > totalAmount){
                return "申请退款金额必须小于订单金额";
            }
        }
        return "";
    }

    /**
     * Sends the application using the state that checkSubmit left in place. An accepted answer
     * replaces this screen with the success screen; a refused answer or a network error re-enables
     * submit so the user can retry.
     */
    protected void applySubmit() {
        // The free-text reason is read here, so edits made up to the moment of sending are
        // included.
        refundReason = otherReasonEditText.getText().toString();
        Request req = reqFactory.newApplyRefundRequest(orderId, session.getToken(), refundReason, refundType, refoundAmount, refundId, reasonId);
        Class c = Rsp.class;
        Response.Listener<Rsp> onSuccess = new Response.Listener<Rsp>() {
            @Override
            public void onResponse(Rsp rsp) {
                if (rsp.isSuccess()) {
                    Intent intent = IntentFactory.newApplyRefundSuccessActivity(ApplyRefundActivity.this);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtils.markText(ApplyRefundActivity.this, "提交失败：" + rsp.getResultMsg());
                    enableSubmitButton(true);
                }
            }
        };
        Response.ErrorListener onError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                enableSubmitButton(true);
                Log.d("10fen", "" + volleyError.getMessage());
            }
        };
        AppController.customRequest(this, req, c, onSuccess, onError);
    }

    /**
     * The enabled state and the background change together: green when the button can be pressed,
     * gray when it cannot.
     */
    protected void enableSubmitButton(boolean enable){
        if (enable) {
            applySubmitButton.setEnabled(true);
            applySubmitButton.setBackgroundResource(R.drawable.selector_btn_green);
        }else{
            applySubmitButton.setEnabled(false);
            applySubmitButton.setBackgroundResource(R.drawable.selector_btn_gray);
        }
    }

    protected void enableRefundAmountEditText(boolean enable){
        if(enable){
            refundAmoutEditText.setEnabled(true);
        }else{
            refundAmoutEditText.setEnabled(false);
        }
    }

    /**
     * Keeps refundType and refoundAmount in step with the checked amount button. Choosing full
     * resets the amount to totalAmount and locks the field; choosing partial unlocks it and takes
     * the typed amount when it parses, otherwise keeping the previous value.
     */
    protected void refoundTypeChoose(int amountId) {
        switch (amountId) {
            case R.id.rb_refund_amount_all:
                refundType = REFUND_TYPE_ALL;
                refoundAmount = totalAmount;
                enableRefundAmountEditText(false);
                break;
            case R.id.rb_refund_amount_some:
                refundType =REFUND_TYPE_SOME ;
                if(!StringUtils.isEmpty(refundAmoutEditText.getText().toString())){
                    try {
                        refoundAmount = Float.parseFloat(refundAmoutEditText.getText().toString());
                    } catch (NumberFormatException e) {
                        // checkSubmit refuses the text when it is sent
                    }
                }
                enableRefundAmountEditText(true);
                break;
        }
    }

    /**
     * Each radioButtonSelect method sets reasonId, checks one of the five reason buttons and
     * unchecks the other four, so the code sent matches the visible choice.
     */
    protected void radioButtonSelect1(){
        reasonId = REFUND_REASON_1;
        refundReason1RadioButton.setChecked(true);
        refundReason2RadioButton.setChecked(false);
        refundReason3RadioButton.setChecked(false);
        refundReason4RadioButton.setChecked(false);
        refundReason5RadioButton.setChecked(false);
    }

    protected void radioButtonSelect2(){
        reasonId = REFUND_REASON_2;
        refundReason1RadioButton.setChecked(false);
        refundReason2RadioButton.setChecked(true);
        refundReason3RadioButton.setChecked(false);
        refundReason4RadioButton.setChecked(false);
        refundReason5RadioButton.setChecked(false);
    }

    protected void radioButtonSelect3(){
        reasonId = REFUND_REASON_3;
        refundReason1RadioButton.setChecked(false);
        refundReason2RadioButton.setChecked(false);
        refundReason3RadioButton.setChecked(true);
        refundReason4RadioButton.setChecked(false);
        refundReason5RadioButton.setChecked(false);
    }

    protected void radioButtonSelect4(){
        reasonId = REFUND_REASON_4;
        refundReason1RadioButton.setChecked(false);
        refundReason2RadioButton.setChecked(false);
        refundReason3RadioButton.setChecked(false);
        refundReason4RadioButton.setChecked(true);
        refundReason5RadioButton.setChecked(false);
    }

    protected void radioButtonSelect5(){
        reasonId = REFUND_REASON_5;
        refundReason1RadioButton.setChecked(false);
        refundReason2RadioButton.setChecked(false);
        refundReason3RadioButton.setChecked(false);
        refundReason4RadioButton.setChecked(false);
        refundReason5RadioButton.setChecked(true);
    }

    //ActionBar返回键动作
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the form without sending; other items go to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
