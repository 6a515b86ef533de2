package androidx.base.livedialog;

import androidx.base.live.ChannelGroupAdapter;

/** Listener of the group list; ChannelGroupAdapter handles the click through its popup. */
public class GroupClickListener extends GroupController implements ChannelGroupAdapter.ChannelGroupClickListener {

    public GroupClickListener(ChannelGroupPopup popup) {
        super(popup);
    }
}
