/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): the kinds of offers, one
 * pager each.
 */
package com.nd.dianjin.other;

public enum AdType {
    APP, GAME
}
