/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): the row of page titles
 * over the offer wall's ViewPager. A tap on a title is passed to the listener; the selected title
 * gets the indicator drawable and the given colour.
 */
package com.nd.dianjin.widget.viewpager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewPagerTitleIndicator extends LinearLayout {
    private final Drawable indicator;
    private final int selectedColor;
    private TitleItemClickListener listener;

    public ViewPagerTitleIndicator(Context context, Drawable indicator, int selectedColor) {
        super(context);
        this.indicator = indicator;
        this.selectedColor = selectedColor;
    }

    public void setOnItemClickListener(TitleItemClickListener listener) {
        this.listener = listener;
    }

    public void setVisbilityTitleCount(int count) {
        setWeightSum(count);
    }

    public void setViewPager(ViewPager pager) {
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final TextView title = new TextView(getContext());
            title.setText(adapter.getPageTitle(i));
            title.setGravity(Gravity.CENTER);
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position, title.getText().toString());
                    }
                }
            });
            addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    /** Marks the title of the page that PagerChangeListener reports. */
    public void setSelection(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView title = (TextView) getChildAt(i);
            title.setBackgroundDrawable(i == position ? indicator : null);
            title.setTextColor(i == position ? selectedColor : Color.GRAY);
        }
    }
}
