/*
 * Stand-in for the Waps offer-wall SDK (com.waps), which can't be had here: the callback that
 * receives the user's points. Called members only.
 */
package com.waps;

public interface UpdatePointsNotifier {
    void getUpdatePoints(String currencyName, int pointTotal);

    void getUpdatePointsFailed(String error);
}
