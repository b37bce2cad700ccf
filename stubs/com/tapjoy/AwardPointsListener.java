/* Stand-in for the Tapjoy SDK's award callback (see TapjoyConnect). */
package com.tapjoy;

public interface AwardPointsListener {

    void onAwardPointsFailed(String error);
}
