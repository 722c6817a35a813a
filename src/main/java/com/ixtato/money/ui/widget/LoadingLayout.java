/*
 * Lays a full-size status text over the page it wraps. The text is made hidden in the constructor
 * and put on top when inflation ends; setStatus then hides it or shows the loading or error text.
 */
package com.ixtato.money.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtato.money.R;

/**
 * A frame around a page: status 0 shows the page, 4 a loading word over it, 2 an error word.
 */
public class LoadingLayout extends FrameLayout {

    private final TextView mStatusTv;

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStatusTv = new TextView(context);
        mStatusTv.setGravity(Gravity.CENTER);
        mStatusTv.setBackgroundColor(0xFFFFFFFF);
        mStatusTv.setTextColor(0xFF616161);
        mStatusTv.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after the inflated children, so it draws over the page and sits at child index 1
        // when the frame holds one child, as WebPagesTest expects. onFinishInflate only runs for
        // inflated views, so a frame built in code never gets the text.
        addView(mStatusTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setStatus(int status) {
        if (status == 0) {
            mStatusTv.setVisibility(GONE);
            return;
        }
        // Any status other than 0 and 2, not only 4, shows the loading text.
        mStatusTv.setText(status == 2 ? R.string.load_error : R.string.loading);
        mStatusTv.setVisibility(VISIBLE);
    }
}
