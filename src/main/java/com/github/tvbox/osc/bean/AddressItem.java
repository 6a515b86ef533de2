/*
 * Holds one name and url pair of the saved live-list addresses; both fields start as null until
 * the setters fill them.
 */
package com.github.tvbox.osc.bean;

/** A saved live-list address (stored in Hawk under "live_url_list"). */
public class AddressItem {

    private String liveUrlName;
    private String liveUrl;

    public String getLiveUrlName() {
        return liveUrlName;
    }

    public void setLiveUrlName(String liveUrlName) {
        this.liveUrlName = liveUrlName;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }
}
