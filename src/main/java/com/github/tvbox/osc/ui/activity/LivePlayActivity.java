/*
 * Runs the live-TV screen. It fetches the channel list on a background thread, falling back to a
 * cached copy, parses it into groups and builds the shown group list, with an optional favourites
 * group first. It then plays the first channel it finds. Playback goes from playChannel to playUrl
 * to setVideoUrl, which sets the url with the User-Agent and player settings and arms a
 * source-switch timeout. Programme guides are fetched off the main thread through a file cache and
 * handed back with runOnUiThread. Much state lives in static fields here and in ChannelGroupPopup,
 * LiveSettingDialog and EpgInfoAdapter, and onCreate resets that state before it creates the
 * popup, menu and seek bar.
 */
package com.github.tvbox.osc.ui.activity;

import android.app.Activity;
import android.app.PictureInPictureParams;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.tvbox.osc.bean.LiveChannelGroup;
import com.github.tvbox.osc.bean.LiveChannelItem;
import com.github.tvbox.osc.bean.LiveSettingGroup;
import com.orhanobut.hawk.Hawk;
import com.player.qianx.R;

import androidx.base.data.AppDataHolder;
import androidx.base.epg.EpgEntry;
import androidx.base.epg.PathConstants;
import androidx.base.epg.ToastUtils;
import androidx.base.epg.UiDimens;
import androidx.base.live.EpgDateAdapter;
import androidx.base.live.EpgInfoAdapter;
import androidx.base.livedialog.AppState;
import androidx.base.livedialog.ChannelCatalog;
import androidx.base.livedialog.ChannelGroupPopup;
import androidx.base.livedialog.CrashDialog;
import androidx.base.livedialog.ExitDialog;
import androidx.base.livedialog.LiveSettingDialog;
import androidx.base.livedialog.LiveUrlDialog;
import androidx.base.livedialog.SeekBarController;
import androidx.base.livedialog.UpdateDialog;
import androidx.base.livedialog.UserAgentDialog;
import androidx.base.player.PlayerConfig;
import androidx.base.server.LocalServer;
import androidx.base.util.ErrorReporter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * The player screen: loads the channel list, plays channels, shows the bottom bar and hands the
 * remote's keys to the channel popup, the settings menu and the seek bar.
 */
public class LivePlayActivity extends Activity {
    public static final String TAG = "LivePlayActivity";
    /** The five theme colours, in ColorThemeDialog's order. */
    public static final int[] THEME_COLORS = {0xFF00E5FF, 0xFF4CAF50, 0xFF2196F3, 0xFFFF9800, 0xFFE91E63};
    /**
     * Set in onCreate to the newest screen, so other classes can reach it statically.
     */
    public static LivePlayActivity instance;
    /**
     * These are static so other classes reach the popup, menu and seek bar without a reference to
     * this screen; every onCreate creates them anew.
     */
    public static ChannelGroupPopup channelGroupPopup;
    public static LiveSettingDialog settingDialog;
    public static SeekBarController progressPanel;
    /**
     * appState.currentChannel is the channel this screen treats as playing; it stays null until
     * playChannel runs.
     */
    public static AppState appState;
    public static View loadingView;
    /**
     * playChannel resets this to 直播. updatePlaybackMark shows the mark only while it holds
     * something else.
     */
    public static String playType = "直播";

