/*
 * Runs a three-step registration flow (enter phone, validate SMS code, set password) as three
 * fragments in a pager, with a radio group marking the current step. Steps advance only through
 * broadcasts. A receiver listens for two actions, stores the phone number or the code in a static
 * field, then moves the pager and checks the matching radio button. Because those fields are
 * static, the values received along the way remain readable from other classes for the rest of the
 * flow.
 */
package com.solnolor.quickshopping.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solnolor.quickshopping.adapter.FraViewPagerAdapter;
import com.solnolor.quickshopping.adapter.TabsAdapter;
import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.fragment.RegisterInputPhoneFragment;
import com.solnolor.quickshopping.fragment.RegisterSetPswFragment;
import com.solnolor.quickshopping.fragment.RegisterValidateFragment;
import com.solnolor.quickshopping.util.ActionbarUtil;

import java.util.ArrayList;

/**
 * 描述：注册页面
 *
 */
public class RegisterActivity extends ActionBarActivity {

    protected MyApplication app = MyApplication.getInstance();

    protected RadioGroup rgRegister;

    protected RadioButton rbInputPhone;

    protected RadioButton rbValidate;

    protected RadioButton rbSetPsw;

    private FraViewPagerAdapter mAdapter;

    protected TabsAdapter mTabsAdapter;

    protected NoSelectViewPager mViewPager;

    private ArrayList<RadioButton> btnTitles;

    private ArrayList<Fragment> fragments;

    private RegisterValidateFragment valiFragment;

    /**
     * Seeded from the launching intent's "phoneNum" extra in onCreate and overwritten by the
     * "phone" extra of a go-to-validate broadcast. It is null when the extra is absent.
     */
    public static String phoneNum;

    /**
     * Set only from the "code" extra of the go-to-reset-password broadcast.
     */
    public static String code;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app.addToApplicationActivityStack(this);
        setContentView(R.layout.act_register);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_go_to_validata");
        filter.addAction("action_go_to_reset_psw");
        // The receiver is registered before the pager exists. This is still fine because it runs
        // on the main thread and cannot fire until onCreate has returned and initView and initData
        // have run. It is paired with unregisterReceiver in onDestroy.
        registerReceiver(registerReceiver, filter);

        phoneNum = this.getIntent().getStringExtra("phoneNum");
        initView();
        initData();
    }

    protected void initView() {
        mViewPager = (NoSelectViewPager) this.findViewById(R.id.vp_pager);
        rbInputPhone = (RadioButton) this.findViewById(R.id.radio_home);
        rbValidate = (RadioButton) this.findViewById(R.id.radio_class);
        rbSetPsw = (RadioButton) this.findViewById(R.id.radio_shopcar);
        rgRegister = (RadioGroup) this.findViewById(R.id.radiogroup);
    }

    protected void initData() {
        ActionbarUtil.makeCustomActionBar(this, getSupportActionBar(), R.string.register);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Kept in a field, apart from the list, so the receiver can start this fragment's timer
        // when it switches to step 1.
        valiFragment = new RegisterValidateFragment();
        fragments = new ArrayList<Fragment>();
        // The list order is the step order: index 0 is phone input, 1 is validation and 2 is set
        // password. The receiver uses these indices for both the pager and btnTitles.
        fragments.add(new RegisterInputPhoneFragment());
        fragments.add(valiFragment);
        fragments.add(new RegisterSetPswFragment());

        mAdapter = new FraViewPagerAdapter(
                getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);

        // Holds the radio buttons in the same order as the fragments, so one index selects both
        // the page and its button.
        btnTitles = new ArrayList<RadioButton>();
        btnTitles.add(rbInputPhone);
        btnTitles.add(rbValidate);
        btnTitles.add(rbSetPsw);
        btnTitles.get(0).setChecked(true);

        rgRegister.setEnabled(false);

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
        // Returns true for every item, so every menu selection counts as handled even when nothing
        // is done.
        return true;
    }

    /**
     * 获取短信验证码和验证短信验证码之间的跳转
     */
    private BroadcastReceiver registerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The validate action saves the phone number, moves to page 1, checks its button and
            // starts the validation fragment's timer. The reset-password action saves the code and
            // moves to page 2.
            if ("action_go_to_validata".equals(intent.getAction())) {
                phoneNum = intent.getStringExtra("phone");
                mViewPager.setCurrentItem(1);
                btnTitles.get(1).setChecked(true);
                valiFragment.timeStart();
            } else if ("action_go_to_reset_psw".equals(intent.getAction())) {
                code = intent.getStringExtra("code");
                mViewPager.setCurrentItem(2);
                btnTitles.get(2).setChecked(true);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, which undoes the registration made in onCreate.
        unregisterReceiver(registerReceiver);
        super.onDestroy();
    }
}
