/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): when an offer-list page is
 * selected, marks its title and loads it if it is empty.
 */
package com.nd.dianjin.other;

import android.support.v4.view.ViewPager;
import android.util.SparseArray;

import com.nd.dianjin.view.OfferPager;
import com.nd.dianjin.widget.viewpager.ViewPagerTitleIndicator;

public class PagerChangeListener implements ViewPager.OnPageChangeListener {
    private final SparseArray<OfferPager> pages;
    private final ViewPagerTitleIndicator indicator;

    public PagerChangeListener(SparseArray<OfferPager> pages, ViewPagerTitleIndicator indicator) {
        this.pages = pages;
        this.indicator = indicator;
    }

    @Override
    public void onPageSelected(int position) {
        indicator.setSelection(position);
        pages.get(position).loadIfEmpty();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
