/*
 * Confirmation screen shown after a refund application is accepted; it only displays its layout
 * and offers the action-bar home button.
 */
package com.solnolor.quickshopping.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

public class ApplyRefundSuccessActivity extends ActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_apply_refund_success);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    //ActionBar返回键动作
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen; other items get the default handling and its result.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
