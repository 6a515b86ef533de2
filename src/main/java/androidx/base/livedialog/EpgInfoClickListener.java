package androidx.base.livedialog;

import androidx.base.live.EpgInfoAdapter;

/** A click on a programme row selects it and plays it (live, replay or nothing, as playReplay decides). */
public class EpgInfoClickListener implements EpgInfoAdapter.OnItemClickListener {
    public ChannelGroupPopup popup;

    public EpgInfoClickListener(ChannelGroupPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onItemClick(int position) {
        int old = ChannelGroupPopup.selectedEpgInfo;
        ChannelGroupPopup.selectedEpgInfo = position;
        if (old != -1) {
            popup.epgInfoAdapter.notifyItemChanged(old);
        }
        popup.epgInfoAdapter.notifyItemChanged(position);
        popup.playReplay(position);
    }
}
