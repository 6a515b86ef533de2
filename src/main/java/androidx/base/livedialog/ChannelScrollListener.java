package androidx.base.livedialog;

/** Scroll listener of the channel popup's channel list. */
public class ChannelScrollListener extends PopupScrollListener {
    public ChannelScrollListener(ChannelGroupPopup popup) {
        super(popup);
    }
}
