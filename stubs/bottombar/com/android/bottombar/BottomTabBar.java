// Stand-in for the BottomTabBar widget, which no registry here serves: a row of tabs, icon over title,
// that turns a ViewPager's pages. Only the members that the app calls.
package com.android.bottombar;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomTabBar extends LinearLayout {

    private String[] titles = new String[0];
    private int[] normalIcons;
    private int[] selectedIcons;
    private ViewPager container;

    public BottomTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    public void setNormalIcons(int... icons) {
        normalIcons = icons;
    }

    public void setSelectedIcons(int... icons) {
        selectedIcons = icons;
    }

    /**
     * Makes one tab per title; the first is selected.
     */
    public void generate() {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 8, 0, 8);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    container.setCurrentItem(position, false);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        select(0);
    }

    public void setContainer(ViewPager viewPager) {
        container = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? 0xFF3F51B5 : 0xFF757575);
            tab.setCompoundDrawablesWithIntrinsicBounds(null,
                    ContextCompat.getDrawable(getContext(), i == position ? selectedIcons[i] : normalIcons[i]), null, null);
        }
    }
}
