package androidx.base.livedialog;

import androidx.base.live.ChannelAdapter;

/** Listener of the channel list; ChannelAdapter handles the click through its popup. */
public class ChannelClickListener extends ChannelController implements ChannelAdapter.ChannelClickListener {

    public ChannelClickListener(ChannelGroupPopup popup) {
        super(popup);
    }
}
