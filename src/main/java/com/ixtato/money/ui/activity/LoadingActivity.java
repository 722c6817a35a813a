package com.ixtato.money.ui.activity;

import android.os.Handler;

import com.ixtato.money.R;
import com.ixtato.money.base.BaseActivity;

public class LoadingActivity extends BaseActivity {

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
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                startActivityWithoutExtras(MainActivity.class);
            }
        }, 2000);
    }

}
