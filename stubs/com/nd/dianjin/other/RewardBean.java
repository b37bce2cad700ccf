/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): the extra rewards of an
 * offer.
 */
package com.nd.dianjin.other;

import java.io.Serializable;
import java.util.List;

public class RewardBean implements Serializable {
    public List<RewardItem> items;
    public Info info;

    public static class Info implements Serializable {
        public String iconUrl;
    }
}