    public VideoView videoView;
    public View contentLayout;
    public View controlLayout;
    public TextView channelNumberView, channelNameView, programView, timeView, netSpeedView, playbackMarkView;
    public ImageView bottomLogoView;
    /**
     * When false, showControls leaves the bottom bar up instead of hiding it after 5 s.
     */
    public boolean controlAutoHide = true;
    /**
     * Every parsed group, hidden ones included, in list order. onListLoaded replaces it as a
     * whole.
     */
    public List<LiveChannelGroup> channelGroups = new ArrayList<>();
    /**
     * The groups as shown in the popup: favourites at 0 unless hidden, then every group that is
     * not hidden. The group numbers in ChannelGroupPopup index this list, not channelGroups.
     */
    public final List<LiveChannelGroup> liveChannelGroupList = new ArrayList<>();
    public final ArrayList<LiveSettingGroup> liveSettingGroups = new ArrayList<>();
    public final PlayerConfig playerConfig = new PlayerConfig();
    public final EpgHelper epgHelper = new EpgHelper();
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Guides asked for already (by request url), so a row bind does not fetch again. */
    public final Set<String> epgRequested = new HashSet<>();
    /**
     * Raised by each showEpg call. A fetch whose token no longer matches drops its result, so only
     * the latest request fills the guide list.
     */
    public int epgShowToken;
    /**
     * Starts at -1, so the first speed tick shows 0 instead of every byte received since boot.
     */
    public long lastRxBytes = -1;

    public final Runnable hideControlRunnable = () -> controlLayout.setVisibility(View.GONE);

