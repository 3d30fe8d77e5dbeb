/*
 * Horizontal row of text tabs that mirrors a ViewPager. setViewPager builds one equal-width tab
 * per adapter page and wires tab taps to the pager. A page-change listener calls select, so the
 * highlighted tab follows swipes as well as taps.
 */
package com.sf.sdk.ui.widget.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * One tab per pager page, titled with the adapter's page title; a tap selects the page.
 */
public class TabPageIndicator extends LinearLayout {

    private ViewPager viewPager;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Clears the tabs from any earlier call so the row matches the new adapter; with no
        // adapter, count is 0 and the row stays empty.
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            // Width 0 with weight 1 splits the row evenly; for example, three tabs each take a
            // third.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Highlights the page already showing, because onPageSelected fires only on later changes.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
            // With 3 tabs and position 1, tab 1 gets alpha 1 and tabs 0 and 2 get 0.5.
            getChildAt(i).setAlpha(i == position ? 1f : 0.5f);
        }
    }
}
