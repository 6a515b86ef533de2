package androidx.base.livedialog;

/** Scroll listener of the channel popup's programme-guide date list. */
public class EpgDateScrollListener extends PopupScrollListener {
    public EpgDateScrollListener(ChannelGroupPopup popup) {
        super(popup);
    }
}
