/*
 * Home screen pairing a three-tab bottom bar with a pager of three fragments. The tab bar receives
 * titles plus normal and selected icons and is generated, then attached to the pager, which holds
 * HomeFragment, MoneyFragment and MyFragment through MultiFragmentPagerAdapter.
 */
package com.ixtato.money.ui.activity;

import android.support.v4.app.Fragment;

import com.android.bottombar.BottomTabBar;
import com.ixtato.money.R;
import com.ixtato.money.adapter.MultiFragmentPagerAdapter;
import com.ixtato.money.base.BaseActivity;
import com.ixtato.money.ui.fragment.HomeFragment;
import com.ixtato.money.ui.fragment.MoneyFragment;
import com.ixtato.money.ui.fragment.MyFragment;
import com.ixtato.money.ui.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    private BottomTabBar mTabBar;
    private NoScrollViewPager mViewPager;

    @Override
    protected int onSettingUpContentViewResourceID() {
        return R.layout.activity_main;
    }

    @Override
    protected void onSettingUpView() {
        mViewPager = (NoScrollViewPager) findViewById(R.id.view_pager);
        mTabBar = (BottomTabBar) findViewById(R.id.tab_bar);
        // Titles, normal icons, selected icons and the fragment list are matched by position, so
        // index 1 of each describes the same middle tab.
        mTabBar.setTitles(new String[]{"推荐", "贷款", "我的"});
        mTabBar.setNormalIcons(R.drawable.home_normal, R.drawable.message_normal, R.drawable.me_normal);
        mTabBar.setSelectedIcons(R.drawable.home_select, R.drawable.message_select, R.drawable.me_select);
        mTabBar.generate();

        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new HomeFragment());
        fragmentList.add(new MoneyFragment());
        fragmentList.add(new MyFragment());
        // Null titles make the adapter return an empty string for every page, leaving the labels
        // to the tab bar.
        MultiFragmentPagerAdapter fragmentPagerAdapter = new MultiFragmentPagerAdapter(getSupportFragmentManager(), fragmentList, null);
        mViewPager.setAdapter(fragmentPagerAdapter);
        mTabBar.setContainer(mViewPager);
    }
}
