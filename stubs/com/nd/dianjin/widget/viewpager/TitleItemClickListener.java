/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): told which title of a
 * ViewPagerTitleIndicator was tapped.
 */
package com.nd.dianjin.widget.viewpager;

public interface TitleItemClickListener {
    void onItemClick(int position, String title);
}