    /** 超时换源: a source that has not started within the chosen time gives way to the next. */
    public final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Returns without switching when no channel plays, when a replay plays, when the
            // channel has a single source, or once the player is playing or paused.
            LiveChannelItem channel = appState.currentChannel;
            int state = videoView.getCurrentPlayState();
            if (channel == null || EpgInfoAdapter.isPlayback || channel.getSourceNum() < 2
                    || state == VideoView.STATE_PLAYING || state == VideoView.STATE_PAUSED) {
                return;
            }
            // Moves to the next source and wraps at the end: with 3 sources, index 2 becomes 0.
            channel.setSourceIndex((channel.getSourceIndex() + 1) % channel.getSourceNum());
            // changeSource true keeps the guide from loading again. playUrl re-arms this timeout,
            // so the sources keep rotating until one of them starts.
            playChannel(ChannelGroupPopup.playingGroup, ChannelGroupPopup.playingChannel, true, false);
        }
    };

    public final Runnable clockRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposts itself every second. updateTimeDisplay removes it before it starts the loop,
            // so only one loop runs.
            timeView.setText(new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date()));
            handler.postDelayed(this, 1000);
        }
    };

    public final Runnable netSpeedRunnable = new Runnable() {
        @Override
        public void run() {
            // getTotalRxBytes returns a negative value when the device does not support it; max
            // turns that into 0.
            long rx = Math.max(0, TrafficStats.getTotalRxBytes());
            // The KB received since the last tick: 3,145,728 more bytes gives 3072 KB/s. A counter
            // that went down gives 0.
            long speed = lastRxBytes < 0 ? 0 : Math.max(0, rx - lastRxBytes) / 1024;
            lastRxBytes = rx;
            netSpeedView.setText(speed + " KB/s");
            handler.postDelayed(this, 1000);
        }
    };

    /** Finds the programme on air in a day's guide. */
    public static class EpgHelper {
        /** The last programme that has started by now, or 0 when none has. */
        public int findCurrentIndex(ArrayList<EpgEntry> list) {
            // Start times are compared as "HH:mm" text, which sorts like time for zero-padded
            // 24-hour values. With entries 08:00, 12:00 and 20:00 at 13:05, the result is index 1.
            String now = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
            // Stays 0 before the first programme starts, so the first entry is shown then.
            int index = 0;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).start.compareTo(now) <= 0) {
                    index = i;
                }
            }
            return index;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_play);
        instance = this;
        contentLayout = findViewById(R.id.live_root);
        videoView = findViewById(R.id.mVideoView);
        controlLayout = findViewById(R.id.ll_control_bottom);
        loadingView = findViewById(R.id.iv_loading);
        channelNumberView = findViewById(R.id.tv_channel_bar_number);
        channelNameView = findViewById(R.id.tv_channel_bottom_name);
        programView = findViewById(R.id.tv_current_program_name);
        timeView = findViewById(R.id.tv_time);
        netSpeedView = findViewById(R.id.tv_net_speed);
        playbackMarkView = findViewById(R.id.tv_playback_mark);
        bottomLogoView = findViewById(R.id.iv_bottom_logo);
        UiDimens.init(this);

        // A new screen starts with nothing playing, the popup on its channel column and the menu on
        // its group column.
        appState = new AppState();
        playType = "直播";
        EpgInfoAdapter.isPlayback = false;
        ChannelGroupPopup.playingGroup = 0;
        // -1 until playChannel sets a real position.
        ChannelGroupPopup.playingChannel = -1;
        ChannelGroupPopup.selectedChannel = 0;
        // When the favourites group is shown it sits at 0, so the popup starts on the first list
        // group at 1.
        ChannelGroupPopup.selectedGroup = Hawk.get(" hide_favor", false) ? 0 : 1;
        ChannelGroupPopup.focusColumn = 1;
        ChannelGroupPopup.epgVisible = false;
        LiveSettingDialog.focusColumn = 1;
        // showEpg treats index 6 as the day whose guide may become the channel's own.
        ChannelGroupPopup.selectedEpgDate = 6;
        channelGroupPopup = new ChannelGroupPopup(this);
        settingDialog = new LiveSettingDialog(this);
        progressPanel = new SeekBarController(this);
        // The loading view shows only while the player prepares, and an error shows a toast.
        videoView.addOnStateChangeListener(state -> {
            loadingView.setVisibility(state == VideoView.STATE_PREPARING ? View.VISIBLE : View.GONE);
            if (state == VideoView.STATE_ERROR) {
                ToastUtils.showToast("播放失败", ToastUtils.TYPE_ERROR);
            }
        });
        updateTimeDisplay();
        updateNetSpeedDisplay();

        File crashLog = new File(PathConstants.logDir, "errorLog.txt");
        // The crash log written by App.CrashHandler is shown once and then deleted, so the dialog
        // does not come back at the next start.
        if (crashLog.exists()) {
            new CrashDialog(this).show();
            crashLog.delete();
        }
        new UpdateDialog(this);

        String liveUrl = Hawk.get("live_url", "");
        // With no saved list address the user is asked for one; otherwise the list is fetched
        // through LocalServer.proxyUrl.
        if (TextUtils.isEmpty(liveUrl)) {
            new LiveUrlDialog(this).show();
        } else {
            loadLiveUrl(LocalServer.proxyUrl(liveUrl));
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the clock, speed, timeout and hide callbacks before the player is released, so
        // none of them runs against it.
        handler.removeCallbacksAndMessages(null);
        videoView.release();
        super.onDestroy();
    }

    /** Fetches a channel list off the main thread; the list cache serves when it can't be fetched. */
    public void loadLiveUrl(final String url) {
        loadingView.setVisibility(View.VISIBLE);
        new Thread(() -> {
            // The cache file is named by the url's hash in hex, so each list url keeps one cache
            // file.
            File cache = new File(PathConstants.listCacheDir, Integer.toHexString(url.hashCode()) + ".txt");
            String text = ErrorReporter.fetchUrl(url);
            // A null or whitespace-only result counts as a failed fetch. The last good copy is
            // then read, or "" when there is none, and "" parses to no groups.
            if (text != null && !text.trim().isEmpty()) {
                writeFile(cache, text);
            } else {
                text = ErrorReporter.readFile(cache.getPath());
            }
            final List<LiveChannelGroup> groups = parseList(text);
            // The list is parsed on this thread, and the groups are handed to the main thread,
            // where the views are touched.
            runOnUiThread(() -> onListLoaded(groups));
        }).start();
    }

    /**
     * Reads a txt list: "Group,#genre#" (or "Group|password,#genre#") starts a group, "Name,url"
     * adds a channel; the same name again, or urls joined by '#', add sources.
     */
    public List<LiveChannelGroup> parseList(String text) {
        List<LiveChannelGroup> groups = new ArrayList<>();
        LiveChannelGroup group = null;
        int channelNum = 0;
        // The text is split on \n only; the trims below also remove the \r of CRLF lists.
        for (String line : text.split("\n")) {
            // Only the first comma splits the line, so "News,a,b" gives the name News and the
            // value "a,b".
            int comma = line.indexOf(',');
            if (comma < 0) {
                continue;
            }
            String name = line.substring(0, comma).trim();
            String value = line.substring(comma + 1).trim();
            if (value.equals("#genre#")) {
                // A limit of 2 means "Sports|pw" gives the name Sports and the password pw; any
                // further '|' stays in the password.
                String[] namePassword = name.split("\\|", 2);
                group = new LiveChannelGroup();
                // The index counts every group and is part of the hide and favourite keys, so
                // reordering groups in the list changes which saved flags apply.
                group.setGroupIndex(groups.size());
                group.setGroupName(namePassword[0]);
                group.setGroupPassword(namePassword.length > 1 ? namePassword[1] : "");
                group.setIsRemove(Hawk.get("GROUP_REMOVE/" + group.getGroupIndex() + "-" + group.getGroupName(), false));
                groups.add(group);
                continue;
            }
            // Channel lines before the first group line, and lines with an empty name or url, are
            // dropped.
            if (group == null || name.isEmpty() || value.isEmpty()) {
                continue;
            }
            LiveChannelItem item = null;
            // Only the current group is searched, so the same name in another group becomes a
            // separate channel.
            for (LiveChannelItem channel : group.getLiveChannels()) {
                if (channel.getChannelName().equals(name)) {
                    item = channel;
                }
            }
            if (item == null) {
                item = new LiveChannelItem();
                item.setChannelName(name);
                item.setChannelIndex(group.getLiveChannels().size());
                // channelNum counts across all groups from 1, while channelIndex starts again at 0
                // in each group.
                item.setChannelNum(++channelNum);
                item.setChannelGroupName(group.getGroupName());
                item.setChannelGroupIndex(group.getGroupIndex());
                item.setChannelUrls(new ArrayList<>());
                item.setFavor(Hawk.get("FAVOR" + group.getGroupName() + "-" + group.getGroupIndex() + "/" + name, false));
                group.getLiveChannels().add(item);
            }
            // Each '#'-separated part is one source: "a#b" adds two urls, and empty parts are
            // skipped.
            for (String url : value.split("#")) {
                if (!url.trim().isEmpty()) {
                    item.getChannelUrls().add(url.trim());
                }
            }
        }
        // Source names are made after parsing, because a channel can gain urls from later lines.
        // Three urls give 线路1, 线路2 and 线路3.
        for (LiveChannelGroup g : groups) {
            for (LiveChannelItem channel : g.getLiveChannels()) {
                ArrayList<String> sourceNames = new ArrayList<>();
                for (int i = 1; i <= channel.getChannelUrls().size(); i++) {
                    sourceNames.add("线路" + i);
                }
                channel.setChannelSourceNames(sourceNames);
            }
        }
        return groups;
    }

    public void onListLoaded(List<LiveChannelGroup> groups) {
        loadingView.setVisibility(View.GONE);
        // An empty result leaves the groups already loaded in place.
        if (groups.isEmpty()) {
            ToastUtils.showToast("频道列表为空或无法读取", ToastUtils.TYPE_ERROR);
            return;
        }
        channelGroups = groups;
        // Favourites are gathered in list order from the flags that parseList read.
        ArrayList<LiveChannelItem> favorites = new ArrayList<>();
        for (LiveChannelGroup group : groups) {
            for (LiveChannelItem channel : group.getLiveChannels()) {
                if (channel.isFavor()) {
                    favorites.add(channel);
                }
            }
        }
        AppDataHolder.getInstance().favorChannels = favorites;
        refreshChannelGroups(false);
        // Plays channel 0 of the first non-empty group after the favourites group. If every group
        // is hidden or empty, nothing plays.
        int first = Hawk.get(" hide_favor", false) ? 0 : 1;
        for (int g = first; g < liveChannelGroupList.size(); g++) {
            if (!channelGroupPopup.getChannels(g).isEmpty()) {
                playChannel(g, 0, false, false);
                return;
            }
        }
    }

    /**
     * Rebuilds the shown groups: 我的收藏 at 0 unless hidden, then every group not hidden. With
     * keepPlaying the playing channel keeps its place in the new order.
     */
    public void refreshChannelGroups(boolean keepPlaying) {
        liveChannelGroupList.clear();
        if (!Hawk.get(" hide_favor", false)) {
            LiveChannelGroup favorites = new LiveChannelGroup();
            favorites.setGroupName("我的收藏");
            // The favourites group shares the list object held in AppDataHolder; no copy is made.
            favorites.setLiveChannels((ArrayList<LiveChannelItem>) AppDataHolder.getInstance().favorChannels);
            liveChannelGroupList.add(favorites);
        }
        for (LiveChannelGroup group : channelGroups) {
            if (!group.getIsRemove()) {
                liveChannelGroupList.add(group);
            }
        }
        channelGroupPopup.groupAdapter.updateGroups(liveChannelGroupList);
        // The playing channel can be in both the favourites group and its own group. A match at 0
        // is taken only while nothing else has matched, and a match in a later group replaces it,
        // so the channel's own group wins. If no shown group holds it, playingGroup stays -1.
        if (keepPlaying && appState.currentChannel != null) {
            ChannelGroupPopup.playingGroup = -1;
            for (int g = 0; g < liveChannelGroupList.size(); g++) {
                int index = liveChannelGroupList.get(g).getLiveChannels().indexOf(appState.currentChannel);
                if (index >= 0 && (ChannelGroupPopup.playingGroup < 0 || g > 0)) {
                    ChannelGroupPopup.playingGroup = g;
                    ChannelGroupPopup.playingChannel = index;
                }
            }
        }
        // Keeps the selected group in range after groups were hidden.
        ChannelGroupPopup.selectedGroup = Math.min(ChannelGroupPopup.selectedGroup, liveChannelGroupList.size() - 1);
        channelGroupPopup.channelAdapter.updateChannels(channelGroupPopup.getChannels(ChannelGroupPopup.selectedGroup));
    }

    public void playChannel(int group, int channel, boolean changeSource, boolean replay) {
        // A position outside the shown list returns without changing what plays.
        if (group < 0 || group >= liveChannelGroupList.size()) {
            return;
        }
        ArrayList<LiveChannelItem> channels = liveChannelGroupList.get(group).getLiveChannels();
        if (channel < 0 || channel >= channels.size()) {
            return;
        }
        LiveChannelItem item = channels.get(channel);
        ChannelGroupPopup.playingGroup = group;
        ChannelGroupPopup.playingChannel = channel;
        appState.currentChannel = item;
        // With replay the caller plays its own url; here only the playing position, the controls
        // and the guide are updated.
        if (!replay) {
            EpgInfoAdapter.isPlayback = false;
            playType = "直播";
            playUrl(item.getUrl());
        }
        showControls(item);
        // A source switch keeps the same channel, so its guide is not loaded again.
        if (!changeSource) {
            loadChannelEpg(item, 0);
        }
    }

    public void switchChannel(int group, int channel, boolean changeSource) {
        playChannel(group, channel, changeSource, false);
    }

    /** Plays a url now: a channel's source, or a replay or time-shift url. */
    public void playUrl(String url) {
        setVideoUrl(url);
        videoView.start();
        handler.removeCallbacks(timeoutRunnable);
        // The setting counts steps of 5 s: the default 2 waits 10 s before it tries the next
        // source, and 0 turns switching off.
        int timeout = Hawk.get("live_connect_timeout", 2);
        if (timeout > 0) {
            handler.postDelayed(timeoutRunnable, timeout * 5000L);
        }
        // Posted: a replay's caller sets playType and the replay flag right after this call.
        handler.post(this::updatePlaybackMark);
    }

    /** Sets the url with the chosen User-Agent and the player, scale and render type of the settings. */
    public void setVideoUrl(String url) {
        // The old stream is released before the settings are applied and the new url is set.
        videoView.release();
        // While a channel plays, playerConfig.apply gets the channel's source url, not the url
        // passed in; the passed url is used only when no channel plays.
        playerConfig.apply(videoView, appState.currentChannel != null ? appState.currentChannel.getUrl() : url);
        Map<String, String> headers = new HashMap<>();
        String userAgent = UserAgentDialog.selectedUserAgent();
        if (userAgent != null) {
            headers.put("User-Agent", userAgent);
        }
        videoView.setUrl(url, headers);
    }

    public boolean isChannelPlaying() {
        return appState.currentChannel != null;
    }

    public void showControls(LiveChannelItem item) {
        channelNumberView.setText(String.valueOf(item.getChannelNum()));
        channelNameView.setText(item.getChannelName());
        showProgramOnAir(item);
        // Hide_bottom_logo true, the default, shows the logo; false hides it.
        if (Hawk.get("Hide_bottom_logo", true)) {
            String[] logos = androidx.base.epg.LogoFinder.findLogos(item.getChannelName());
            // The first logo found is used; when none is found, loadLogo hides the view.
            loadLogo(logos == null ? null : logos[0], bottomLogoView);
        } else {
            bottomLogoView.setVisibility(View.GONE);
        }
        controlLayout.setVisibility(View.VISIBLE);
        handler.removeCallbacks(hideControlRunnable);
        // Each call restarts the 5 s hide timer.
        if (controlAutoHide) {
            handler.postDelayed(hideControlRunnable, 5000);
        }
    }

    public void showProgramOnAir(LiveChannelItem item) {
        ArrayList<EpgEntry> epg = item.getChannelEpgList();
        if (epg != null && !epg.isEmpty()) {
            // Shows the entry on air by the current HH:mm, or the first entry before any has
            // started.
            EpgEntry entry = epg.get(epgHelper.findCurrentIndex(epg));
            programView.setText(entry.start + "-" + entry.end + " " + entry.title);
        } else {
            programView.setText("精彩节目");
        }
    }

    public void updateTimeDisplay() {
        boolean show = Hawk.get("live_show_time", false);
        timeView.setVisibility(show ? View.VISIBLE : View.GONE);
        // Removed first, so repeated calls never leave two clock loops running.
        handler.removeCallbacks(clockRunnable);
        if (show) {
            clockRunnable.run();
        }
    }

    public void updateNetSpeedDisplay() {
        boolean show = Hawk.get("live_show_net_speed", false);
        netSpeedView.setVisibility(show ? View.VISIBLE : View.GONE);
        handler.removeCallbacks(netSpeedRunnable);
        if (show) {
            netSpeedRunnable.run();
        }
    }

    /** The replay mark shows the play type (回看 or 时移) while one plays and 回放标识 is on. */
    public void updatePlaybackMark() {
        // The text is set even while the mark is hidden, so it is current when the mark is next
        // shown.
        boolean show = Hawk.get(" Playback_ID", false) && !"直播".equals(playType);
        playbackMarkView.setText(playType);
        playbackMarkView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public int getThemeColor() {
        int theme = Hawk.get("theme_select", 2);
        // An out-of-range setting is clamped: 7 gives the last colour and -1 gives the first; the
        // default 2 gives the third.
        return THEME_COLORS[Math.max(0, Math.min(theme, THEME_COLORS.length - 1))];
    }

    public int getTextColor() {
        return getThemeColor();
    }

    public Drawable loadDrawable(int resId) {
        return getDrawable(resId);
    }

    public void loadLogo(String url, ImageView view) {
        if (TextUtils.isEmpty(url)) {
            view.post(() -> view.setVisibility(View.GONE));
        } else {
            LoginActivity.loadImage(url, view, null, false);
        }
    }

    public void refreshChannelFocus() {
        channelGroupPopup.popupView.requestFocus();
        // -1 means no channel is selected, and then nothing is scrolled.
        if (ChannelGroupPopup.selectedChannel >= 0) {
            channelGroupPopup.channelGrid.scrollToItem(ChannelGroupPopup.selectedChannel);
            channelGroupPopup.channelAdapter.notifyItemChanged(ChannelGroupPopup.selectedChannel);
        }
    }

    /** Loads the channel's guide for today plus dayOffset once, for its row and the bottom bar. */
    public void loadChannelEpg(final LiveChannelItem item, int dayOffset) {
        // dayOffset counts whole days of 86,400,000 ms from now.
        final Date date = new Date(System.currentTimeMillis() + dayOffset * 86400000L);
        final String url = epgUrl(item, date);
        // Skips the fetch when there is no EPG address, when the channel already has a guide, or
        // when add returns false for a url asked for before. A url stays in the set even when its
        // fetch fails, so it is not asked for again until reloadEpg.
        if (url == null || item.getChannelEpgList() != null || !epgRequested.add(url)) {
            return;
        }
        new Thread(() -> {
            final ArrayList<EpgEntry> epg = fetchEpg(url);
            if (epg == null) {
                return;
            }
            runOnUiThread(() -> {
                // Set on the main thread, where the adapters read it.
                item.setChannelEpgList(epg);
                // All rows are redrawn, because the row position of this channel is not tracked
                // here.
                channelGroupPopup.channelAdapter.notifyDataSetChanged();
                if (item == appState.currentChannel) {
                    showProgramOnAir(item);
                }
            });
        }).start();
    }

    /** Shows the channel's programmes of the date selected in the popup. */
    public void showEpg(final LiveChannelItem item, int from) {
        int dateIndex = ChannelGroupPopup.selectedEpgDate;
        // A date index outside the date list falls back to now.
        final Date date = dateIndex >= 0 && dateIndex < EpgDateAdapter.dateList.size()
                ? EpgDateAdapter.dateList.get(dateIndex).getDateParamVal() : new Date();
        final String url = epgUrl(item, date);
        final int token = ++epgShowToken;
        // The list is cleared at once, so the programmes of the previous channel never show while
        // the new guide loads.
        EpgInfoAdapter.epgList.clear();
        channelGroupPopup.epgInfoAdapter.notifyDataSetChanged();
        if (url == null) {
            return;
        }
        new Thread(() -> {
            final ArrayList<EpgEntry> epg = fetchEpg(url);
            runOnUiThread(() -> {
                // Drops results of an older showEpg call and failed fetches.
                if (token != epgShowToken || epg == null) {
                    return;
                }
                EpgInfoAdapter.epgList.addAll(epg);
                channelGroupPopup.epgInfoAdapter.notifyDataSetChanged();
                // Only the date at index 6 sets the channel's own guide, and only when it has none
                // yet.
                if (dateIndex == 6 && item.getChannelEpgList() == null) {
                    item.setChannelEpgList(epg);
                }
            });
        }).start();
    }

    /** Forgets the loaded guides (the EPG address changed) and shows the selected channel's again. */
    public void reloadEpg() {
        // Clearing the set lets loadChannelEpg ask again. fetchEpg still answers from the file
        // cache for urls whose cache file exists.
        epgRequested.clear();
        for (LiveChannelGroup group : channelGroups) {
            for (LiveChannelItem channel : group.getLiveChannels()) {
                channel.setChannelEpgList(null);
            }
        }
        channelGroupPopup.channelAdapter.notifyDataSetChanged();
        ArrayList<LiveChannelItem> channels = channelGroupPopup.getChannels(ChannelGroupPopup.selectedGroup);
        if (ChannelGroupPopup.selectedChannel >= 0 && ChannelGroupPopup.selectedChannel < channels.size()) {
            showEpg(channels.get(ChannelGroupPopup.selectedChannel), 1);
        }
    }

    /** The EPG address in use with {name} and {date} filled in, or null without one. */
    public String epgUrl(LiveChannelItem item, Date date) {
        String template = ChannelCatalog.selectedEpgUrl();
        if (TextUtils.isEmpty(template)) {
            return null;
        }
        try {
            // The name is URL-encoded, so spaces become '+' and non-ASCII characters become %XX
            // bytes. The date is filled in as yyyy-MM-dd in the device's time zone.
            return template.replace("{name}", URLEncoder.encode(item.getChannelName(), "UTF-8"))
                    .replace("{date}", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date));
        } catch (Exception e) {
            return null;
        }
    }

    /** One channel's guide for one date: from the EPG cache, else fetched and kept there. */
    public ArrayList<EpgEntry> fetchEpg(String url) {
        File cache = new File(PathConstants.epgCacheDir, Integer.toHexString(url.hashCode()) + ".json");
        String json = ErrorReporter.readFile(cache.getPath());
        // readFile gives "" for a missing file, so any cached text wins, whatever its age, and the
        // network is used only without a cache file.
        boolean cached = !json.isEmpty();
        if (!cached) {
            json = ErrorReporter.fetchUrl(url);
        }
        try {
            // Expects an object with an epg_data array whose entries have start and end. A missing
            // title becomes "", and a null body from a failed fetch throws here, so the method
            // returns null.
            JSONArray data = new JSONObject(json).getJSONArray("epg_data");
            ArrayList<EpgEntry> epg = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject entry = data.getJSONObject(i);
                epg.add(new EpgEntry(entry.getString("start"), entry.getString("end"), entry.optString("title")));
            }
            // Only a body that parsed is cached, so a bad response is fetched again the next time.
            if (!cached) {
                writeFile(cache, json);
            }
            return epg;
        } catch (Exception e) {
            return null;
        }
    }

    public static void writeFile(File file, String text) {
        // Replaces the whole file; a failure is only logged.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            android.util.Log.e(TAG, "not written: " + file, e);
        }
    }

    /** Plays the previous (-1) or next (1) channel, as 换台反转 and 跨选分类 say. */
    public void stepChannel(int direction) {
        // 换台反转 swaps the direction of both keys.
        if (Hawk.get("live_channel_reverse", false)) {
            direction = -direction;
        }
        int group = ChannelGroupPopup.playingGroup;
        ArrayList<LiveChannelItem> channels = channelGroupPopup.getChannels(group);
        if (channels.isEmpty()) {
            return;
        }
        int channel = ChannelGroupPopup.playingChannel + direction;
        // Stepping off either end wraps within the group: with 10 channels, -1 becomes 9 and 10
        // becomes 0.
        if (channel < 0 || channel >= channels.size()) {
            channel = (channel + channels.size()) % channels.size();
            // 跨选分类 moves instead to the nearest group in that direction that has channels,
            // wrapping over the group list. It enters at the first channel going down or the last
            // going up.
            if (Hawk.get("live_cross_group", false)) {
                int count = liveChannelGroupList.size();
                for (int step = 1; step < count; step++) {
                    // The double modulo keeps the result in 0..count-1 when the step is negative:
                    // group 0, direction -1 and count 5 give 4.
                    int next = ((group + direction * step) % count + count) % count;
                    ArrayList<LiveChannelItem> nextChannels = channelGroupPopup.getChannels(next);
                    if (!nextChannels.isEmpty()) {
                        group = next;
                        channel = direction > 0 ? 0 : nextChannels.size() - 1;
                        break;
                    }
                }
            }
        }
        playChannel(group, channel, false, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                channelGroupPopup.restorePlayingState();
                return true;
            case KeyEvent.KEYCODE_MENU:
                settingDialog.refreshSettings();
                return true;
            case KeyEvent.KEYCODE_BACK:
                // Quick_exit closes the screen at once; otherwise ExitDialog asks first.
                if (Hawk.get("Quick_exit", false)) {
                    finish();
                } else {
                    new ExitDialog(this).show();
                }
                return true;
            // Up plays the previous channel and down the next, unless 换台反转 swaps them.
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_CHANNEL_UP:
                stepChannel(-1);
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_CHANNEL_DOWN:
                stepChannel(1);
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Left and right open the seek bar only while a channel plays.
                if (appState.currentChannel != null) {
                    progressPanel.showForChannel(appState.currentChannel);
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /** 后台小窗: leaving the app while a channel plays continues it in picture-in-picture. */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Picture-in-picture needs API 26 or later; the setting is on by default.
        if (Hawk.get("pic_in_pic", true) && appState.currentChannel != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            enterPictureInPictureMode(new PictureInPictureParams.Builder().build());
        }
    }
}
