/*
 * Base for the app's screens: onCreate can make the window full screen, then inflates the layout
 * id the subclass names, and only after that calls the subclass's view set-up, so the views it
 * looks up already exist. Two helpers start a screen with no extras and show a short toast.
 */
package com.ixtato.money.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView below, or the platform
        // throws.
        if (onSettingFullScreen()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(onSettingUpContentViewResourceID());
        onSettingUpView();
    }

    protected boolean onSettingFullScreen() {
        return false;
    }

    protected abstract int onSettingUpContentViewResourceID();

    protected abstract void onSettingUpView();

    protected void startActivityWithoutExtras(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
