/*
 * Shows the "/front/index2" page in a WebView and hands each link the page follows to another
 * screen, so the WebView stays on that page. It is built like HomeFragment. The base class takes
 * the layout from onSettingUpContentViewResourceID and then calls onSettingUpView, which loads the
 * page, enables JavaScript and fit-to-screen sizing, and installs a WebViewClient. That client
 * mirrors page start, finish and error in a LoadingLayout. A logged-out user, meaning one with no
 * stored "phone", is sent to LoginActivity, and a logged-in one to DetailActivity with the title
 * "贷款" and the clicked URL.
 */
package com.ixtato.money.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtato.money.R;
import com.ixtato.money.base.DelayLoadFragment;
import com.ixtato.money.ui.activity.DetailActivity;
import com.ixtato.money.ui.activity.LoginActivity;
import com.ixtato.money.ui.widget.LoadingLayout;
import com.ixtato.money.util.SPUtils;
import com.ixtato.money.util.UrlUtils;

public class MoneyFragment extends DelayLoadFragment {

    @Override
    protected int onSettingUpContentViewResourceID() {
        return R.layout.fragment_money;
    }

    @Override
    protected void onSettingUpView() {

        final WebView mWebView = (WebView) findViewById(R.id.web_view);
        // Final because the WebViewClient callbacks below capture it to report loading state.
        final LoadingLayout mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        mWebView.loadUrl(UrlUtils.url("/front/index2"));
        //设置支持JavaScript。要与HTML中JavaScript交互，必须设置这个属性。
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.setWebChromeClient(new WebChromeClient() {
        });
        //使得WebView缩放到合适的大小
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setUseWideViewPort(true);
        // With the wide viewport on, overview mode starts the page zoomed out to the screen width
        // instead of at full scale.
        mWebView.getSettings().setLoadWithOverviewMode(true);

        mWebView.setWebViewClient(
                new WebViewClient() {
                    // Both branches fall through to the same true return, so in-page navigation is
                    // always swallowed and only the started activity sees the URL.
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {

                        // The "" default means an absent key counts as logged out.
                        if (TextUtils.isEmpty((String)SPUtils.get(getActivity(),"phone",""))){
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }else {
                            Intent intent = new Intent(getActivity(), DetailActivity.class);
                            intent.putExtra("title", "贷款");
                            intent.putExtra("url", url);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }

                        //返回true，表示Override接口中，不进行加载网页的操作
                        return true;

                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        // The status numbers 4, 0 and 2 are passed on to LoadingLayout, which
                        // decides what each one shows.
                        mLoadingLayout.setStatus(4);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        mLoadingLayout.setStatus(0);
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        // Reached only on API 23 and later, for any failed resource and not just
                        // the main page.
                        super.onReceivedError(view, request, error);
                        mLoadingLayout.setStatus(2);
                    }
                }
        );
    }
}
