/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): one offer (an app to
 * install for points), with the fields the offer wall's screens read.
 */
package com.nd.dianjin.other;

import java.io.Serializable;
import java.util.List;

public class AdBean implements Serializable {
    public int appId;
    public int adId;
    public int appStatus;
    public float progress;
    public long size;
    public int isMore;
    public long activeTime;
    public String downloadUrl;
    public String name;
    public String version;
    public String iconUrl;
    public String operate;
    public String reward;
    public String moneyUnit;
    public String moneyName;
    public String awardDesc;
    public String updateTime;
    public String introduce;
    public List<String> screenshot;
    public RewardBean userAward;
}
