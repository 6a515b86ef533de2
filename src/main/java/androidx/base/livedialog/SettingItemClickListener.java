package androidx.base.livedialog;

import androidx.base.live.LiveSettingItemAdapter;

/** A click on an item row acts like ENTER on that item, with the focus in the item column. */
public class SettingItemClickListener implements LiveSettingItemAdapter.OnItemClickListener {
    public LiveSettingDialog dialog;

    public SettingItemClickListener(LiveSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(int position) {
        int old = LiveSettingDialog.selectedItem;
        LiveSettingDialog.selectedItem = position;
        LiveSettingDialog.focusColumn = 0;
        dialog.itemAdapter.notifyItemChanged(old);
        dialog.itemAdapter.notifyItemChanged(position);
        // The selected group loses its highlight background now that the item column has focus.
        dialog.groupAdapter.notifyItemChanged(LiveSettingDialog.selectedGroup);
        dialog.onItemSelected(position);
    }
}
