/*
 * Holds one settings-panel menu: its position, its name and the items it lists.
 */
package com.github.tvbox.osc.bean;

import java.util.ArrayList;

/** One menu of the settings panel with its items. */
public class LiveSettingGroup {

    private int groupIndex;
    private String groupName;
    /**
     * Starts empty, so the getter returns null only if a caller has passed null to the setter.
     */
    private ArrayList<LiveSettingItem> liveSettingItems = new ArrayList<>();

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

    public ArrayList<LiveSettingItem> getLiveSettingItems() {
        return liveSettingItems;
    }

    public void setLiveSettingItems(ArrayList<LiveSettingItem> liveSettingItems) {
        this.liveSettingItems = liveSettingItems;
    }
}
