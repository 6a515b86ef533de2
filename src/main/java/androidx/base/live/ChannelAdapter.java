/*
 * Builds the rows of the live channel list: each row shows a number or a playing animation, the
 * channel name, the current programme title, a favourite mark and an optional logo. Rows come from
 * a static list that updateChannels refills. Highlight state is read from static fields of
 * ChannelGroupPopup (selected and playing group and channel, and which column has focus), so this
 * adapter and the popup share that state. A click writes the new selection into ChannelGroupPopup,
 * rebinds the old and new rows, then asks the popup to select the channel; a long click asks it to
 * toggle the favourite. Display options are read from Hawk on every bind, so a changed option
 * shows once rows are rebound.
 */
package androidx.base.live;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.base.epg.FallbackLogoIndex;
import androidx.base.epg.ChannelLogoIndex;
import androidx.base.epg.LogoFinder;
import androidx.base.epg.UiDimens;
import androidx.base.loading.LoadingAnimator;
import androidx.base.loading.LoadingStartTask;
import androidx.base.livedialog.ChannelController;
import androidx.base.livedialog.ChannelGroupPopup;
import androidx.base.report.ErrorReporter;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.bean.LiveChannelItem;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.tv.CustomView.MusicLoadingView;
import com.orhanobut.hawk.Hawk;
import com.player.qianx.R;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Static, so every instance of this adapter shares one list.
     */
    public static ArrayList<LiveChannelItem> channels = new ArrayList<>();
    public int selectedChannel = -1;
    public ChannelClickListener listener;
    public LivePlayActivity activity;
    /**
     * One TextView per adapter, used only to measure text width for the number column; the first
     * view holder creates it and later holders reuse it.
     */
    public TextView measureView;

    public ChannelAdapter(LivePlayActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateChannels(ArrayList<LiveChannelItem> infos) {
        // The shared list is replaced in place. Its length may change, so every row is refreshed.
        channels.clear();
        channels.addAll(infos);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return channels == null ? 0 : channels.size();
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id does not follow a channel when the list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // View type 1 picks the layout without a number column when the flag stored under "
        // hide_number" is set; the same flag also hides loadingGroup during bind.
        if (Hawk.get(" hide_number", false)) {
            return 1;
        } else {
            return 0;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout;
        // Inflating against parent without attaching gives the root view layout params, which the
        // holder then edits to set the row height.
        if (viewType == 1) {
            layout = LayoutInflater.from(activity).inflate(R.layout.item_live_channel_hide_number, parent, false);
        } else {
            layout = LayoutInflater.from(activity).inflate(R.layout.item_live_channel, parent, false);
        }
        // Both layouts are wrapped in the same holder, which looks up the same view ids in either
        // one.
        return new ChannelViewHolder(layout);
    }

    /**
     * RecyclerView calls this payload overload for every bind; payloads are ignored, so each bind
     * redraws the whole row from the current list and the static selection state.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position, @NonNull List payloads) {
        ChannelViewHolder channelHolder = (ChannelViewHolder) holder;
        // The position tag is what onClick and onLongClick read, and it is refreshed on every bind
        // of a recycled view.
        channelHolder.itemView.setTag(position);
        LiveChannelItem item = channels.get(position);
        if (Hawk.get(" hide_number", false)) {
            channelHolder.loadingGroup.setVisibility(View.GONE);
        } else {
            channelHolder.loadingGroup.setVisibility(View.VISIBLE);
        }
        // Recycled holders may still carry MARQUEE from a selected row, so both texts are reset to
        // END here; only the selected row switches back to MARQUEE below.
        channelHolder.nameView.setEllipsize(TextUtils.TruncateAt.END);
        channelHolder.epgView.setEllipsize(TextUtils.TruncateAt.END);
        channelHolder.numView.setText(String.format("%s", item.getChannelNum()));
        channelHolder.nameView.setText(item.getChannelName());
        // 动画尚未启动时才启动加载动画
        MusicLoadingView loadingView = channelHolder.loadingView;
        if (!loadingView.running) {
            // running is set before the start task is posted, so later binds of the same view do
            // not post a second task; the animator is made once per view and reused.
            loadingView.running = true;
            if (loadingView.loadingAnimator == null) {
                loadingView.loadingAnimator = new LoadingAnimator(loadingView);
            }
            // The start is posted to the view's message queue rather than run here, so it happens
            // after the current bind returns.
            loadingView.post(new LoadingStartTask(loadingView));
        }
        if (item.isFavor())
            channelHolder.favorView.setVisibility(View.VISIBLE);
        else
            channelHolder.favorView.setVisibility(View.GONE);
        String nowEpg = null;
        if (item.getChannelEpgList() != null && item.getChannelEpgList().size() > 0) {
            // findCurrentIndex picks which guide entry is current and its title is shown; an empty
            // list or a null or empty title falls back to the fixed placeholder text.
            int epgid = activity.epgHelper.findCurrentIndex(item.getChannelEpgList());
            nowEpg = item.getChannelEpgList().get(epgid).title;
        }

        if (nowEpg != null && !TextUtils.isEmpty(nowEpg))
            channelHolder.epgView.setText(nowEpg);
        else
            channelHolder.epgView.setText("精彩节目");
        // When the " Close_epg" flag is set the guide line is hidden, though its text is still
        // filled in above.
        boolean close_epg = Hawk.get(" Close_epg", false);
        channelHolder.epgView.setVisibility(close_epg ? View.GONE : View.VISIBLE);

        // The playing row is marked only while the group shown is the one playing. Example:
        // playingGroup 2, playingChannel 4 and selectedGroup 2 mark row 4; with selectedGroup 3 no
        // row is marked. The marked row swaps its number for the loading animation.
        if (ChannelGroupPopup.playingGroup == ChannelGroupPopup.selectedGroup && position == ChannelGroupPopup.playingChannel) {
            channelHolder.nameView.setTextColor(activity.getThemeColor());
            channelHolder.epgView.setTextColor(activity.getThemeColor());
            channelHolder.loadingView.setVisibility(View.VISIBLE);
            channelHolder.numView.setVisibility(View.GONE);
        } else {
            channelHolder.numView.setTextColor(Color.WHITE);
            channelHolder.nameView.setTextColor(Color.WHITE);
            channelHolder.epgView.setTextColor(activity.getResources().getColor(R.color.color_FFFFFF_80));
            channelHolder.numView.setVisibility(View.VISIBLE);
            channelHolder.loadingView.setVisibility(View.GONE);
        }
        // This block runs after the playing-row block and sets the name and guide colours for
        // every row, so it decides their final colours; the playing row keeps its animation and
        // hidden number. With focusColumn 1 the selected row gets the selected background;
        // otherwise it only gets theme-coloured text.
        if (ChannelGroupPopup.focusColumn == 1) {
            if (position == ChannelGroupPopup.selectedChannel) {
                channelHolder.nameView.setTextColor(Color.WHITE);
                channelHolder.epgView.setTextColor(Color.WHITE);
                channelHolder.nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                channelHolder.epgView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                channelHolder.itemView.setBackground(activity.loadDrawable(R.drawable.shape_channel_group_recycleview_item_selected));
            } else {
                channelHolder.nameView.setTextColor(Color.WHITE);
                channelHolder.epgView.setTextColor(activity.getResources().getColor(R.color.color_FFFFFF_80));
                channelHolder.itemView.setBackground(new ColorDrawable(Color.TRANSPARENT));
            }
        } else {
            if (position == ChannelGroupPopup.selectedChannel) {
                channelHolder.nameView.setTextColor(activity.getThemeColor());
                channelHolder.epgView.setTextColor(activity.getThemeColor());
                channelHolder.nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                channelHolder.epgView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            } else {
                channelHolder.nameView.setTextColor(Color.WHITE);
                channelHolder.epgView.setTextColor(activity.getResources().getColor(R.color.color_FFFFFF_80));
            }
            channelHolder.itemView.setBackground(new ColorDrawable(Color.TRANSPARENT));
        }
        // The item is handed to the activity's guide loader on every bind, so each row coming into
        // view calls it again.
        activity.loadChannelEpg(item, 0);
        // When the "Hide_channel_logo" flag is true, which is also its default, a logo is looked
        // up and shown; when false the logo view is hidden.
        Boolean enable_logo = Hawk.get("Hide_channel_logo", true);
        if (enable_logo) {
            String logoUrl = null;
            // 1. 检查主映射
            if (ChannelLogoIndex.aliasLogos.containsKey(item.getChannelName().toLowerCase())) {
                logoUrl = ChannelLogoIndex.aliasLogos.get(item.getChannelName().toLowerCase());
                if ("".equals(logoUrl)) {
                    // 特殊处理：映射为空时从来源索引获取 logoUrl
                    logoUrl = ChannelLogoIndex.sourceLogos.get(item.getChannelName().toLowerCase());
                }
            }
            // 2. 检查来源索引
            else if (ChannelLogoIndex.sourceLogos.containsKey(item.getChannelName().toLowerCase())) {
                logoUrl = ChannelLogoIndex.sourceLogos.get(item.getChannelName().toLowerCase());
            } else if (FallbackLogoIndex.primaryLogos.containsKey(item.getChannelName().toLowerCase()) && !TextUtils.isEmpty(FallbackLogoIndex.primaryLogos.get(item.getChannelName().toLowerCase()))) {
                // 3. 检查备用索引
                logoUrl = FallbackLogoIndex.primaryLogos.get(item.getChannelName().toLowerCase());
            } else if (FallbackLogoIndex.secondaryLogos.containsKey(item.getChannelName().toLowerCase())) {
                // 4. 检查第二备用索引
                logoUrl = FallbackLogoIndex.secondaryLogos.get(item.getChannelName().toLowerCase());
            } else {
                // 5. 按频道名查找
                String[] localUrls = LogoFinder.findLogos(item.getChannelName());
                // LogoFinder is used only when no map has the name; its first result is taken, and
                // a null result leaves logoUrl null for loadLogo.
                if (localUrls != null) {
                    logoUrl = localUrls[0];
                }
            }
            // 6. 加载台标
            activity.loadLogo(logoUrl, channelHolder.logoView);
            channelHolder.logoView.setVisibility(View.VISIBLE);
        } else {
            channelHolder.logoView.setVisibility(View.GONE);
        }
        // The adapter itself is the listener for every row; rows are told apart by the position
        // tag.
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnLongClickListener(this);
    }

    /**
     * Required by the base class but left empty: the payload overload above does all binding.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    /**
     * The listener is stored as given, but the click handlers cast it to ChannelController.
     */
    public void setOnItemClickListener(ChannelClickListener listener) {
        this.listener = listener;

    }

    @Override
    public void onClick(View v) {
        // Reads the position from the tag set at bind time; nothing happens when no listener has
        // been set.
        int position = (int) v.getTag();
        if (listener != null) {
            ChannelController controller = (ChannelController) listener;
            ErrorReporter.trackClick(v);

            // The selection lives in ChannelGroupPopup, not in this adapter. Example: moving from
            // 3 to 5 rebinds rows 3 and 5; from -1 only row 5 is rebound. The new value is stored
            // before the rebinds so they draw it.
            int previousChannel = ChannelGroupPopup.selectedChannel;
            ChannelGroupPopup.selectedChannel = position;

            if (previousChannel != -1) {
                controller.popup.channelAdapter.notifyItemChanged(previousChannel);
            }
            if (ChannelGroupPopup.selectedChannel != -1) {
                controller.popup.channelAdapter.notifyItemChanged(ChannelGroupPopup.selectedChannel);
            }
            // The popup is told only after both rows are marked for rebinding.
            controller.popup.selectChannel(position);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int position = (int) v.getTag();
        if (listener != null) {
            ChannelController controller = (ChannelController) listener;
            ErrorReporter.trackClick(v);
            controller.popup.toggleFavor(position);
        }
        // Returning true consumes the long press so no click follows it.
        return true;
    }

    /**
     * Empty type for the listener; the click handlers need the object to be a ChannelController.
     */
    public interface ChannelClickListener {

    }

    public class ChannelViewHolder extends RecyclerView.ViewHolder {
        public TextView numView;
        public TextView nameView;
        public TextView epgView;
        public MusicLoadingView loadingView;
        public ImageView favorView;
        public ImageView logoView;
        public LinearLayout loadingGroup;

        public ChannelViewHolder(View view) {
            super(view);
            loadingGroup = view.findViewById(R.id.LoadingViewGroup);
            numView = view.findViewById(R.id.tvChannelNum);
            nameView = view.findViewById(R.id.tvChannelName);
            epgView = view.findViewById(R.id.tvChannelNowEpg);
            logoView = view.findViewById(R.id.tv_channel_logo);
            loadingView = view.findViewById(R.id.music_LoadingView);
            favorView = view.findViewById(R.id.favor_logo);
            if (measureView == null) {
                measureView = new TextView(activity);
            }
            // 按四位数字的宽度设置编号区域宽度
            measureView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiDimens.textSize);
            ViewGroup.LayoutParams groupparams = loadingGroup.getLayoutParams();
            groupparams.width = (int) measureView.getPaint().measureText("1234");
            loadingGroup.setLayoutParams(groupparams);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Every row gets the fixed height from UiDimens whatever the layout file says.
            layoutParams.height = UiDimens.itemHeight;
            view.setLayoutParams(layoutParams);
        }
    }
}
