/*
 * Full-screen splash that shows its layout for two seconds, then closes itself and opens
 * MainActivity.
 */
package com.ixtato.money.ui.activity;

import android.os.Handler;

import com.ixtato.money.R;
import com.ixtato.money.base.BaseActivity;

public class LoadingActivity extends BaseActivity {

    /**
     * Bound to the main thread's looper because the activity is constructed there, so the delayed
     * task runs on the UI thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected boolean onSettingFullScreen() {
        return true;
    }

    @Override
    protected int onSettingUpContentViewResourceID() {
        return R.layout.activity_loading;
    }

    @Override
    protected void onSettingUpView() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                startActivityWithoutExtras(MainActivity.class);
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending callbacks stops a destroyed splash from still opening MainActivity.
        mHandler.removeCallbacksAndMessages(null);
    }

}
