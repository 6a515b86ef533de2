/*
 * Shows a dialog in which the user picks one of two render types, Texture or Surface, from a grid
 * backed by RenderAdapter. Moving focus through the grid updates the adapter's selectedIndex and
 * redraws the row that lost the highlight and the row that gained it.
 */
package androidx.base.livedialog;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.tv.CustomView.CustomRecyclerView;
import com.player.qianx.R;

import androidx.base.decoration.SpaceItemDecoration;
import androidx.base.live.RenderAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RenderThemeDialog extends BaseDialog {


    public CustomRecyclerView gridView;
    public RenderAdapter adapter;
    public LivePlayActivity activity;

    /**
     * 渲染主题选择
     */
    public RenderThemeDialog(@NonNull LivePlayActivity context) {
        super(context);
        setContentView(R.layout.dialog_theme);
        setCanceledOnTouchOutside(true);
        // The activity is kept in a field and passed to the adapter, which is built after it.
        activity = context;
        gridView = findViewById(R.id.theme_GridView);
        gridView.addItemDecoration(new SpaceItemDecoration(1, 6));
        // The positions follow this list: Texture is position 0 and Surface is position 1.
        ArrayList<String> renderTypes = new ArrayList<>(Arrays.asList("Texture", "Surface"));
        adapter = new RenderAdapter(renderTypes, activity);

        gridView.setAdapter(adapter);

        adapter.setOnSelectListener(new RenderAdapter.OnRenderSelectListener() {
            // The adapter stores the choice; the running channel picks it up on its next play.
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onSelected(int item) {
            }
        });

        gridView.setOnItemListener(new CustomRecyclerView.OnItemListener() {
            @Override
            public void onItemSelected(CustomRecyclerView parent, View itemView, int position) {
                // The old row loses the highlight and the new row gains it. -1 stands for no
                // highlight and is never sent to notifyItemChanged. For example, moving from 0 to
                // 1 rebinds both rows.
                int previous = adapter.selectedIndex;
                adapter.selectedIndex = position;
                if (previous != -1) {
                    adapter.notifyItemChanged(previous);
                }
                int current = adapter.selectedIndex;
                if (current != -1) {
                    adapter.notifyItemChanged(current);
                }
            }
        });
    }
}
