/*
 * Checks the launch path and tab behaviour without a server. The splash is full screen and hands
 * over to the main screen after two seconds of fake time. Each tab click turns the pager to its
 * page and swaps the icons, pages set up only when shown, and a drag moves no page.
 */
package com.ixtato.money;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.bottombar.BottomTabBar;
import com.ixtato.money.ui.activity.LoadingActivity;
import com.ixtato.money.ui.activity.MainActivity;
import com.ixtato.money.ui.fragment.HomeFragment;
import com.ixtato.money.ui.fragment.MoneyFragment;
import com.ixtato.money.ui.fragment.MyFragment;
import com.ixtato.money.ui.widget.NoScrollViewPager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1 and 2: the splash opens the main screen, whose tabs turn its pages. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashIsFullScreenAndOpensMainAfterTwoSeconds() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // The full-screen flag must be set on the splash's window.
        assertTrue((loading.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // 1900 ms is too soon and 2100 ms in total is enough, so the hand-over falls between them.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(loading.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(loading.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabsShowTheirPagesAndSwipesDoNot() {
        MainActivity main = ServerTestBase.main();
        NoScrollViewPager pager = (NoScrollViewPager) main.findViewById(R.id.view_pager);
        BottomTabBar tabBar = (BottomTabBar) main.findViewById(R.id.tab_bar);
        int[] normal = {R.drawable.home_normal, R.drawable.message_normal, R.drawable.me_normal};
        int[] selected = {R.drawable.home_select, R.drawable.message_select, R.drawable.me_select};
        Class<?>[] pages = {HomeFragment.class, MoneyFragment.class, MyFragment.class};
        // The pager has already built page 1 as the neighbour of page 0, but that page is not
        // shown, so its web view has loaded nothing yet.
        View moneyPage = ServerTestBase.page(main, 1).getView();
        assertNull("a page sets up when first shown", shadowOf((WebView) moneyPage.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Going 2, 1, 0 visits every tab and ends on page 0, where the drag below starts.
        for (int tab : new int[]{2, 1, 0}) {
            tabBar.getChildAt(tab).performClick();
            shadowOf(getMainLooper()).idle();
            assertEquals(tab, pager.getCurrentItem());
            Fragment page = ServerTestBase.page(main, tab);
            assertEquals(pages[tab], page.getClass());
            // The shown page must carry a true visibility hint, the condition DelayLoadFragment
            // waits for.
            assertTrue(page.getUserVisibleHint());
            for (int i = 0; i < 3; i++) {
                TextView tabView = (TextView) tabBar.getChildAt(i);
                // Index 1 of the compound drawables is the top icon; it must come from the select
                // resource only for the clicked tab.
                assertEquals(i == tab ? selected[i] : normal[i],
                        shadowOf(tabView.getCompoundDrawables()[1]).getCreatedFromResId());
            }
        }
        assertEquals("推荐", ((TextView) tabBar.getChildAt(0)).getText().toString());

        // A drag from x 300 to 10 would turn an ordinary pager to page 1. Here no view claims the
        // down event, and the page stays at 0.
        long t = SystemClock.uptimeMillis();
        assertFalse(pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0)));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 100, 0));
        shadowOf(getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
    }
}
