/*
 * Moves the selected guide date in ChannelGroupPopup's shared static state and redraws the old and
 * new date rows. It then reloads the programme list of the selected channel and restarts the
 * popup's auto-dismiss timer.
 */
package androidx.base.livedialog;

import androidx.base.live.EpgDateAdapter;

import com.github.tvbox.osc.bean.LiveChannelItem;

import java.util.ArrayList;

/** A click on a date row selects that date and shows the selected channel's programmes of it. */
public class EpgDateClickListener implements EpgDateAdapter.OnItemClickListener {
    public ChannelGroupPopup popup;

    public EpgDateClickListener(ChannelGroupPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onItemClick(int position) {
        int old = ChannelGroupPopup.selectedEpgDate;
        ChannelGroupPopup.selectedEpgDate = position;
        // -1 means no date was selected yet, so there is no old row to redraw.
        if (old != -1) {
            popup.epgDateAdapter.notifyItemChanged(old);
        }
        popup.epgDateAdapter.notifyItemChanged(position);
        ArrayList<LiveChannelItem> channels = popup.getChannels(ChannelGroupPopup.selectedGroup);
        int channel = ChannelGroupPopup.selectedChannel;
        // A selection outside the selected group's channels, including -1, skips the guide load
        // but still resets the timer.
        if (channel >= 0 && channel < channels.size()) {
            popup.activity.showEpg(channels.get(channel), 1);
        }
        popup.resetHideTimer();
    }
}
