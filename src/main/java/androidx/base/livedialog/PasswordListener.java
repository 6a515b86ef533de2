/*
 * Compares the typed text with the password of the group at groupIndex in the activity's group
 * list. A match records the group as unlocked in the popup and selects it; any other text shows an
 * error toast and leaves the group locked.
 */
package androidx.base.livedialog;

import androidx.base.epg.ToastUtils;

/** Unlocks a channel group when the entered password matches the group's. */
public class PasswordListener implements PasswordDialog.OnListener {
    public ChannelGroupPopup popup;
    public int groupIndex;

    public PasswordListener(ChannelGroupPopup popup, int groupIndex) {
        this.popup = popup;
        this.groupIndex = groupIndex;
    }

    @Override
    public void onChange(String password) {
        if (password.equals(popup.activity.liveChannelGroupList.get(groupIndex).getGroupPassword())) {
            popup.unlockedGroups.add(groupIndex);
            popup.selectGroup(groupIndex, -1);
        } else {
            ToastUtils.showToast("密码错误", ToastUtils.TYPE_ERROR);
        }
    }
}
