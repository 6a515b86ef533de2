package androidx.base.livedialog;

/** Scroll listener of the channel popup's programme list. */
public class EpgInfoScrollListener extends PopupScrollListener {
    public EpgInfoScrollListener(ChannelGroupPopup popup) {
        super(popup);
    }
}
