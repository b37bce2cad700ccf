/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): the offer wall's pages
 * (one OfferPager each) and their titles for its ViewPager.
 */
package com.nd.dianjin.other;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.nd.dianjin.view.OfferPager;

public class OfferPagerAdapter extends PagerAdapter {
    private final SparseArray<OfferPager> pages;
    private final SparseArray<String> titles;

    public OfferPagerAdapter(SparseArray<OfferPager> pages, SparseArray<String> titles) {
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
