/*
 * Delays a page's set-up until the page both has a view and is visible. onCreateView and
 * setUserVisibleHint can arrive in either order, so both call settingUpOnce. Whichever of the two
 * comes later runs view, data and listener set-up, in that order.
 */
package com.ixtato.money.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page whose set-up runs once, the first time it is both shown to the user and has its view.
 */
public abstract class DelayLoadFragment extends BaseFragment {

    /**
     * Set to true before the three steps run and never cleared, so set-up runs at most once per
     * instance.
     */
    private boolean mSetUp;

    @Override
    protected boolean onDelaySettingUp() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        settingUpOnce();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        settingUpOnce();
    }

    private void settingUpOnce() {
        // An off-screen ViewPager page gets its view while its hint is false, so nothing runs
        // until its tab is shown; StartTest relies on this.
        if (!mSetUp && mRootView != null && getUserVisibleHint()) {
            mSetUp = true;
            onSettingUpView();
            onSettingUpData();
            onSettingUpListener();
        }
    }
}
