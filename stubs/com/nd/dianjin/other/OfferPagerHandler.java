/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): the handler of an offer
 * list. The stand-in answers at once, so no message is posted to it.
 */
package com.nd.dianjin.other;

import android.os.Handler;
import android.os.Looper;

import com.nd.dianjin.view.OfferPager;

public class OfferPagerHandler extends Handler {
    public OfferPagerHandler(OfferPager pager) {
        super(Looper.getMainLooper());
    }
}
