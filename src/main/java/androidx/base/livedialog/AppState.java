package androidx.base.livedialog;

import com.github.tvbox.osc.bean.LiveChannelItem;

/** State of the live screen shared by the panels (instance at LivePlayActivity.appState). */
public class AppState {
    /** 1 when the settings panel was opened from the exit dialog. */
    public static int settingsMode;
    /** The channel now playing, or null before the first one. */
    public LiveChannelItem currentChannel;
}
