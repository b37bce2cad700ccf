package com.nd.dianjin;

/**
 * 默认Offer墙显示的类型
 */
public enum DefaultAppType {
    /**
     * 默认显示应用
     */
    APP,
    /**
     * 默认显示游戏
     */
    GAME
}
