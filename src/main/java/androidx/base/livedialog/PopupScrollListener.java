package androidx.base.livedialog;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Scrolling any list of the channel popup restarts its 10 s auto-dismiss. */
public class PopupScrollListener extends RecyclerView.OnScrollListener {
    public ChannelGroupPopup popup;

    public PopupScrollListener(ChannelGroupPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        popup.resetHideTimer();
    }
}
