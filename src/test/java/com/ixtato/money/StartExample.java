/*
 * Walks the launch path for a reader. It builds the splash and advances fake time 2 seconds so the
 * splash starts the main screen. It then builds that screen from the splash's intent and prints
 * the tab labels, which tab is selected, and the first page's loaded URL. It asserts nothing.
 */
package com.ixtato.money;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixtato.money.ui.activity.LoadingActivity;
import com.ixtato.money.ui.activity.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app in Robolectric from its launcher and prints what the main screen shows.
 * Not part of the test run; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        ViewGroup content = (ViewGroup) loading.findViewById(android.R.id.content);
        // The splash's text is the first child of its content view.
        System.out.println("Splash: " + ((TextView) content.getChildAt(0)).getText());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(loading).getNextStartedActivity();
        System.out.println("After 2 s the splash is finished: " + loading.isFinishing() + ", it opened " + next.getComponent().getShortClassName());
        // Builds the main screen from the very intent the splash started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(getMainLooper()).idle();
        ViewGroup tabBar = (ViewGroup) main.findViewById(R.id.tab_bar);
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            System.out.println("Tab: " + ((TextView) tabBar.getChildAt(i)).getText() + (tabBar.getChildAt(i).isSelected() ? " (selected)" : ""));
        }
        // Found through the pager's tag, as in the tests.
        View home = ServerTestBase.page(main, 0).getView();
        WebView web = (WebView) home.findViewById(R.id.web_view);
        System.out.println("The 推荐 page loads: " + shadowOf(web).getLastLoadedUrl());
    }
}
