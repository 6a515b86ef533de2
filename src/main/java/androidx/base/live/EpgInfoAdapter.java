package androidx.base.live;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.base.epg.EpgEntry;
import androidx.base.livedialog.ChannelGroupPopup;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.player.qianx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The programme column of the guide: the programmes of the selected channel on the selected date.
 * Today's programme on air is marked "直播", the programme being replayed "回看". The row
 * ChannelGroupPopup.selectedEpgInfo gets the highlight background while the programme column has
 * focus (ChannelGroupPopup.focusColumn == 3).
 */
public class EpgInfoAdapter extends RowAdapter {

    public static List<EpgEntry> epgList = new ArrayList<>();
    /** True while a replay plays; the one replay flag of the app. */
    public static boolean isPlayback;
    /** Row of the programme being replayed, -1 for none. */
    public int replayingIndex = -1;

    public EpgInfoAdapter(LivePlayActivity activity) {
        super(activity);
    }

    /** Index of the programme on air now when the selected date is today (6), else -1. */
    public int getPlayingIndex() {
        if (ChannelGroupPopup.selectedEpgDate != 6) {
            return -1;
        }
        return activity.epgHelper.findCurrentIndex(new ArrayList<>(epgList));
    }

    /** Remembers the replayed row (-1 none) and the replay's date, and sets the replay flag. */
    @SuppressLint("NotifyDataSetChanged")
    public void setPlaying(int position, boolean playing) {
        replayingIndex = position;
        isPlayback = playing;
        if (playing) {
            ChannelGroupPopup.playingEpgIndex = ChannelGroupPopup.selectedEpgDate;
        }
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setReplaying(boolean b) {
        isPlayback = b;
        if (!b) {
            replayingIndex = -1;
            notifyDataSetChanged();
        }
    }

    public String getPlayMode(int position) {
        return "回看";
    }

    /** "HH:mm-HH:mm" of the programme at position. */
    public String getProgramTimeText(int position) {
        EpgEntry entry = epgList.get(position);
        return entry.start + "-" + entry.end;
    }

    /**
     * The replay mark belongs to the shown list only when it is the replayed channel's guide of the
     * replay's date.
     */
    public boolean isReplayingRow(int position) {
        return isPlayback && position == replayingIndex
                && ChannelGroupPopup.selectedEpgDate == ChannelGroupPopup.playingEpgIndex
                && ChannelGroupPopup.selectedGroup == ChannelGroupPopup.playingGroup
                && ChannelGroupPopup.selectedChannel == ChannelGroupPopup.playingChannel;
    }

    @Override
    public int getItemCount() {
        return epgList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InfoViewHolder(inflateRow(R.layout.item_epg_info, parent));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        InfoViewHolder infoHolder = (InfoViewHolder) holder;
        infoHolder.itemView.setTag(position);
        EpgEntry entry = epgList.get(position);
        infoHolder.timeView.setText(getProgramTimeText(position));
        infoHolder.titleView.setText(entry.title);
        infoHolder.titleView.setEllipsize(TextUtils.TruncateAt.END);
        int textColor = Color.WHITE;
        if (isReplayingRow(position)) {
            infoHolder.markView.setText(getPlayMode(position));
            infoHolder.markView.setVisibility(View.VISIBLE);
            textColor = activity.getThemeColor();
        } else if (position == getPlayingIndex()) {
            infoHolder.markView.setText("直播");
            infoHolder.markView.setVisibility(View.VISIBLE);
            textColor = activity.getThemeColor();
        } else {
            infoHolder.markView.setVisibility(View.GONE);
        }
        if (ChannelGroupPopup.focusColumn == 3 && position == ChannelGroupPopup.selectedEpgInfo) {
            textColor = Color.WHITE;
            infoHolder.titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            infoHolder.itemView.setBackground(activity.loadDrawable(R.drawable.shape_channel_group_recycleview_item_selected));
        } else {
            infoHolder.itemView.setBackground(new ColorDrawable(Color.TRANSPARENT));
        }
        infoHolder.titleView.setTextColor(textColor);
        infoHolder.markView.setTextColor(textColor);
        infoHolder.itemView.setOnClickListener(this);
    }

    public class InfoViewHolder extends RecyclerView.ViewHolder {
        public TextView timeView;
        public TextView titleView;
        public TextView markView;

        public InfoViewHolder(View view) {
            super(view);
            timeView = view.findViewById(R.id.tvEpgTime);
            titleView = view.findViewById(R.id.tvEpgTitle);
            markView = view.findViewById(R.id.tvEpgMark);
        }
    }
}
