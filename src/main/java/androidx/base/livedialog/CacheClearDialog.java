/*
 * Builds a dismissible list dialog that shows five cache-clearing labels through a TrackAdapter
 * inside the shared theme grid layout. The dialog sets no item listener of its own, so acting on a
 * label is left to the adapter and the activity passed to it.
 */
package androidx.base.livedialog;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.tv.CustomView.CustomRecyclerView;
import com.player.qianx.R;

import androidx.base.decoration.SpaceItemDecoration;
import androidx.base.live.TrackAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class CacheClearDialog extends BaseDialog {

    public CustomRecyclerView cacheGridView;

    public CacheClearDialog(LivePlayActivity activity) {
        super(activity);
        setContentView(R.layout.dialog_theme);
        setCanceledOnTouchOutside(true);
        cacheGridView = findViewById(R.id.theme_GridView);
        cacheGridView.addItemDecoration(new SpaceItemDecoration(1, 6));
        // 创建选择的显示名称列表
        ArrayList<String> displayNames = new ArrayList<>(Arrays.asList(
                "清除列表下载",
                "清除本地列表",
                "清除EPG缓存",
                "清除图标文件",
                "清除APP缓存"
        ));

        final TrackAdapter adapter = new TrackAdapter(displayNames, activity);

        cacheGridView.setAdapter(adapter);
        // Initial focus lands on the first label.
        cacheGridView.setSelection(0);
    }
}
