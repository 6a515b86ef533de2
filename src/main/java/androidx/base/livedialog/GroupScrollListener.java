package androidx.base.livedialog;

/** Scroll listener of the channel popup's group list. */
public class GroupScrollListener extends PopupScrollListener {
    public GroupScrollListener(ChannelGroupPopup popup) {
        super(popup);
    }
}
