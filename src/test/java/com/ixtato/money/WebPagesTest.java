/*
 * Checks the web pages. The two web tabs load their server paths and show loading, hidden and
 * error states through the loading layout. Tapped links go to login, or, once a phone is saved, to
 * the detail screen with the tab's title. The detail and invite screens are checked for what they
 * load.
 */
package com.ixtato.money;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixtato.money.ui.activity.DetailActivity;
import com.ixtato.money.ui.activity.LoginActivity;
import com.ixtato.money.ui.activity.MainActivity;
import com.ixtato.money.ui.activity.WebActivity;
import com.ixtato.money.util.SPUtils;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 3, 4, 5 and 11: the web pages. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends ServerTestBase {

    /** Loads the tab's page, shows its load states, and sends a tapped link to login, then to the detail screen. */
    private void webTab(int tab, String path, String title) {
        // Opening the tab makes the page set up and load the host from money.host plus the tab's
        // path.
        MainActivity main = main();
        View page = openTab(main, tab);
        WebView web = (WebView) page.findViewById(R.id.web_view);
        assertEquals(System.getProperty("money.host") + path, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Child 1 of the loading layout is the status text it adds over the page.
        TextView status = (TextView) ((ViewGroup) page.findViewById(R.id.loading_layout)).getChildAt(1);
        // Calling the client's callbacks by hand drives the states: started shows loading,
        // finished hides it, and an error shows the error text.
        client.onPageStarted(web, "x", null);
        assertEquals("加载中…", status.getText().toString());
        assertEquals(View.VISIBLE, status.getVisibility());
        client.onPageFinished(web, "x");
        assertEquals(View.GONE, status.getVisibility());
        // A proxy request whose every method returns false is passed with a null error, and the
        // error text must still appear.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> false);
        client.onReceivedError(web, request, null);
        assertEquals("加载失败，请检查网络", status.getText().toString());
        assertEquals(View.VISIBLE, status.getVisibility());

        // With no saved phone, a link opens login instead of the detail screen.
        client.shouldOverrideUrlLoading(web, "http://loans/detail?id=1");
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Saving a phone is enough for links to count as logged in.
        SPUtils.put(main, "phone", "13812345678");
        client.shouldOverrideUrlLoading(web, "http://loans/detail?id=1");
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail title is the tab's label, and the link is passed on unchanged.
        assertEquals(title, detail.getStringExtra("title"));
        assertEquals("http://loans/detail?id=1", detail.getStringExtra("url"));
    }

    @Test
    public void homeTabLoadsTheIndexPage() {
        webTab(0, "/front/index", "推荐");
    }

    @Test
    public void moneyTabLoadsTheSecondIndexPage() {
        webTab(1, "/front/index2", "贷款");
    }

    @Test
    public void detailShowsTheTitleAndLoadsTheUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("title", "推荐").putExtra("url", "http://loans/detail?id=1");
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        assertEquals("推荐", detail.getTitle().toString());
        assertEquals("http://loans/detail?id=1", shadowOf((WebView) detail.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void earnPageOpensTheInvitePageWhenLoggedIn() {
        // The saved phone makes the tab logged in; the queued answer serves its balance request.
        SPUtils.put(RuntimeEnvironment.getApplication(), "phone", "13812345678");
        answer("{\"code\":0,\"msg\":\"ok\",\"data\":{\"bounty\":0}}");
        MainActivity main = main();
        openTab(main, 2).findViewById(R.id.get_money_rl).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, started).setup().get();
        // The invite page follows money.host too, since WebActivity builds its address at set-up.
        assertEquals(System.getProperty("money.host") + "/front/invite",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
