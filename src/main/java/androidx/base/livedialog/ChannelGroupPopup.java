/*
 * Builds and drives a popup on the left edge of a live-TV player with four columns: channel
 * groups, channels, nine EPG dates and the programmes of the chosen date. The D-pad moves the
 * selection between and within these columns. The constructor inflates the layout, attaches the
 * adapters and listener objects and fills the shared date list. showPopupRunnable sizes the
 * columns and shows the window, and resetHideTimer dismisses it ten seconds after the last key.
 * Key-down moves the highlight, and key-up loads the chosen group's channels or the chosen
 * channel's EPG. Selection and playback positions live in static fields, and choosing a channel or
 * programme calls back into LivePlayActivity to play it live or as a time-shift URL.
 */
package androidx.base.livedialog;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.base.data.AppDataHolder;
import androidx.base.utils.ErrorReporter;
import androidx.base.epg.EpgEntry;
import androidx.base.epg.ToastUtils;
import androidx.base.epg.UiDimens;
import androidx.base.live.ChannelAdapter;
import androidx.base.live.ChannelGroupAdapter;
import androidx.base.live.EpgDateAdapter;
import androidx.base.live.EpgInfoAdapter;

import com.github.tvbox.osc.bean.LiveChannelGroup;
import com.github.tvbox.osc.bean.LiveChannelItem;
import com.github.tvbox.osc.bean.LiveEpgDate;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.tv.CustomView.CustomLayoutManager;
import com.github.tvbox.osc.ui.tv.CustomView.CustomRecyclerView;
import com.orhanobut.hawk.Hawk;
import com.player.qianx.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChannelGroupPopup implements View.OnClickListener, View.OnKeyListener {
    /**
     * Index of the group whose channel is playing; selectGroup and restorePlayingState compare it
     * with the selected group to decide where the channel column scrolls.
     */
    public static int playingGroup;
    /**
     * Column that holds key focus: 0 groups, 1 channels, 2 EPG dates, 3 EPG programmes; onKey
     * branches on it for every key.
     */
    public static int focusColumn = 1;
    /**
     * True while the EPG columns are shown (set by showEpgPanel, cleared by showChannelPanel);
     * DPAD_LEFT and DPAD_RIGHT in the channel column use it to choose between moving focus and
     * switching panels.
     */
    public static boolean epgVisible;
    /**
     * Row of the playing channel within playingGroup, or -1 when none; restorePlayingState copies
     * it into selectedChannel.
     */
    public static int playingChannel = -1;
    public static int selectedChannel;
    /**
     * Index into the nine-entry date list built in the constructor, where 6 is today, 7 tomorrow
     * and 8 the day after; playReplay treats values above 6 as dates not yet aired.
     */
    public static int selectedEpgDate = 6;
    public static int selectedEpgInfo;
    public static int lastChannelIndex = -1;
    /**
     * Date index of the programme being replayed; showSelectedChannelEpg reselects it when the
     * selected channel is the one in playback.
     */
    public static int playingEpgIndex = -1;
    public static boolean savedState;
    /**
     * Starts on group 1 unless the " hide_favor" setting is on; toggleFavor uses group 0 as the
     * favourites list.
     */
    public static int selectedGroup = Hawk.get(" hide_favor", Boolean.FALSE) ? 0 : 1;
    public CustomRecyclerView groupGrid;
    public CustomRecyclerView channelGrid;
    public LinearLayout epgGroupLayout;
    public CustomRecyclerView epgDateGrid;
    public CustomRecyclerView epgInfoGrid;
    public LinearLayout leftLayout;
    public LinearLayout channelLayout;
    public ChannelGroupAdapter groupAdapter;
    public ChannelAdapter channelAdapter;
    public EpgDateAdapter epgDateAdapter;
    public EpgInfoAdapter epgInfoAdapter;
    public LinearLayout leftDiv;
    public LinearLayout rightDiv;
    public PopupWindow popupWindow;
    public View popupView;
    public LivePlayActivity activity;
    public PasswordDialog passwordDialog;
    public LinearLayout epgTextLayout;

    // Groups whose password has already been entered
    public final ArrayList<Integer> unlockedGroups = new ArrayList<>();
    /**
     * Last locked group that selectGroup was asked to show; selectChannel and restorePlayingState
     * only show the password prompt when the group is both this index and still locked.
     */
    public int lockedGroup;

    /**
     * Placeholder group built once by showPasswordPlaceholder, holding the single password-prompt
     * row.
     */
    public LiveChannelGroup passwordGroup;
    public LiveChannelItem channelItem = null;

    /**
     * Created on the thread that builds the popup; every show, hide and retry step of this class
     * is posted through it, so they run in posting order on that thread.
     */
    public final Handler localHandler = new Handler();

    /**
     * Dismisses the window only if it exists and is showing, so a hide posted by resetHideTimer
     * after the window has already gone does nothing.
     */
    public final Runnable hidePopupRunnable = () -> {
        PopupWindow pw = popupWindow;
        if (pw != null && pw.isShowing()) {
            popupWindow.dismiss();
        }
    };

    /**
     * Sizes every column, then creates the window on first use and shows it; restorePlayingState
     * posts this after it has moved the lists.
     */
    public final Runnable showPopupRunnable = new Runnable() {
        @Override
        public void run() {
            // The lists were just moved by jumpToPosition, so while either one scrolls or lays
            // out, the runnable reposts itself and checks again 100 ms later instead of sizing
            // against a half-built list.
            if (groupGrid.isScrolling() ||
                    channelGrid.isScrolling() ||
                    groupGrid.isComputingLayout() ||
                    channelGrid.isComputingLayout()) {
                // Delay slightly (table calculation may not be done)
                // Retry after 100 ms
                localHandler.postDelayed(this, 100);
                return;
            }

            // Set columns' Width and Height
    
            ViewGroup.LayoutParams lp;
            // Create a temporary TextView for measuring text width
            TextView textViewTemp = new TextView(activity);
            // Widths are measured with the same pixel text size the lists use, so every column
            // scales with UiDimens.textSize instead of using fixed widths.
            textViewTemp.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiDimens.textSize);
            // Group Grid - 重新计算频道分组的宽度
            lp = leftLayout.getLayoutParams();
            // The group column is as wide as this sample string drawn at that size.
            lp.width = (int) textViewTemp.getPaint().measureText("频道分组的宽度1000米");
            leftLayout.setLayoutParams(lp);
            // Channel Layout
            lp = channelLayout.getLayoutParams();
            // The four branches cover every pairing of the logo setting (default true) and the
            // number setting (default false), so lp.width is always set; each pairing measures a
            // sample of a different length.
            if (Hawk.get("Hide_channel_logo", true) && !Hawk.get(" hide_number", false)) {

                lp.width = (int) textViewTemp.getPaint().measureText("0001-频道节目列表的宽度测量图标");

            } else if (Hawk.get("Hide_channel_logo", true) && Hawk.get(" hide_number", false)) {

                lp.width = (int) textViewTemp.getPaint().measureText("0001-频道节目列表的宽度测量de");

            } else if (!Hawk.get("Hide_channel_logo", true) && !Hawk.get(" hide_number", false)) {

                lp.width = (int) textViewTemp.getPaint().measureText("0001-频道节目列表的宽度测量");

            } else if (!Hawk.get("Hide_channel_logo", true) && Hawk.get(" hide_number", false)) {

                lp.width = (int) textViewTemp.getPaint().measureText("0001-频道节目列表的宽度");

            }
            channelLayout.setLayoutParams(lp);
            // EPG Date Grid - 重新计算一周的宽度
            lp = epgGroupLayout.getLayoutParams();
            // The date column only needs room for a short weekday label, so its sample is short.
            lp.width = (int) textViewTemp.getPaint().measureText("星期的宽");// 星期的宽
            epgGroupLayout.setLayoutParams(lp);
            // EPG Info Grid - 重新计算EPG 信息的宽度
            lp = epgTextLayout.getLayoutParams();
            lp.width = (int) textViewTemp.getPaint().measureText("0001-EPG信息列表的宽度测量");
            epgTextLayout.setLayoutParams(lp);
            // Set Height
            lp = groupGrid.getLayoutParams();
            // All four lists share one height, UiDimens.listHeight, so their rows line up across
            // columns.
            lp.height = UiDimens.listHeight;
            groupGrid.setLayoutParams(lp);
            lp = channelGrid.getLayoutParams();
            lp.height = UiDimens.listHeight;
            channelGrid.setLayoutParams(lp);
            lp = epgDateGrid.getLayoutParams();
            lp.height = UiDimens.listHeight;
            epgDateGrid.setLayoutParams(lp);
            lp = epgInfoGrid.getLayoutParams();
            lp.height = UiDimens.listHeight;
            epgInfoGrid.setLayoutParams(lp);
            View anchor;
            // The window is built once and reused. Its width wraps the visible columns and its
            // height fills the screen.
            if (popupWindow == null) {
                popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // A background drawable is set because PopupWindow only handles touches outside
                // itself and dismissal through its background on older Android releases; it is
                // transparent so the layout's own shapes show.
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setClippingEnabled(false);
                popupWindow.update();
                // The first showing is anchored to the activity's content layout; later calls pass
                // popupView. showAtLocation only uses the anchor's window token, so either gives
                // the left-centred placement below.
                anchor = activity.contentLayout;
            } else {
                anchor = popupView;
            }

            // The slide animation is only set while the window is hidden, so an already open
            // window is not animated again.
            if (!popupWindow.isShowing()) {
                popupWindow.setAnimationStyle(R.style.Channel_Group_PopupAnimation);
            }

            popupWindow.showAtLocation(anchor, Gravity.START | Gravity.CENTER_VERTICAL, 0, 0);
            // The dismiss listener is set again on every call, replacing the earlier one.
            popupWindow.setOnDismissListener(new PopupDismissListener(ChannelGroupPopup.this));
            // When the playback control bar is up and set to auto-hide, it is hidden at once so it
            // does not overlap the popup.
            if (activity.controlLayout.getVisibility() == View.VISIBLE) {
                if (activity.controlAutoHide) {
                    localHandler.post(activity.hideControlRunnable);
                }
            }

            // Starts the ten-second auto-dismiss countdown for the freshly shown window.
            resetHideTimer();
        }
    };

    /**
     * Looks up every view once and attaches the adapters and listeners, which receive this popup
     * so they can update its state. The window itself is only created later by showPopupRunnable.
     */
    public ChannelGroupPopup(LivePlayActivity activity) {
        this.activity = activity;
        popupView = LayoutInflater.from(activity).inflate(R.layout.dialog_channel_group, null);
        groupGrid = popupView.findViewById(R.id.mGroupGridView);
        channelGrid = popupView.findViewById(R.id.mChannelGridView);
        rightDiv = popupView.findViewById(R.id.mDivRight); // Seperator
        leftDiv = popupView.findViewById(R.id.mDivLeft); // Seperator
        epgGroupLayout = popupView.findViewById(R.id.mGroupEPG); // LinearLayout
        epgDateGrid = popupView.findViewById(R.id.mEpgDateGridView);
        epgInfoGrid = popupView.findViewById(R.id.mEpgInfoGridView); // EpgInfoGridView
        leftLayout = popupView.findViewById(R.id.mChannelGroupLeftLayout); // LinearLayout
        channelLayout = popupView.findViewById(R.id.mChannelLayout);
        epgTextLayout = popupView.findViewById(R.id.mGroupEPGtext); // LinearLayout
        rightDiv.setOnClickListener(this);
        leftDiv.setOnClickListener(this);
        // Key events reach onKey through the root view, which gets them while the focusable popup
        // window has focus.
        popupView.setOnKeyListener(this);
        // Group
        groupAdapter = new ChannelGroupAdapter(activity);
        groupGrid.setAdapter(groupAdapter);
        groupGrid.addOnScrollListener(new GroupScrollListener(this));
        groupAdapter.setOnItemClickListener(new GroupClickListener(this));

        // Channel
        channelGrid.setLayoutManager(new CustomLayoutManager(activity));
        channelAdapter = new ChannelAdapter(activity);
        channelGrid.setAdapter(channelAdapter);
        channelGrid.addOnScrollListener(new ChannelScrollListener(this));
        channelAdapter.setOnItemClickListener(new ChannelClickListener(this));

        // Epg Date
        epgDateAdapter = new EpgDateAdapter(activity);
        List<LiveEpgDate> epgDateList = new ArrayList<>();
        // Builds nine dates starting six days back: indexes 0 to 5 show weekday names, 6 is
        // labelled today, 7 tomorrow and 8 the day after. This matches the default selectedEpgDate
        // of 6.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        SimpleDateFormat sdf = new SimpleDateFormat("EE", Locale.SIMPLIFIED_CHINESE);
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd", Locale.SIMPLIFIED_CHINESE);
        cal.add(Calendar.DATE, -6);
        for (int j = 0; j < 9; j++) {
            Date d = cal.getTime();
            LiveEpgDate liveEpgDate = new LiveEpgDate();
            liveEpgDate.setIndex(j);
            // Past days display the short weekday name in simplified Chinese. The MM-dd month text
            // and the Date itself are kept for playReplay.
            liveEpgDate.setDatePresented(j == 6 ? "今天" : (j == 7 ? "明天" : (j == 8 ? "后天" : sdf.format(d))));
            liveEpgDate.setMonth(sdf2.format(d));
            liveEpgDate.setDateParamVal(d);
            epgDateList.add(liveEpgDate);
            // The shared static dateList is replaced with the entries built so far and the adapter
            // is notified. After the last pass it holds all nine entries in index order.
            EpgDateAdapter.dateList.clear();
            EpgDateAdapter.dateList.addAll(epgDateList);
            if (epgDateAdapter.getItemCount() == 0) {
                epgDateAdapter.notifyDataSetChanged();
            } else {
                epgDateAdapter.notifyItemRangeChanged(0, epgDateAdapter.getItemCount());
            }
            // Advances one day per entry. Calendar rolls month and year boundaries over by itself.
            cal.add(Calendar.DATE, 1);
        }
        epgDateGrid.setAdapter(epgDateAdapter);
        epgDateGrid.addOnScrollListener(new EpgDateScrollListener(this));
        epgDateAdapter.setOnItemClickListener(new EpgDateClickListener(this));

        // Epg Info
        epgInfoAdapter = new EpgInfoAdapter(activity);
        // Stable ids let the programme list keep row identity when its data is refreshed.
        epgInfoAdapter.setHasStableIds(true);
        epgInfoGrid.setAdapter(epgInfoAdapter);
        epgInfoGrid.addOnScrollListener(new EpgInfoScrollListener(this));
        epgInfoAdapter.setOnItemClickListener(new EpgInfoClickListener(this));

    }

    /**
     * Start and end of the programme being replayed, as returned by ErrorReporter.parseTime.
     * progress is the seek bar position measured from startTime.
     */
    public static long startTime = 0L;
    public static long endTime = 0L;
    public static long lastTime = 0L;
    public static long progress = 0L;

    /**
     * Plays the programme at the given row of the programme list for the selected channel and
     * date. It plays live when that row is today's current programme and a time-shift URL when the
     * row has already aired. Future rows do nothing.
     */
    public final void playReplay(int position) {
        LiveChannelItem item = null;
        ArrayList<LiveChannelItem> list = getChannels(selectedGroup);
        // An empty or locked group, or selectedChannel -1, has no item to play.
        if (selectedChannel < 0 || selectedChannel >= list.size())
            return;
        item = list.get(selectedChannel);

        // The date is formatted in the default time zone, like the date list, and joined to the
        // programme's HH:mm: 20240105 and "19:30" give "20240105193000" for ErrorReporter.parseTime.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);

        Date date;
        // Today (index 6) uses the current moment. Other indexes take the Date stored in the
        // shared date list.
        if (selectedEpgDate == 6) {
            date = new Date();
        } else {
            date = EpgDateAdapter.dateList.get(selectedEpgDate).getDateParamVal();
        }

        String dateStr = format.format(date);

        EpgEntry epgEntry = EpgInfoAdapter.epgList.get(position);
        // The start and end strings are the date plus the programme's HH:mm with the colon removed
        // and "00" seconds appended, giving yyyyMMddHHmmss; "19:30" becomes "193000".
        String startStr = new StringBuilder(dateStr).append(epgEntry.start.replace(":", "")).append("00").toString();
        String endStr = new StringBuilder(dateStr).append(epgEntry.end.replace(":", "")).append("00").toString();
        // The adapter's playing index is today's current programme; rows before it have aired and
        // rows after it have not.
        int playingProgramIndex = epgInfoAdapter.getPlayingIndex();
        // A programme that has not aired plays nothing, so the replay times and the seek bar stay.
        if (selectedEpgDate > 6 || (selectedEpgDate == 6 && playingProgramIndex < position))
            return;
        // So does a past programme of a channel without time shift, which is refused below.
        if (item.getCanShiYi() || (selectedEpgDate == 6 && playingProgramIndex == position)) {
            // The seek bar spans endTime - startTime with progress reset to 0, so it runs across
            // the length of the chosen programme.
            startTime = ErrorReporter.parseTime(startStr);
            endTime = ErrorReporter.parseTime(endStr);
            progress = 0L;
            LivePlayActivity.progressPanel.seekBar.setMin(0.0F);
            LivePlayActivity.progressPanel.seekBar.setMax(endTime - startTime);
            LivePlayActivity.progressPanel.seekBar.setProgress(progress);
        }

        // The index checks and the empty-list check repeat the guard at the top and return before
        // anything plays.
        if (selectedGroup != -1 && selectedChannel != -1) {
            if (getChannels(selectedGroup).size() == 0)
                return;
            if (selectedEpgDate == 6) { // TODAY
                if (playingProgramIndex < position) {
                    // Do nothing;
                } else if (playingProgramIndex == position) {
                    // Today's current programme switches back to the live stream: setPlaying(-1)
                    // clears the replay highlight and playType is set to the live label.
                    activity.playChannel(selectedGroup, selectedChannel, false, false);
                    epgInfoAdapter.setPlaying(-1, false);
                    localHandler.post(hidePopupRunnable);
                    LivePlayActivity.playType = "直播";
                } else {
                    if (item == null || !item.getCanShiYi()) {
                        ToastUtils.showToast("不支持此频道源回看", ToastUtils.TYPE_HINT);
                    } else {
                        // The time-shift URL is built from the channel URL and startTime.
                        // playChannel is called with its last flag set before playUrl replaces the
                        // stream with that URL, and the programme row is marked as playing in
                        // replay.
                        String playUrl = ErrorReporter.buildShiftUrl(item.getUrl(), startTime, true);
                        activity.playChannel(selectedGroup, selectedChannel, false, true);
                        activity.playUrl(playUrl);
                        epgInfoAdapter.setPlaying(position, true);
                        // SeekBarController takes the row's play mode and time text so the
                        // progress panel can label the replay.
                        SeekBarController.playMode = epgInfoAdapter.getPlayMode(position);
                        SeekBarController.programTimeText = epgInfoAdapter.getProgramTimeText(position);
                        localHandler.post(hidePopupRunnable);
                        LivePlayActivity.playType = "回看";
                        Log.i("时移url", playUrl);
                    }
                }
            } else if (selectedEpgDate > 6) {
                // Do Nothing;
            } else {
                // Past days follow the same time-shift path as earlier programmes of today, with
                // the same toast when the channel has no time shift.
                if (item == null || !item.getCanShiYi()) {
                    ToastUtils.showToast("不支持此此频道源回看", ToastUtils.TYPE_HINT);
                } else {
                    String playUrl = ErrorReporter.buildShiftUrl(item.getUrl(), startTime, true);
                    activity.playChannel(selectedGroup, selectedChannel, false, true);
                    activity.playUrl(playUrl);
                    epgInfoAdapter.setPlaying(position, true);
                    SeekBarController.playMode = epgInfoAdapter.getPlayMode(position);
                    SeekBarController.programTimeText = epgInfoAdapter.getProgramTimeText(position);
                    localHandler.post(hidePopupRunnable);
                    LivePlayActivity.playType = "回看";
                    Log.i("时移url", playUrl);
                }
            }
        }
    }

    /**
     * Plays the channel at the given row of the selected group, or opens the password dialog when
     * that group is still locked. The dialog is created once and reused, with its input cleared
     * and a new listener bound to this group on each prompt.
     */
    public final void selectChannel(int position) {
        int groupIndex = selectedGroup;
        boolean locked = (groupIndex == lockedGroup && isGroupLocked(groupIndex));
        if (locked) {
            if (passwordDialog == null) {
                passwordDialog = new PasswordDialog(activity);
            }
            passwordDialog.passwordInput.setText("");
            passwordDialog.setOnListener(new PasswordListener(this, groupIndex));
            if (passwordDialog != null && !passwordDialog.isShowing()) {
                passwordDialog.show();
            }
        } else {
            localHandler.post(hidePopupRunnable);
            // The popup is hidden before playback switches, and the programme list's replay flag
            // is cleared because a channel chosen here always plays live.
            activity.playChannel(selectedGroup, position, false, false);
            epgInfoAdapter.setReplaying(false);
        }
    }

    /**
     * Returns the selected group's channel list, or a new empty list for -1, an out-of-range
     * index, an empty group list or a locked group. Callers can therefore take size() without null
     * checks, and a locked group shows no channels. toggleFavor adds and removes favourites
     * through the list returned for group 0.
     */
    public ArrayList<LiveChannelItem> getChannels(int groupIndex) {
        List<LiveChannelGroup> liveChannelGroupList = activity.liveChannelGroupList;
        if (groupIndex >= liveChannelGroupList.size())
            return new ArrayList<>();
        if (groupIndex == -1)
            return new ArrayList<>();
        if (liveChannelGroupList.size() == 0)
            return new ArrayList<>();
        if (!isGroupLocked(groupIndex)) {
            return liveChannelGroupList.get(groupIndex).getLiveChannels();
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * A group is locked only when it has a non-empty password, is not index 0, the skip-password
     * setting is off, and its index is not in unlockedGroups. Out-of-range and -1 indexes
     * count as unlocked.
     */
    public boolean isGroupLocked(int index) {
        if (activity.liveChannelGroupList.size() == 0)
            return false;
        if (activity.liveChannelGroupList.size() - 1 < index)
            return false;
        if (index == -1)
            return false;
        if (index == 0)
            return false;
        if (activity.liveChannelGroupList.get(index).getGroupPassword() == null
                || activity.liveChannelGroupList.get(index).getGroupPassword().isEmpty())
            return false;
        // When the skip-password setting is on, the group counts as unlocked without checking
        // unlockedGroups. Otherwise it is unlocked only if its index appears in that list.
        boolean loaded = Hawk.get("live_skip_password", false);
        if (!loaded) {
            for (Integer i : unlockedGroups) {
                if (i == index) {
                    loaded = true;
                    break;
                }
            }
        }
        return !loaded;
    }

    /**
     * Resets the date column to today and loads the EPG of the selected channel. When the selected
     * channel is the one being replayed, the replay's date is chosen instead, so the column
     * reopens on that day.
     */
    public final void showSelectedChannelEpg() {
        int preSelectedEpgDate = 6;
        if (EpgInfoAdapter.isPlayback && playingGroup == selectedGroup) {
            if (playingChannel == selectedChannel) {
                preSelectedEpgDate = playingEpgIndex;
            }
        }

        int oldSelectedEpgDate = selectedEpgDate;
        selectedEpgDate = preSelectedEpgDate;
        // Both the old and the new date rows are notified so the highlight moves. A -1 index is
        // skipped because it is not a row.
        if (oldSelectedEpgDate != -1) {
            epgDateAdapter.notifyItemChanged(oldSelectedEpgDate);
        }
        if (selectedEpgDate != -1) {
            epgDateAdapter.notifyItemChanged(selectedEpgDate);
        }

        ArrayList<LiveChannelItem> channels = getChannels(selectedGroup);
        // Nothing loads when the group is empty or locked, or when the selection is -1 or past the
        // end of the list.
        if (channels.size() == 0 || selectedChannel == -1 || channels.size() <= selectedChannel)
            return;
        activity.showEpg(channels.get(selectedChannel), 1);
    }

    /**
     * Flips the favourite flag of the channel at the given row of the selected group and mirrors
     * the change in group 0, the favourites list. It does nothing when favourites are hidden or
     * the row does not exist.
     */
    public final void toggleFavor(int index) {
        if (Hawk.get(" hide_favor", false)) {
            return;
        }
        ArrayList<LiveChannelItem> channels = getChannels(selectedGroup);
        // An index that is not a row of the shown channels (an emptied list, or -1) does nothing.
        if (index < 0 || index >= channels.size())
            return;
        LiveChannelItem item = channels.get(index);
        // The flag is stored under a key built from group name, group index and channel name.
        // Group "Sports" at index 2 with channel "Arena" gives "FAVORSports-2/Arena".
        String key = new StringBuilder("FAVOR")
                .append(item.getChannelGroupName())
                .append("-")
                .append(item.getChannelGroupIndex())
                .append("/")
                .append(item.getChannelName())
                .toString();
        boolean newStatus = !Hawk.get(key, false);

        if (newStatus) {
            // Add to favor
            if (selectedGroup != 0) {
                getChannels(0).add(item);
            }
            ToastUtils.showToast("频道已收藏", 0);
        } else {
            // Remove from favor
            getChannels(0).remove(item);
            // Unfavouriting a channel while viewing group 0 also takes it out of the adapter's
            // shown list and animates the row away.
            if (selectedGroup == 0) {
                if (index != ChannelAdapter.channels.size()) {
                    ChannelAdapter.channels.remove(item);
                    channelAdapter.notifyItemRemoved(index);
                }
            }
            ToastUtils.showToast("频道已取消收藏", 0);
        }

        Hawk.put(key, newStatus);
        item.setFavor(newStatus);
        // Only a row that is still shown gets a change notice. A row just removed from group 0 has
        // already been notified by notifyItemRemoved.
        if (newStatus || selectedGroup != 0)
            channelAdapter.notifyItemChanged(index);
        // The updated group 0 list is published to AppDataHolder so other screens read the current
        // favourites.
        AppDataHolder.getInstance().favorChannels = getChannels(0);
    }

    @Override
    public void onClick(View v) {
        // Only the two dividers are registered with this listener. The right one opens the EPG
        // columns and the left one returns to groups and channels.
        if (v.getId() == R.id.mDivRight) {
            showEpgPanel();
        } else {
            showChannelPanel();
        }
    }

    // Loads the channels of a group and, if position > -1, switches to that channel
    public void selectGroup(int selectedGroup, int position) {
        if (selectedGroup == -1) {
            return;
        }
        boolean locked = isGroupLocked(selectedGroup);
        if (locked) {
            // A locked group shows the single password row instead of its channels and is
            // remembered in lockedGroup for selectChannel.
            showPasswordPlaceholder();
            lockedGroup = selectedGroup;
        } else {
            channelAdapter.updateChannels(getChannels(selectedGroup));
        }
        // When a locked group is asked to switch to a channel, this block is skipped, so the
        // scroll, the selection reset and the switch do not happen until it is unlocked.
        if (position <= -1 || !locked) {
            if (selectedGroup == playingGroup) {
                if (playingChannel != -1) {
                    // Scroll so the playing channel is near the top
                    channelGrid.jumpToPosition(Math.max(0, playingChannel - 4));
                }
                ChannelGroupPopup.selectedChannel = playingChannel;
            } else {
                // Scroll to the top and clear the selection
                channelGrid.jumpToPosition(0);
                ChannelGroupPopup.selectedChannel = -1;
            }
            if (position > -1) {
                activity.switchChannel(selectedGroup, position, false);
            }
        }
        resetHideTimer();
    }

    /**
     * Moves the group and channel selection back to what is playing and then posts
     * showPopupRunnable, which shows the window once the lists have settled. A locked playing
     * group shows the password row instead of its channels.
     */
    public void restorePlayingState() {
        if (playingGroup == lockedGroup && isGroupLocked(playingGroup)) {
            showPasswordPlaceholder();
        } else {
            channelAdapter.updateChannels(getChannels(playingGroup));
        }
        int oldSelectedGroup = selectedGroup;
        selectedGroup = playingGroup;
        if (oldSelectedGroup != -1) {
            // The old and new rows of both the group and channel columns are notified so their
            // highlights move. Indexes of -1 are skipped.
            groupAdapter.notifyItemChanged(oldSelectedGroup);
        }
        if (selectedGroup != -1) {
            groupAdapter.notifyItemChanged(selectedGroup);
        }
        int oldSelectedChannel = selectedChannel;
        selectedChannel = playingChannel;
        if (oldSelectedChannel != -1) {
            channelAdapter.notifyItemChanged(oldSelectedChannel);
        }
        if (selectedChannel != -1) {
            channelAdapter.notifyItemChanged(selectedChannel);
        }
        if (playingChannel > -1) {
            // Scroll so the playing channel is near the top
            channelGrid.jumpToPosition(Math.max(0, playingChannel - 4));
        }
        // The playing group is scrolled so it sits four rows below the top, clamped at 0, in the
        // same way as the channel.
        int groupTopPos = Math.max(0, playingGroup - 4);
        groupGrid.jumpToPosition(groupTopPos);
        localHandler.post(showPopupRunnable);
    }

    // Shows a single placeholder item asking for the group password
    public final void showPasswordPlaceholder() {
        // The placeholder group is built on first use and kept. Its single row carries the prompt
        // text with index 0 and number 1.
        if (passwordGroup == null) {
            passwordGroup = new LiveChannelGroup();
            LiveChannelItem lc = new LiveChannelItem();
            lc.setChannelName("请输入分组密码");
            lc.setChannelIndex(0);
            lc.setChannelNum(1);
            passwordGroup.getPasswordChannelItems().add(lc);
        }
        channelAdapter.updateChannels(passwordGroup.getPasswordChannelItems());
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Enter or the centre button plays the selected channel in the channel column or
            // replays the selected programme in the programme column. It is consumed in every
            // column.
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                if (focusColumn == 1) {
                    selectChannel(selectedChannel);
                } else if (focusColumn == 3) {
                    playReplay(selectedEpgInfo);
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                if (focusColumn == 1) {
                    toggleFavor(selectedChannel);
                }
                resetHideTimer();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (focusColumn == 0) {
                    // UP wraps from the first row to the last. With 5 groups, UP on group 0
                    // selects 4 and notifies rows 0 and 4. A wrap jumps straight there; a one-row
                    // step smooth-scrolls.
                    if (selectedGroup <= 0) {
                        // Go to the last item
                        selectedGroup = groupAdapter.getItemCount() - 1;
                        groupAdapter.notifyItemChanged(0);
                        groupAdapter.notifyItemChanged(selectedGroup);
                        groupGrid.jumpToPosition(selectedGroup);
                    } else {
                        // Select the item above
                        selectedGroup--;
                        groupAdapter.notifyItemChanged(selectedGroup + 1);
                        groupAdapter.notifyItemChanged(selectedGroup);
                        groupGrid.smoothScrollToItem(selectedGroup);
                    }
                } else if (focusColumn == 1) { // Channel
                    // Each column follows the same pattern: notify the row left and the row
                    // entered so both redraw their highlight, then scroll the new row into view.
                    if (selectedChannel <= 0) {
                        // Go to the last item
                        selectedChannel = channelAdapter.getItemCount() - 1;
                        channelAdapter.notifyItemChanged(0);
                        channelAdapter.notifyItemChanged(selectedChannel);
                        channelGrid.jumpToPosition(selectedChannel);
                    } else {
                        // Select the item above
                        selectedChannel--;
                        channelAdapter.notifyItemChanged(selectedChannel + 1);
                        channelAdapter.notifyItemChanged(selectedChannel);
                        channelGrid.smoothScrollToItem(selectedChannel);
                    }
                } else if (focusColumn == 2) { // EPG Date
                    if (selectedEpgDate <= 0) {
                        // Go to the last item
                        selectedEpgDate = epgDateAdapter.getItemCount() - 1;
                        epgDateAdapter.notifyItemChanged(0);
                        epgDateAdapter.notifyItemChanged(selectedEpgDate);
                        epgDateGrid.jumpToPosition(selectedEpgDate);
                    } else {
                        // Select the item above
                        selectedEpgDate--;
                        epgDateAdapter.notifyItemChanged(selectedEpgDate + 1);
                        epgDateAdapter.notifyItemChanged(selectedEpgDate);
                        epgDateGrid.smoothScrollToItem(selectedEpgDate);
                    }
                } else if (focusColumn == 3) { // EPG Info
                    if (selectedEpgInfo <= 0) {
                        // Go to the last item
                        selectedEpgInfo = epgInfoAdapter.getItemCount() - 1;
                        epgInfoAdapter.notifyItemChanged(0);
                        epgInfoAdapter.notifyItemChanged(selectedEpgInfo);
                        epgInfoGrid.jumpToPosition(selectedEpgInfo);
                    } else {
                        // Select the item above
                        selectedEpgInfo--;
                        epgInfoAdapter.notifyItemChanged(selectedEpgInfo + 1);
                        epgInfoAdapter.notifyItemChanged(selectedEpgInfo);
                        epgInfoGrid.smoothScrollToItem(selectedEpgInfo);
                    }
                }
                resetHideTimer();
                return true;

            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (focusColumn == 0) {
                    // DOWN wraps the other way. With 5 groups, DOWN on group 4 selects 0 and
                    // notifies rows 4 and 0.
                    if (selectedGroup >= groupAdapter.getItemCount() - 1) {
                        // Go to the first item
                        selectedGroup = 0;
                        groupAdapter.notifyItemChanged(groupAdapter.getItemCount() - 1);
                        groupAdapter.notifyItemChanged(selectedGroup);
                        groupGrid.jumpToPosition(selectedGroup);
                    } else {
                        // Select the item below
                        selectedGroup++;
                        groupAdapter.notifyItemChanged(selectedGroup - 1);
                        groupAdapter.notifyItemChanged(selectedGroup);
                        groupGrid.smoothScrollToItem(selectedGroup);
                    }
                } else if (focusColumn == 1) { // Channel
                    if (selectedChannel >= channelAdapter.getItemCount() - 1) {
                        // Go to the first item
                        selectedChannel = 0;
                        channelAdapter.notifyItemChanged(channelAdapter.getItemCount() - 1);
                        channelAdapter.notifyItemChanged(selectedChannel);
                        channelGrid.jumpToPosition(selectedChannel);
                    } else {
                        // Select the item below
                        selectedChannel++;
                        channelAdapter.notifyItemChanged(selectedChannel - 1);
                        channelAdapter.notifyItemChanged(selectedChannel);
                        channelGrid.smoothScrollToItem(selectedChannel);
                    }
                } else if (focusColumn == 2) { // Date
                    if (selectedEpgDate >= epgDateAdapter.getItemCount() - 1) {
                        // Go to the first item
                        selectedEpgDate = 0;
                        epgDateAdapter.notifyItemChanged(epgDateAdapter.getItemCount() - 1);
                        epgDateAdapter.notifyItemChanged(selectedEpgDate);
                        epgDateGrid.jumpToPosition(selectedEpgDate);
                    } else {
                        // Select the item below
                        selectedEpgDate++;
                        epgDateAdapter.notifyItemChanged(selectedEpgDate - 1);
                        epgDateAdapter.notifyItemChanged(selectedEpgDate);
                        epgDateGrid.smoothScrollToItem(selectedEpgDate);
                    }
                } else if (focusColumn == 3) { // EPG INFO
                    if (selectedEpgInfo >= epgInfoAdapter.getItemCount() - 1) {
                        // Go to the first item
                        selectedEpgInfo = 0;
                        epgInfoAdapter.notifyItemChanged(epgInfoAdapter.getItemCount() - 1);
                        epgInfoAdapter.notifyItemChanged(selectedEpgInfo);
                        epgInfoGrid.jumpToPosition(selectedEpgInfo);
                    } else {
                        // Select the item below
                        selectedEpgInfo++;
                        epgInfoAdapter.notifyItemChanged(selectedEpgInfo - 1);
                        epgInfoAdapter.notifyItemChanged(selectedEpgInfo);
                        epgInfoGrid.smoothScrollToItem(selectedEpgInfo);
                    }
                }
                resetHideTimer();
                return true;

            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // LEFT from the channel column closes the EPG panel when it is open. Otherwise it
                // moves focus one column left and redraws both rows. Column 0 has no branch, so
                // focus never goes below 0.
                if (focusColumn == 1) { // if In Channel, go to groups
                    if (epgVisible) {
                        showChannelPanel();
                    } else {
                        focusColumn--;
                        channelAdapter.notifyItemChanged(selectedChannel);
                        groupAdapter.notifyItemChanged(selectedGroup);
                    }
                } else if (focusColumn == 2) { // if in EPG Date, go to Channel
                    focusColumn--;
                    epgDateAdapter.notifyItemChanged(selectedEpgDate);
                    channelAdapter.notifyItemChanged(selectedChannel);
                } else if (focusColumn == 3) { // if in EPG Info, go to EPG Date
                    focusColumn--;
                    epgInfoAdapter.notifyItemChanged(selectedEpgInfo);
                    epgDateAdapter.notifyItemChanged(selectedEpgDate);
                }
                resetHideTimer();
                return true;

            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {

                    // RIGHT from groups only moves focus when the channel column has rows. A
                    // selection out of range, such as -1 after selectGroup chose another group, is
                    // reset to row 0. The notices and the scroll run even when focus stays.
                    if (focusColumn == 0) { // if in group, go to channel
                        if (channelAdapter.getItemCount() != 0) {
                            focusColumn++;

                            if (selectedChannel >= 0 && selectedChannel < channelAdapter.getItemCount()) {
                                // 在合法范围内，保持原选中频道
                            } else {
                                // 否则，强制设为第0个频道
                                selectedChannel = 0;
                            }
                        }
                        groupAdapter.notifyItemChanged(selectedGroup);
                        channelAdapter.notifyItemChanged(selectedChannel);
                        channelGrid.smoothScrollToItem(selectedChannel);
                    } else if (focusColumn == 1) {
                        // With the " Close_epg" setting on, RIGHT from the channel column only
                        // hides the right divider and focus stays. Otherwise it moves to the date
                        // column if the EPG panel is open, or opens the panel first.
                        if (Hawk.get(" Close_epg", false)) {
                            rightDiv.setVisibility(View.GONE);

                        } else if  (epgVisible) {
                            focusColumn++;
                            channelAdapter.notifyItemChanged(selectedChannel);
                            epgDateAdapter.notifyItemChanged(selectedEpgDate);

                        } else {
                            showEpgPanel();
                        }

                    } else if (focusColumn == 2) {
                        // Focus only enters the programme column when it has rows. An out-of-range
                        // selection is reset to the first programme.
                        if (epgInfoAdapter.getItemCount() > 0) {
                            focusColumn++;

                            if (selectedEpgInfo >= 0 && selectedEpgInfo < epgInfoAdapter.getItemCount()) {
                                // 在合法范围内，保持原选中节目
                            } else {
                                // 否则，强制设为第0个节目
                                selectedEpgInfo = 0;
                            }
                            epgDateAdapter.notifyItemChanged(selectedEpgDate);
                            epgInfoAdapter.notifyItemChanged(selectedEpgInfo);
                            if (selectedEpgInfo == 0) {
                                epgInfoGrid.smoothScrollToItem(0);
                            }
                        }
                    }
                    resetHideTimer();

                return true;
            }
            // Any other key-down still restarts the hide timer but returns false, leaving the key
            // to the activity.
            resetHideTimer();
            return false;
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            // Loading is done on key-up, so holding UP or DOWN only moves the highlight on each
            // repeated key-down and loads the group's channels or the channel's EPG once, when the
            // key is released.
            if ((keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                if (focusColumn == 0) {
                    selectGroup(selectedGroup, -1);
                    showSelectedChannelEpg();
                } else if (focusColumn == 1 || focusColumn == 2) {
                    ArrayList<LiveChannelItem> channels = getChannels(selectedGroup);
                    if (channels.size() != 0 && selectedChannel != -1 && channels.size() > selectedChannel) {
                        activity.showEpg(channels.get(selectedChannel), 1);
                    }
                }
                resetHideTimer();
                return true;
            }
        }

        return false;
    }

    /**
     * Removing the pending hide first means only the latest call counts: the popup closes 10
     * seconds after the last interaction, not after the first.
     */
    public void resetHideTimer() {
        localHandler.removeCallbacks(hidePopupRunnable);
        localHandler.postDelayed(hidePopupRunnable, 10000);
    }

    /**
     * Switches to the EPG layout: the group column is hidden, the date and programme columns are
     * shown, and the right divider gives way to the left one. The channel column's background
     * shape changes to match its new edge.
     */
    public void showEpgPanel() {

        leftLayout.setVisibility(View.GONE);
        channelLayout.setBackgroundResource(R.drawable.shape_channelname_leftlayout_drawable);
        epgInfoGrid.setVisibility(View.VISIBLE);
        epgTextLayout.setVisibility(View.VISIBLE);
        epgGroupLayout.setVisibility(View.VISIBLE);    
        leftDiv.setVisibility(View.VISIBLE);
        rightDiv.setVisibility(View.GONE);

        epgVisible = true;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public Drawable getDrawable(int resId) {
        // From API 21 the context's getDrawable is used. Older releases fall back to the Resources
        // method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return activity.getDrawable(resId);
        }
        return activity.getResources().getDrawable(resId);
    }

    /**
     * Returns to the group and channel layout and hides the EPG columns. With " Close_epg" on, the
     * right divider stays hidden, so neither a click nor the RIGHT key can open the EPG panel.
     */
    public void showChannelPanel() {

        leftLayout.setVisibility(View.VISIBLE);
        epgInfoGrid.setVisibility(View.GONE);
        epgTextLayout.setVisibility(View.GONE);
        epgGroupLayout.setVisibility(View.GONE);
        leftDiv.setVisibility(View.GONE);
        if (Hawk.get(" Close_epg", false)) {
            channelLayout.setBackgroundResource(R.drawable.shape_channelname_close_rightlayout_drawable);
            rightDiv.setVisibility(View.GONE);

        } else  { 
            channelLayout.setBackgroundResource(R.drawable.shape_channelname_rightlayout_drawable);
            rightDiv.setVisibility(View.VISIBLE);
        }
        epgVisible = false;
        // Resets the date column to today (or the replay date) and reloads the selected channel's
        // EPG for the next time the panel opens.
        showSelectedChannelEpg();
        // The activity's refreshChannelFocus runs 200 ms later, after the visibility changes above
        // have had time to lay out.
        localHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.refreshChannelFocus();
            }
        }, 200L);
    }
}
