/*
 * Shows a dialog that lists five colour theme names in a grid backed by ColorThemeAdapter. Moving
 * focus through the grid updates the adapter's selectedIndex and redraws only the old and new
 * rows. When the adapter reports a chosen theme, every row is redrawn.
 */
package androidx.base.livedialog;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.tv.CustomView.CustomRecyclerView;
import com.player.qianx.R;

import androidx.base.decoration.SpaceItemDecoration;
import androidx.base.live.ColorThemeAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ColorThemeDialog extends BaseDialog {

    public CustomRecyclerView gridView;
    public ColorThemeAdapter adapter;

    /**
     * 颜色主题选择
     */
    public ColorThemeDialog(@NonNull LivePlayActivity context) {
        super(context);
        setContentView(R.layout.dialog_theme);
        setCanceledOnTouchOutside(true);

        gridView = findViewById(R.id.theme_GridView);
        gridView.addItemDecoration(new SpaceItemDecoration(1, 6));
        // The adapter gets the themes in this order, so each reported position indexes into this
        // order: position 0 is the first name and position 4 the last.
        ArrayList<String> theme_list = new ArrayList<>(Arrays.asList("荧光蓝", "清新绿", "天空蓝", "暖心橙", "玫瑰红"));
        adapter = new ColorThemeAdapter(theme_list, context);

        gridView.setAdapter(adapter);

        adapter.setOnSelectListener(new ColorThemeAdapter.OnColorSelectListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onSelected(int item) {
                // Rebinds every row, so the newly chosen theme and any theme chosen before it both
                // refresh their look in one pass.
                adapter.notifyDataSetChanged();
            }
        });

        gridView.setOnItemListener(new CustomRecyclerView.OnItemListener() {
            @Override
            public void onItemSelected(CustomRecyclerView parent, View itemView, int position) {
                // Swaps the highlight in two steps: the old row rebinds without it, then the new
                // row rebinds with it. -1 means no row is highlighted, so that case is skipped.
                // For example, moving focus from 1 to 2 rebinds rows 1 and 2 only.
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
