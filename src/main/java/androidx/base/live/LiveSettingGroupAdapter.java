package androidx.base.live;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.base.epg.UiDimens;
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
public class LiveSettingGroupAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    public List<LiveSettingGroup> groups = new ArrayList<>();
    public LivePlayActivity activity;
    public OnItemClickListener listener;

    public LiveSettingGroupAdapter(LivePlayActivity activity) {
        this.activity = activity;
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

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(activity).inflate(R.layout.item_setting_group, parent, false);
        return new GroupViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GroupViewHolder groupHolder = (GroupViewHolder) holder;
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

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick((int) v.getTag());
        }
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public GroupViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tvSettingGroupName);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiDimens.textSize);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = UiDimens.itemHeight;
            view.setLayoutParams(layoutParams);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
