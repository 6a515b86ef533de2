/*
 * Lists 默认 followed by the saved User-Agents. Two indices drive the rows: the adapter's
 * selectedIndex marks the row highlighted by focus, and the stored Hawk "UafirstSelected" marks
 * the one in use. A row click writes its position to that key and redraws all rows.
 * selectedUserAgent maps the stored position back into ua_list by subtracting one for the 默认 row.
 */
package androidx.base.livedialog;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.tv.CustomView.CustomRecyclerView;
import com.orhanobut.hawk.Hawk;
import com.player.qianx.R;

import androidx.base.decoration.SpaceItemDecoration;

import java.util.ArrayList;

/**
 * Chooses the User-Agent sent when lists and guides are fetched: "默认" (send none) or one of the
 * saved ones (Hawk "ua_list"). The index in uaList of the one in use is Hawk "UafirstSelected".
 */
public class UserAgentDialog extends BaseDialog {

    public CustomRecyclerView uaGridView;
    /**
     * Position 0 is always 默认, so position p of this list is entry p - 1 of ua_list.
     */
    public ArrayList<String> uaList = new ArrayList<>();
    public UaAdapter adapter;

    public UserAgentDialog(LivePlayActivity activity) {
        super(activity);
        setContentView(R.layout.dialog_theme);
        setCanceledOnTouchOutside(true);
        uaGridView = findViewById(R.id.theme_GridView);
        uaGridView.addItemDecoration(new SpaceItemDecoration(1, 6));
        uaList.add("默认");
        // The saved list is read once, when the dialog is built; User-Agents saved afterwards
        // appear only in a dialog built later.
        uaList.addAll(Hawk.get("ua_list", new ArrayList<String>()));
        adapter = new UaAdapter(activity);
        uaGridView.setAdapter(adapter);
        uaGridView.setOnItemListener(new CustomRecyclerView.OnItemListener() {
            @Override
            public void onItemSelected(CustomRecyclerView parent, View itemView, int position) {
                // Only the previous and the new highlighted rows are redrawn; the -1
                // (INVALID_POSITION) held before the first highlight is skipped.
                int oldPosition = adapter.selectedIndex;
                adapter.selectedIndex = position;
                if (oldPosition != AdapterView.INVALID_POSITION) {
                    adapter.notifyItemChanged(oldPosition);
                }
                adapter.notifyItemChanged(position);
            }
        });
    }

    /** The User-Agent in use, or null for 默认 (index 0). */
    public static String selectedUserAgent() {
        int index = Hawk.get("UafirstSelected", 0);
        ArrayList<String> saved = Hawk.get("ua_list", new ArrayList<String>());
        // Example: stored index 2 with ua_list [a, b] gives b. Index 0, or an index past the end
        // of the saved list, gives null, the same as 默认.
        return index > 0 && index <= saved.size() ? saved.get(index - 1) : null;
    }

    /** Rows of uaList; the one in use is checked, the highlighted one gets the selected background. */
    public class UaAdapter extends RecyclerView.Adapter {
        public LivePlayActivity activity;
        /**
         * Stays -1 until the first row is highlighted, so no row starts with the selected
         * background.
         */
        public int selectedIndex = -1;

        public UaAdapter(LivePlayActivity activity) {
            this.activity = activity;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View layout = LayoutInflater.from(activity).inflate(R.layout.item_track, parent, false);
            return new UaViewHolder(layout);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            UaViewHolder uaHolder = (UaViewHolder) holder;
            String item = uaList.get(position);
            // The row in use gets a check mark and the theme colour; if it is also highlighted,
            // the block below turns its text white again on the selected background.
            if (Hawk.get("UafirstSelected", 0) == position) {
                uaHolder.title.setText("√ " + item);
                uaHolder.title.setTextColor(activity.getThemeColor());
            } else {
                uaHolder.title.setText(item);
                uaHolder.title.setTextColor(Color.WHITE);
            }
            if (selectedIndex == position) {
                holder.itemView.setBackgroundResource(R.drawable.shape_recycleview_item_selected);
                uaHolder.title.setTextColor(Color.WHITE);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.shape_recycleview_item_no_selected);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onClick(View v) {
                    // Stores the row position, not the text, so the stored index counts the 默认
                    // row. notifyDataSetChanged redraws every row because the previously checked
                    // row is not tracked here.
                    Hawk.put("UafirstSelected", position);
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return uaList.size();
        }

        public class UaViewHolder extends RecyclerView.ViewHolder {
            public TextView title;

            public UaViewHolder(View view) {
                super(view);
                title = view.findViewById(R.id.tvTrack);
            }
        }
    }
}
