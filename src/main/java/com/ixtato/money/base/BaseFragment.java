/*
 * Gives fragments a fixed setup sequence and shared helpers. onCreateView calls
 * onBeforeSettingUpView, inflates the layout named by onSettingUpContentViewResourceID once and
 * keeps it in mRootView, then runs onSettingUpView, onSettingUpData and onSettingUpListener in
 * that order. A subclass returning true from onDelaySettingUp gets only the inflation and must run
 * its own setup later. The findViewById helpers read from mRootView, so they work only after
 * inflation, and onDestroy forwards to the onDestroys hook.
 */
package com.ixtato.money.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

public abstract class BaseFragment extends Fragment {

    /**
     * Kept across view re-creation, so a second onCreateView returns the same view instead of
     * inflating again, while the setup hooks still run each time.
     */
    protected View mRootView;

    private ProgressDialog mProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!onDelaySettingUp()) {
            onBeforeSettingUpView(savedInstanceState);
        }
        if (this.mRootView == null) {
            this.mRootView = inflater.inflate(onSettingUpContentViewResourceID(), container, false);
        }
        if (!onDelaySettingUp()) {
            onSettingUpView();
            onSettingUpData();
            onSettingUpListener();
        }
        return this.mRootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    protected void onSettingUpListener() {
    }

    protected void onSettingUpData() {
    }

    protected boolean onDelaySettingUp() {
        return false;
    }

    protected void onBeforeSettingUpView(Bundle savedInstanceState) {
    }

    /**
     * Unchecked cast: the caller's target type must match the real view class, otherwise a
     * ClassCastException is thrown where the result is assigned.
     */
    protected <T extends View> T findViewById(int id) {
        return (T) mRootView.findViewById(id);
    }

    protected <T extends View> T findViewById(View view, int id) {
        return (T) view.findViewById(id);
    }

    protected abstract int onSettingUpContentViewResourceID();

    protected abstract void onSettingUpView();

    protected void startActivityWithoutExtras(Class<?> cls) {
        Intent intent = new Intent(getActivity(), cls);
        startActivity(intent);
    }

    protected void startActivityWithExtras(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(getActivity(), cls);
        intent.putExtras(extras);
        startActivity(intent);
    }

    protected void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 通过id获取颜色
     *
     * @param id 颜色资源id
     * @return 颜色
     */
    public int getColorByResId(@ColorRes int id) {
        return ContextCompat.getColor(getContext(), id);
    }

    /**
     * 通过id获取字符串
     *
     * @param id 字符串资源id
     * @return 字符串
     */
    public String getStringByResId(@StringRes int id) {
        return getResources().getString(id);
    }

    /**
     * 通过id获取图片
     *
     * @param id 图片资源id
     * @return 图片
     */
    public Drawable getDrawableByResId(@DrawableRes int id) {
        return ContextCompat.getDrawable(getContext(), id);
    }


    /**
     * show progress dialog
     */
    public void showProgressDialog(String content) {
        // Each call makes a new dialog and overwrites the field, so dismissDialog closes only the
        // latest one; the user cannot cancel it, so it stays up until dismissDialog is called.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setTitle(content);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    /**
     * dismiss progress dialog
     */
    public void dismissDialog() {
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the framework teardown, so overriders of onDestroys see a fragment whose
        // super.onDestroy has already completed.
        onDestroys();
    }

    protected void onDestroys() {
    }

}
