/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): the listener of its older
 * API, which ADKeyActivity2 gives to DianJinPlatform.getBalance. Error code 0 means success.
 */
package com.nd.dianjin.webservice;

public interface WebServiceListener<T> {
    void onResponse(int errorCode, T result);
}
