package androidx.base.live;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.base.livedialog.LiveSettingDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.bean.LiveSettingGroup;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.player.qianx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The group column (right) of the settings panel. The row LiveSettingDialog.selectedGroup gets the
 * highlight background while the group column has focus (LiveSettingDialog.focusColumn == 1) and
 * theme-coloured text otherwise.
 */
public class LiveSettingGroupAdapter extends RowAdapter {

    public List<LiveSettingGroup> groups = new ArrayList<>();

    public LiveSettingGroupAdapter(LivePlayActivity activity) {
        super(activity);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setNewData(List<LiveSettingGroup> data) {
        // A copy, so that the caller may clear and refill its own list.
        groups = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    /** Makes group the selected one (LiveSettingDialog.selectedGroup) and redraws both rows. */
    public void setSelectedIndex(int group) {
        int old = LiveSettingDialog.selectedGroup;
        LiveSettingDialog.selectedGroup = group;
        notifyItemChanged(old);
        notifyItemChanged(group);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NameHolder(inflateRow(R.layout.item_setting, parent));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NameHolder groupHolder = (NameHolder) holder;
        groupHolder.itemView.setTag(position);
        groupHolder.nameView.setText(groups.get(position).getGroupName());
        groupHolder.nameView.setTextColor(Color.WHITE);
        groupHolder.itemView.setBackground(new ColorDrawable(Color.TRANSPARENT));
        if (position == LiveSettingDialog.selectedGroup) {
            if (LiveSettingDialog.focusColumn == 1) {
                groupHolder.itemView.setBackground(activity.loadDrawable(R.drawable.shape_channel_group_recycleview_item_selected));
            } else {
                groupHolder.nameView.setTextColor(activity.getThemeColor());
            }
        }
        groupHolder.itemView.setOnClickListener(this);
    }
}
