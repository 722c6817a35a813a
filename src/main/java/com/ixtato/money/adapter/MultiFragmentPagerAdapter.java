/*
 * Serves a fixed, caller-supplied list of fragments to a ViewPager by position, with an optional
 * parallel list of page titles.
 */
package com.ixtato.money.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MultiFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragmentList;

    private List<String> mTitles;

    public MultiFragmentPagerAdapter(FragmentManager fragmentMgr, List<Fragment> fragList, List<String> titles) {
        super(fragmentMgr);
        mFragmentList = fragList;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // An empty list yields null; position must stay below getCount.
        return mFragmentList.size() != 0 ? mFragmentList.get(position) : null;
    }

    @Override
    public int getCount() {
        return mFragmentList == null ? 0 : mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are optional: with a null or empty title list every page title is the empty
        // string.
        return mTitles != null && mTitles.size() != 0 ? mTitles.get(position) : "";
    }

}
