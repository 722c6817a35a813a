/*
 * Gives each test a fresh MockWebServer on a free local port and points money.host at it, so
 * UrlUtils sends the app's requests there; the property is cleared after each test. Tests queue
 * answers, wait by idling the main looper until a condition holds, and then read what was sent.
 */
package com.ixtato.money;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtato.money.ui.activity.MainActivity;

import java.net.InetAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

/** Points money.host at a MockWebServer on 127.0.0.1, and waits for its answers on the main looper. */
public abstract class ServerTestBase {

    protected MockWebServer server;

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        // Port 0 lets the system pick a free port, which getPort reads back.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("money.host", "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
        // Clearing the property makes later code fall back to the default host.
        System.clearProperty("money.host");
    }

    protected void answer(String json) {
        server.enqueue(new MockResponse().setBody(json));
    }

    protected static void await(Callable<Boolean> done) throws Exception {
        // At most 2000 rounds of idling plus a 5 ms sleep, about 10 s in all. Idling runs work the
        // app posted to the main looper, and the sleep gives other threads time to finish.
        for (int i = 0; i < 2000 && !done.call(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Checks once more, so a condition met in the last round still passes.
        assertTrue("no answer in time", done.call());
    }

    protected RecordedRequest sent() throws InterruptedException {
        // Returns null if nothing arrives within 5 s.
        return server.takeRequest(5, TimeUnit.SECONDS);
    }

    /** Taps the tab on the main screen; answers that tab's page view. */
    protected static View openTab(MainActivity main, int tab) {
        ((ViewGroup) main.findViewById(R.id.tab_bar)).getChildAt(tab).performClick();
        // Idling lets the work from the tab click finish before the page view is read.
        shadowOf(getMainLooper()).idle();
        return page(main, tab).getView();
    }

    /** The pager's page for a tab, by the tag that FragmentPagerAdapter gives it. */
    static Fragment page(MainActivity main, int tab) {
        // FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + position, so
        // any page already created can be found, even off screen.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + tab);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }
}
