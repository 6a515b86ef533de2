/*
 * Holds one group of a live list: its position, name, optional password, hidden flag and channels.
 * LivePlayActivity.parseList fills it and reads the hidden flag from the GROUP_REMOVE setting.
 * refreshChannelGroups leaves out any group whose flag is set.
 */
package com.github.tvbox.osc.bean;

import java.util.ArrayList;

/** A group of channels of a live list, optionally locked by a password. */
public class LiveChannelGroup {

    /**
     * Position among all parsed groups, hidden ones included. The favourites group is never given
     * one, so it keeps 0.
     */
    private int groupIndex;
    private String groupName;
    /**
     * parseList stores an empty string, not null, when the list line has no password.
     */
    private String groupPassword;
    private boolean isRemove;
    /**
     * Starts as an empty list. setLiveChannels replaces the list object, so the favourites group
     * shares the list held by AppDataHolder instead of copying it.
     */
    private ArrayList<LiveChannelItem> liveChannels = new ArrayList<>();
    /** Channels shown while the group is locked (the password prompt row). */
    private ArrayList<LiveChannelItem> passwordChannelItems = new ArrayList<>();

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupPassword() {
        return groupPassword;
    }

    public void setGroupPassword(String groupPassword) {
        this.groupPassword = groupPassword;
    }

    public boolean getIsRemove() {
        return isRemove;
    }

    public void setIsRemove(boolean isRemove) {
        this.isRemove = isRemove;
    }

    public ArrayList<LiveChannelItem> getLiveChannels() {
        return liveChannels;
    }

    public void setLiveChannels(ArrayList<LiveChannelItem> liveChannels) {
        this.liveChannels = liveChannels;
    }

    public ArrayList<LiveChannelItem> getPasswordChannelItems() {
        return passwordChannelItems;
    }
}
