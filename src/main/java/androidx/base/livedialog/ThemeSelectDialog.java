/*
 * Lists EPG type names in a dismissible dialog with a dimmed-background style and the same grid
 * layout as the other pickers. An EpgTypeAdapter holds the names, the ChannelCatalog callback and
 * the activity. Its savedIndex picks the row focused on open, and the item listener keeps its
 * selectedIndex on the focused row while redrawing the old and new rows.
 */
package androidx.base.livedialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.tv.CustomView.CustomRecyclerView;
import com.player.qianx.R;

import androidx.base.decoration.SpaceItemDecoration;
import androidx.base.live.EpgTypeAdapter;

import java.util.ArrayList;

public class ThemeSelectDialog extends BaseDialog {

    public CustomRecyclerView themeList;

    public ThemeSelectDialog(@NonNull Context context, ChannelCatalog callback , ArrayList<String> epgTypes, LivePlayActivity activity) {
        super(context, R.style.CustomDialogStyleDim);
        setContentView(R.layout.dialog_theme);
        setCanceledOnTouchOutside(true);
        themeList = findViewById(R.id.theme_GridView);
        themeList.addItemDecoration(new SpaceItemDecoration(1, 6));

        final EpgTypeAdapter adapter = new EpgTypeAdapter(context, epgTypes, callback, activity);

        themeList.setAdapter(adapter);
        // A savedIndex of -1 means nothing is saved, so focus starts on row 0.
        themeList.setSelection(adapter.savedIndex == -1 ? 0 : adapter.savedIndex);

        // The listener body overrides nothing, so any callbacks come from the interface's
        // defaults.
        adapter.setOnSelectListener(new EpgTypeAdapter.EpgTypeSelectListener() {
        });
        themeList.setOnItemListener(new CustomRecyclerView.OnItemListener() {
            @Override
            public void onItemSelected(CustomRecyclerView parent, View itemView, int position) {
                // When focus moves from row 0 to row 1, row 0 is redrawn without its highlight and
                // row 1 with it. An index of -1 on either side is not redrawn.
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
