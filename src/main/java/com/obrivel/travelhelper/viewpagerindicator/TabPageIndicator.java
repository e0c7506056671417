/*
 * Builds a horizontal row of TextView tabs inside a scroll view from the pager's adapter, one tab
 * per page. Each tab is titled by getPageTitle and gets a left icon when the adapter also
 * implements IconPagerAdapter. setViewPager must run after the adapter is set, because it builds
 * the tabs, registers a page-change listener and marks the current tab. Selection goes round
 * through the pager: a tab click calls setCurrentItem, and the pager's onPageSelected then sets
 * the selected state, which drives each tab's colours and scrolls that tab to the centre.
 */
package com.obrivel.travelhelper.viewpagerindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Scrollable row of tabs for a ViewPager: one tab per page with the adapter's page title, and
 * its icon when the adapter is an IconPagerAdapter. Tapping a tab opens its page; the tab of
 * the current page is highlighted and scrolled into view.
 */
public class TabPageIndicator extends HorizontalScrollView {

    /**
     * ARGB values; the selected background uses the selected text colour's hue at low alpha, which
     * gives a faint tint.
     */
    private static final int SELECTED_TEXT_COLOR = 0xFF0D47A1;
    private static final int TEXT_COLOR = 0xFF616161;
    private static final int SELECTED_BACKGROUND = 0x1F0D47A1;

    /**
     * The scroll view's only child, holding the tabs in page order so that child index equals page
     * index, as setCurrentTab assumes.
     */
    private final LinearLayout mTabLayout;
    private ViewPager mViewPager;

    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setCurrentTab(position);
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // When the tabs are narrower than the screen they are stretched to fill it.
        setFillViewport(true);
        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        // WRAP_CONTENT width lets the row grow wider than the view and scroll.
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds the tabs from the pager's adapter (set it first) and follows the pager from now on.
     */
    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewPager = viewPager;
        // A null viewPager throws here.
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        buildTabs();
        setCurrentTab(mViewPager.getCurrentItem());
    }

    private void buildTabs() {
        mTabLayout.removeAllViews();
        // Tabs are rebuilt from scratch on each setViewPager call; with no adapter the row stays
        // empty.
        PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        IconPagerAdapter iconAdapter = adapter instanceof IconPagerAdapter ? (IconPagerAdapter) adapter : null;
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            // 0 means no icon, and createTab then sets no drawable.
            int iconResId = iconAdapter != null ? iconAdapter.getIconResId(i) : 0;
            // Weight 1 shares any spare width equally when setFillViewport stretches the row; a
            // null title is shown as empty text.
            mTabLayout.addView(createTab(i, title != null ? title : "", iconResId),
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
    }

    private TextView createTab(final int index, CharSequence title, int iconResId) {
        float density = getResources().getDisplayMetrics().density;
        // 12 dp converted to pixels, for example 24 px at density 2.
        int padding = (int) (12 * density);
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setTypeface(Typeface.DEFAULT_BOLD);
        tab.setPadding(padding, padding, padding, padding);
        tab.setCompoundDrawablePadding((int) (6 * density));
        if (iconResId != 0) {
            tab.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        }
        // State lists match in order, so state_selected must come first; the empty state set
        // matches any state and acts as the default.
        tab.setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[0]},
                new int[]{SELECTED_TEXT_COLOR, TEXT_COLOR}));
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(SELECTED_BACKGROUND));
        background.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
        tab.setBackground(background);
        // index is captured per tab, so a tap jumps the pager straight to that page.
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(index);
            }
        });
        return tab;
    }

    private void setCurrentTab(int position) {
        // Every tab is updated, which clears the previous selection; a position out of range
        // leaves all tabs unselected.
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            mTabLayout.getChildAt(i).setSelected(i == position);
        }
        if (position < 0 || position >= mTabLayout.getChildCount()) {
            return;
        }
        final View tab = mTabLayout.getChildAt(position);
        // After layout, so the tab's position is known.
        post(new Runnable() {
            @Override
            public void run() {
                // Centres the tab: a tab at left 400 px and 120 px wide in a 360 px view gives
                // scrollX 400 - 120 = 280, and the scroll view clamps values past either end.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        });
    }
}
