package androidx.base.livedialog;

/** Gives a channel-list listener its popup; ChannelAdapter reaches the popup through this type. */
public class ChannelController {
    public ChannelGroupPopup popup;

    public ChannelController(ChannelGroupPopup popup) {
        this.popup = popup;
    }
}
