/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): decides which touches the
 * sliding layout takes. The stand-in layout does not slide by touch, so it has nothing to decide.
 */
package com.nd.dianjin.other;

import com.nd.dianjin.view.OfferView;

public class OfferViewTouchInterceptor {
    public OfferViewTouchInterceptor(OfferView view) {
    }
}
