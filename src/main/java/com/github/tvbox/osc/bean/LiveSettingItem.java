/*
 * Holds one settings-menu entry: its position in the menu, its label and whether it is the chosen
 * one.
 */
package com.github.tvbox.osc.bean;

/** One entry of a settings menu. */
public class LiveSettingItem {

    private int itemIndex;
    private String itemName;
    /**
     * False until set. The class does not clear the other items of the menu when one is selected.
     */
    private boolean itemSelected;

    public int getItemIndex() {
        return itemIndex;
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public boolean isItemSelected() {
        return itemSelected;
    }

    public void setItemSelected(boolean itemSelected) {
        this.itemSelected = itemSelected;
    }
}
