/*
 * Runs a two-step password recovery in a pager holding FindPswInputFragment and
 * FindPswRsetPswFragment, with two radio buttons marking the current step. A broadcast with action
 * "action_go_to_set_psw" moves the pager to the second page and stores its phone and code in
 * static fields. The receiver is registered in onCreate and unregistered in onDestroy, so the
 * switch works only while this activity exists.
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
import com.solnolor.quickshopping.fragment.FindPswInputFragment;
import com.solnolor.quickshopping.fragment.FindPswRsetPswFragment;
import com.solnolor.quickshopping.util.ActionbarUtil;

import java.util.ArrayList;

public class FindBackPswActivity extends ActionBarActivity {

    protected NoSelectViewPager mViewPager;
    protected TabsAdapter mTabsAdapter;
    protected RadioButton rbInputPhone;
    protected RadioButton rbValidate;
    protected RadioGroup rgTitle;
    private FraViewPagerAdapter mAdapter;
    private ArrayList<Fragment> fragments;
    protected MyApplication app = MyApplication.getInstance();
    private ArrayList<RadioButton> btnTitles;
    /**
     * Hold the phone and code from the latest broadcast; being static, they are shared by every
     * instance and keep their values after this screen closes.
     */
    public static String phoneNum;
    public static String code;

    private BroadcastReceiver findPswReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other broadcast actions are ignored, since only this action is in the filter that is
            // also checked here.
            if ("action_go_to_set_psw".equals(intent.getAction())) {
                // Page 1 is FindPswRsetPswFragment, given its place in the fragment list built in
                // initData.
                mViewPager.setCurrentItem(1);
                phoneNum = intent.getStringExtra("phone");
                code = intent.getStringExtra("code");
                // Index 1 of btnTitles is rbValidate, so the step marker follows the page change.
                btnTitles.get(1).setChecked(true);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app.addToApplicationActivityStack(this);
        setContentView(R.layout.act_find_back_psw);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_go_to_set_psw");
        // Registered with a filter for this single action; the matching unregisterReceiver is in
        // onDestroy.
        registerReceiver(findPswReceiver, filter);
        mViewPager = (NoSelectViewPager) findViewById(R.id.vp_pager);
        rbInputPhone = (RadioButton) findViewById(R.id.radio_home);
        rbValidate = (RadioButton) findViewById(R.id.radio_class);
        rgTitle = (RadioGroup) findViewById(R.id.radiogroup);
        initData();

    }

    protected void initData() {
        ActionbarUtil.makeCustomActionBar(this, getSupportActionBar(), R.string.find_bakc_psw);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /** 设置Adapter **/
        fragments = new ArrayList<Fragment>();
        fragments.add(new FindPswInputFragment());
        fragments.add(new FindPswRsetPswFragment());
        // The fragment order in the list fixes the page indexes the receiver relies on: 0 for
        // input, 1 for reset.
        mAdapter = new FraViewPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);

        btnTitles = new ArrayList<RadioButton>();
        btnTitles.add(rbInputPhone);
        btnTitles.add(rbValidate);

        // Index 0 is rbInputPhone, matching page 0 shown at start.
        btnTitles.get(0).setChecked(true);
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
        return true;
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the receiver does not outlive the activity it
        // updates.
        unregisterReceiver(findPswReceiver);
        super.onDestroy();
    }

}
