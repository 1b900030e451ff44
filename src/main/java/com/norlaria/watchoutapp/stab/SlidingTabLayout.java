/*
 * Builds a row of equal-width title views from a ViewPager's adapter and keeps the title of the
 * current page marked. setViewPager must be called once the pager has its adapter. It rebuilds the
 * row, wires each title's click to setCurrentItem, registers a page-change listener, and then
 * recolours the row so that the current title is blue with white text and the rest are grey with
 * black text.
 */
package com.norlaria.watchoutapp.stab;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip above a ViewPager: one title per page. Tapping a title shows its page, and the marked
 * title follows the pager when the user swipes.
 */
public class SlidingTabLayout extends LinearLayout {
    private static final int SELECTED_COLOR = 0xFF0288D1;
    private static final int TAB_COLOR = 0xFFE0E0E0;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(final ViewPager viewPager) {
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // Padding is 12 dp converted to pixels, so at density 2.0 each side gets 24 px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView title = new TextView(getContext());
            title.setText(adapter.getPageTitle(i));
            title.setGravity(Gravity.CENTER);
            title.setPadding(padding, padding, padding, padding);
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the row evenly, so two titles get half the width each.
            addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markSelected(position);
            }
        });
        // Marks the current page straight away, because the listener only reacts to later page
        // changes.
        markSelected(viewPager.getCurrentItem());
    }

    private void markSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView title = (TextView) getChildAt(i);
            title.setSelected(i == position);
            title.setBackgroundColor(i == position ? SELECTED_COLOR : TAB_COLOR);
            title.setTextColor(i == position ? Color.WHITE : Color.BLACK);
        }
    }
}
