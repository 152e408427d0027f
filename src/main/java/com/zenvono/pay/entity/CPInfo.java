/*
 * Holder for the values a game passes in: app id and key, tracking key, channel id and numeric
 * game id.
 */
package com.zenvono.pay.entity;

/** 游戏方(CP)信息，由游戏传入 */
public class CPInfo {
    private String appId;
    private String appKey;
    private String trackingAppkey;
    private String channelId;
    /**
     * Stays 0 until setGameId runs, just as the string fields stay null until their setters run.
     */
    private int gameId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getTrackingAppkey() {
        return trackingAppkey;
    }

    public void setTrackingAppkey(String trackingAppkey) {
        this.trackingAppkey = trackingAppkey;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }
}
