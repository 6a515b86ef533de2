/*
 * Opens a dismissible list of DNS choices, from an off option to named public resolvers, backed by
 * a DnsAdapter. The adapter carries two indexes. Its selectedPosition supplies the row focused on
 * open. Its selectedIndex tracks the row that has focus now; the item listener updates it so that
 * only the two affected rows are redrawn.
 */
package androidx.base.livedialog;

import android.view.View;
import android.widget.AdapterView;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.tv.CustomView.CustomRecyclerView;
import com.player.qianx.R;

import androidx.base.decoration.SpaceItemDecoration;
import androidx.base.live.DnsAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class DnsSelectDialog extends BaseDialog {

    public CustomRecyclerView dnsGridView;

    public DnsSelectDialog(LivePlayActivity activity) {
        super(activity);
        setContentView(R.layout.dialog_theme);
        setCanceledOnTouchOutside(true);
        dnsGridView = findViewById(R.id.theme_GridView);
        dnsGridView.addItemDecoration(new SpaceItemDecoration(1, 6));
        // 创建选择的显示名称列表

        ArrayList<String> displayNames = new ArrayList<>(Arrays.asList(
                "关闭",
                "腾讯",
                "阿里",
                "360",
                "Google",
                "AdGuard",
                "Quad9"
        ));

        final DnsAdapter adapter = new DnsAdapter(activity, displayNames, activity);

        dnsGridView.setAdapter(adapter);
        // A selectedPosition of -1 means no stored choice, so focus falls back to row 0, the off
        // option.
        dnsGridView.setSelection(adapter.selectedPosition == -1 ? 0 : adapter.selectedPosition);

        // The anonymous listener overrides nothing, so any callbacks come from the interface's own
        // defaults.
        adapter.setOnSelectListener(new DnsAdapter.DnsSelectListener() {
        });
        dnsGridView.setOnItemListener(new CustomRecyclerView.OnItemListener() {
            @Override
            public void onItemSelected(CustomRecyclerView parent, View itemView, int position) {
                // Moving focus from row 2 to row 4 redraws row 2 to drop its highlight and row 4
                // to gain it. Either call is skipped when its index equals INVALID_POSITION, which
                // is -1.
                int oldPosition = adapter.selectedIndex;
                adapter.selectedIndex = position;
                if (oldPosition != AdapterView.INVALID_POSITION) {
                    adapter.notifyItemChanged(oldPosition);
                }
                if (adapter.selectedIndex != AdapterView.INVALID_POSITION) {
                    adapter.notifyItemChanged(adapter.selectedIndex);
                }
            }
        });

    }
}
