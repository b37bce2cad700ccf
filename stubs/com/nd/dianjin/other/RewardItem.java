/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): one extra reward of an
 * offer.
 */
package com.nd.dianjin.other;

import java.io.Serializable;

public class RewardItem implements Serializable {
    public String label;
    public String amount;
    public String unit;
}
