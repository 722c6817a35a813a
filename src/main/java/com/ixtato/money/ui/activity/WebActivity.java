/*
 * Loads the invite path from the configured server into the shared web layout; the address is
 * built at set-up, so it follows whatever money.host is at that moment.
 */
package com.ixtato.money.ui.activity;

import android.webkit.WebView;

import com.ixtato.money.R;
import com.ixtato.money.base.BaseActivity;
import com.ixtato.money.util.UrlUtils;

public class WebActivity extends BaseActivity {

    @Override
    protected int onSettingUpContentViewResourceID() {
        return R.layout.activity_web;
    }

    @Override
    protected void onSettingUpView() {
        ((WebView) findViewById(R.id.web_view)).loadUrl(UrlUtils.url("/front/invite"));
    }
}
