package com.github.tvbox.osc.bean;

import androidx.base.epg.EpgEntry;

import java.util.ArrayList;

/**
 * One channel of a live list: its place in the list, its sources (one url per source) and, once
 * loaded, its programme guide.
 */
public class LiveChannelItem {

    private int channelIndex;
    private int channelNum;
    private String channelName;
    private String channelGroupName;
    private int channelGroupIndex;
    private ArrayList<String> channelUrls = new ArrayList<>();
    private ArrayList<String> channelSourceNames = new ArrayList<>();
    private int sourceIndex = 0;
    private ArrayList<EpgEntry> channelEpgList;
    private boolean favor;

    public int getChannelIndex() {
        return channelIndex;
    }

    public void setChannelIndex(int channelIndex) {
        this.channelIndex = channelIndex;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelGroupName() {
        return channelGroupName;
    }

    public void setChannelGroupName(String channelGroupName) {
        this.channelGroupName = channelGroupName;
    }

    public int getChannelGroupIndex() {
        return channelGroupIndex;
    }

    public void setChannelGroupIndex(int channelGroupIndex) {
        this.channelGroupIndex = channelGroupIndex;
    }

    public ArrayList<String> getChannelUrls() {
        return channelUrls;
    }

    public void setChannelUrls(ArrayList<String> channelUrls) {
        this.channelUrls = channelUrls;
    }

    public ArrayList<String> getChannelSourceNames() {
        return channelSourceNames;
    }

    public void setChannelSourceNames(ArrayList<String> channelSourceNames) {
        this.channelSourceNames = channelSourceNames;
    }

    /** Number of sources, one per url. */
    public int getSourceNum() {
        return channelUrls.size();
    }

    public int getSourceIndex() {
        return sourceIndex;
    }

    public void setSourceIndex(int sourceIndex) {
        this.sourceIndex = sourceIndex;
    }

    /** Url of the source in use. */
    public String getUrl() {
        return channelUrls.get(sourceIndex);
    }

    /** True when the source in use is an IPTV time-shift path, which accepts a playseek range. */
    public boolean getCanShiYi() {
        String url = getUrl();
        return url.contains("/PLTV/") || url.contains("/TVOD/");
    }

    /** Programme guide of the channel; null until it is loaded. */
    public ArrayList<EpgEntry> getChannelEpgList() {
        return channelEpgList;
    }

    public void setChannelEpgList(ArrayList<EpgEntry> channelEpgList) {
        this.channelEpgList = channelEpgList;
    }

    public boolean isFavor() {
        return favor;
    }

    public void setFavor(boolean favor) {
        this.favor = favor;
    }
}
