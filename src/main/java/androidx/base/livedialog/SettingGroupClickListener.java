package androidx.base.livedialog;

import androidx.base.live.LiveSettingGroupAdapter;

/** A click on a group row selects that group and gives the group column the focus. */
public class SettingGroupClickListener implements LiveSettingGroupAdapter.OnItemClickListener {
    public LiveSettingDialog dialog;

    public SettingGroupClickListener(LiveSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(int position) {
        int old = LiveSettingDialog.selectedGroup;
        LiveSettingDialog.selectedGroup = position;
        LiveSettingDialog.focusColumn = 1;
        dialog.groupAdapter.notifyItemChanged(old);
        dialog.groupAdapter.notifyItemChanged(position);
        dialog.onGroupSelected(position);
    }
}
