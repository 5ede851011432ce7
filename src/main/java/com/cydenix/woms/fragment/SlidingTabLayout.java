/*
 * Tab strip for a ViewPager, built from TextViews inside a horizontally scrolling LinearLayout.
 * setViewPager rebuilds the tabs from the adapter and subscribes to page changes. Scrolling and
 * selection call TabStrip.select, which stores the position and fraction and redraws, and onDraw
 * slides the indicator toward the next tab by that fraction. Call setDistributeEvenly before
 * setViewPager, because the flag is read only while the tabs are created; a colorizer can be set
 * at any time.
 */
package com.cydenix.woms.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A strip of tabs over a ViewPager: one tab per page titled with the adapter's page title; a tap
 * on a tab shows its page, and a line in the colorizer's colour marks the selected tab.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    public interface TabColorizer {
        /**
         * Receives the selected page index and returns the indicator colour for it.
         */
        int getIndicatorColor(int position);
    }

    private final TabStrip tabStrip;
    private boolean distributeEvenly;
    private ViewPager viewPager;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport stretches the strip to at least the view's width, which the
        // even-distribution weights need in order to share that width.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.colorizer = tabColorizer;
        tabStrip.invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        // A null pager leaves the strip empty.
        if (viewPager == null) {
            return;
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page on the left and positionOffset its 0 to 1 fraction toward
                // the next; position 1 with offset 0.25 draws the indicator a quarter of the way
                // from tab 1 to tab 2.
                tabStrip.select(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                tabStrip.select(position, 0f);
                View tab = tabStrip.getChildAt(position);
                if (tab != null) {
                    // Scrolls the strip so the chosen tab's left edge comes into view.
                    smoothScrollTo(tab.getLeft(), 0);
                }
            }
        });
        // Precondition: the pager already has its adapter; the loop below calls getCount on it.
        PagerAdapter adapter = viewPager.getAdapter();
        // 16dp converted to pixels for the screen's density, for example 32px at density 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(Color.WHITE);
            tab.setPadding(padding, padding, padding, padding);
            // A final copy is kept for the click listener, since the loop variable changes.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SlidingTabLayout.this.viewPager.setCurrentItem(position);
                }
            });
            // With width 0 and weight 1, every tab gets an equal share of the strip; otherwise
            // each tab is as wide as its text.
            LinearLayout.LayoutParams params = distributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tabStrip.addView(tab, params);
        }
        // Draws the indicator under the current page straight away, before any page event arrives.
        tabStrip.select(viewPager.getCurrentItem(), 0f);
    }

    private static class TabStrip extends LinearLayout {
        private final Paint indicatorPaint = new Paint();
        private final int indicatorHeight;
        private TabColorizer colorizer;
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout skips onDraw by default, and the indicator is drawn only in onDraw.
            setWillNotDraw(false);
            indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        }

        void select(int position, float offset) {
            selectedPosition = position;
            selectionOffset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Null when the position has no tab, for example before any tab exists; nothing is
            // drawn then.
            View selected = getChildAt(selectedPosition);
            if (selected == null) {
                return;
            }
            float left = selected.getLeft();
            float right = selected.getRight();
            View next = getChildAt(selectedPosition + 1);
            // Example: tab 0 spans 0 to 100 and tab 1 spans 100 to 260; at offset 0.5 the
            // indicator spans 50 to 180.
            if (selectionOffset > 0f && next != null) {
                left += selectionOffset * (next.getLeft() - left);
                right += selectionOffset * (next.getRight() - right);
            }
            indicatorPaint.setColor(colorizer != null ? colorizer.getIndicatorColor(selectedPosition) : Color.WHITE);
            // A band indicatorHeight tall along the strip's bottom edge.
            canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
        }
    }
}
