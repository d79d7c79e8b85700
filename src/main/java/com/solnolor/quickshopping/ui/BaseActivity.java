/*
 * Base activity giving subclasses handleActionBarClick, a view click handler that closes the
 * current screen.
 */
package com.solnolor.quickshopping.ui;

import android.support.v7.app.ActionBarActivity;
import android.view.View;

public class BaseActivity  extends ActionBarActivity {
    /**
     * 左上角返回键
     */
    public void handleActionBarClick(View view) {
        finish();
    }

}
