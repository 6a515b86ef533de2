/*
 * Builds the rows of the channel group list, one name per group, from a static list that
 * updateGroups refills. Like the channel list it reads its highlight state from ChannelGroupPopup
 * statics: with focusColumn 0 the selected group gets the selected background, with any other
 * value it only gets theme-coloured text. A click stores the new selectedGroup, rebinds the old
 * and new rows, then asks the popup to show that group and restarts its hide timer.
 */
package androidx.base.live;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.base.epg.UiDimens;
import androidx.base.livedialog.ChannelGroupPopup;
import androidx.base.livedialog.GroupController;
import androidx.base.report.ErrorReporter;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.bean.LiveChannelGroup;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.player.qianx.R;

import java.util.ArrayList;
import java.util.List;

public class ChannelGroupAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Static, so it is shared by every instance of this adapter.
     */
    public static List<LiveChannelGroup> channelGroups = new ArrayList<>();
    public LivePlayActivity activity;
    public ChannelGroupClickListener listener;

    public ChannelGroupAdapter(LivePlayActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateGroups(List<LiveChannelGroup> groups) {
        channelGroups.clear();
        channelGroups.addAll(groups);
        // The new list may be shorter or longer than the old one, so every row is refreshed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return channelGroups == null ? 0 : channelGroups.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent without attaching gives the root view layout params, which the
        // holder edits to set the height.
        @SuppressLint("InflateParams") View layout = LayoutInflater.from(activity).inflate(R.layout.item_live_channel_group, parent, false);
        return new ChannelGroupViewHolder(layout);
    }

    @SuppressLint({"ResourceType", "NotifyDataSetChanged"})
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ChannelGroupViewHolder groupHolder = (ChannelGroupViewHolder) holder;
        // The tag carries the position that onClick reads; it is reset on every bind of a recycled
        // view.
        groupHolder.itemView.setTag(position);
        LiveChannelGroup group = channelGroups.get(position);
        groupHolder.nameView.setText(group.getGroupName());
        // Reset to END on every bind so a recycled row does not keep MARQUEE from a selected one.
        groupHolder.nameView.setEllipsize(TextUtils.TruncateAt.END);
        // focusColumn 0 treats the group column as focused. Example: selectedGroup 2 gives row 2
        // the selected drawable with white text while focused, and theme-coloured text on a
        // transparent background otherwise.
        if (ChannelGroupPopup.focusColumn == 0) {
            if (position == ChannelGroupPopup.selectedGroup) {
                groupHolder.nameView.setTextColor(Color.WHITE);
                groupHolder.nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                groupHolder.itemView.setBackground(activity.loadDrawable(R.drawable.shape_channel_group_recycleview_item_selected));
            } else {
                groupHolder.nameView.setTextColor(Color.WHITE);
                groupHolder.itemView.setBackground(new ColorDrawable(Color.TRANSPARENT));
            }
        } else {
            if (position == ChannelGroupPopup.selectedGroup) {
                groupHolder.nameView.setTextColor(activity.getThemeColor());
                groupHolder.nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            } else {
                groupHolder.nameView.setTextColor(Color.WHITE);
            }
            groupHolder.itemView.setBackground(new ColorDrawable(Color.TRANSPARENT));
        }
        // The adapter is the one click listener for all rows.
        groupHolder.itemView.setOnClickListener(this);

    }

    public void setOnItemClickListener(ChannelGroupClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        // The listener must be a GroupController, since it is cast before use and its popup drives
        // the update.
        GroupController controller = (GroupController) listener;
        ErrorReporter.trackClick(v);

        // The new selection is stored first so both rebinds draw it; a previous value of -1 skips
        // the old row.
        int previousGroup = ChannelGroupPopup.selectedGroup;
        ChannelGroupPopup.selectedGroup = position;

        if (previousGroup != -1) {
            controller.popup.groupAdapter.notifyItemChanged(previousGroup);
        }
        if (ChannelGroupPopup.selectedGroup != -1) {
            controller.popup.groupAdapter.notifyItemChanged(ChannelGroupPopup.selectedGroup);
        }
        // The popup is told only after the rows are marked, and its hide timer restarts on each
        // group click.
        controller.popup.selectGroup(position, -1);
        controller.popup.resetHideTimer();
    }

    public class ChannelGroupViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public ChannelGroupViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tvChannelGroupName);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Row height is fixed from UiDimens, the same value the channel rows use.
            layoutParams.height = UiDimens.itemHeight;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Empty listener type; onClick casts it to GroupController.
     */
    public interface ChannelGroupClickListener {

    }
}
