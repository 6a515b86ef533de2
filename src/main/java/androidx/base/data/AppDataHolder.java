package androidx.base.data;

import com.github.tvbox.osc.bean.LiveChannelItem;

import java.util.ArrayList;
import java.util.List;

/** Data shared by the live screens. */
public class AppDataHolder {

    private static final AppDataHolder INSTANCE = new AppDataHolder();

    /** The favourite channels (the 我的收藏 group). */
    public List<LiveChannelItem> favorChannels = new ArrayList<>();

    public static AppDataHolder getInstance() {
        return INSTANCE;
    }
}
