package androidx.base.livedialog;

/** Gives a group-list listener its popup; ChannelGroupAdapter reaches the popup through this type. */
public class GroupController {
    public ChannelGroupPopup popup;

    public GroupController(ChannelGroupPopup popup) {
        this.popup = popup;
    }
}
