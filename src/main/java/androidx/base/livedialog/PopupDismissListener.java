package androidx.base.livedialog;

import android.view.View;
import android.widget.PopupWindow;

import com.orhanobut.hawk.Hawk;
import com.player.qianx.R;

/**
 * Leaves the popup ready to show the playing channel again: focus on the channel column, the
 * channel panel in place of the guide, and no pending auto-dismiss.
 */
public class PopupDismissListener implements PopupWindow.OnDismissListener {
    public ChannelGroupPopup popup;

    public PopupDismissListener(ChannelGroupPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onDismiss() {
        ChannelGroupPopup.focusColumn = 1;
        if (ChannelGroupPopup.epgVisible) {
            // The views of showChannelPanel, without its guide loading and refocusing (the popup
            // is gone).
            popup.leftLayout.setVisibility(View.VISIBLE);
            popup.epgInfoGrid.setVisibility(View.GONE);
            popup.epgTextLayout.setVisibility(View.GONE);
            popup.epgGroupLayout.setVisibility(View.GONE);
            popup.leftDiv.setVisibility(View.GONE);
            boolean closeEpg = Hawk.get(" Close_epg", false);
            popup.channelLayout.setBackgroundResource(closeEpg
                    ? R.drawable.shape_channelname_close_rightlayout_drawable
                    : R.drawable.shape_channelname_rightlayout_drawable);
            popup.rightDiv.setVisibility(closeEpg ? View.GONE : View.VISIBLE);
            ChannelGroupPopup.epgVisible = false;
        }
        // Guide rows drawn with the focus highlight are redrawn for the channel column's focus.
        if (ChannelGroupPopup.selectedEpgDate != -1) {
            popup.epgDateAdapter.notifyItemChanged(ChannelGroupPopup.selectedEpgDate);
        }
        popup.epgInfoAdapter.notifyItemChanged(ChannelGroupPopup.selectedEpgInfo);
        popup.localHandler.removeCallbacks(popup.hidePopupRunnable);
    }
}
