/*
 * Callbacks marking when an offer pager's request starts and ends.
 */
package com.nd.dianjin.view;

public interface OfferPagerListener {

	public void onRequestStart();

	public void onRequestEnd();

}
