/*
 * Shows one web page in the shared web layout: the launching intent's "title" extra becomes the
 * screen title and its "url" extra is loaded in the WebView.
 */
package com.ixtato.money.ui.activity;

import android.webkit.WebView;

import com.ixtato.money.R;
import com.ixtato.money.base.BaseActivity;

public class DetailActivity extends BaseActivity {

    @Override
    protected int onSettingUpContentViewResourceID() {
        return R.layout.activity_web;
    }

    @Override
    protected void onSettingUpView() {
        setTitle(getIntent().getStringExtra("title"));
        ((WebView) findViewById(R.id.web_view)).loadUrl(getIntent().getStringExtra("url"));
    }
}
