package androidx.base.livedialog;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.tv.CustomView.CustomRecyclerView;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;

/**
 * The programme-guide subscription: the saved EPG addresses (Hawk "epg_list") shown in a
 * ThemeSelectDialog, where a click chooses the one in use (Hawk "epgtype_select").
 */
public class ChannelCatalog {
    public LivePlayActivity activity;
    public ArrayList<String> epgList;
    public CustomRecyclerView epgGridView;

    public ChannelCatalog(LivePlayActivity activity) {
        this.activity = activity;
        epgList = Hawk.get("epg_list", new ArrayList<String>());
    }

    public void show() {
        ThemeSelectDialog dialog = new ThemeSelectDialog(activity, this, epgList, activity);
        epgGridView = dialog.themeList;
        dialog.show();
    }

    /** The EPG address in use (a template with {name} and {date}), or null when none is saved. */
    public static String selectedEpgUrl() {
        ArrayList<String> list = Hawk.get("epg_list", new ArrayList<String>());
        int index = Hawk.get("epgtype_select", 0);
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }
}
