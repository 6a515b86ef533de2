/*
 * Shows the live-TV settings panel as a popup at the trailing edge of the player, with one list of
 * setting groups and one list of the chosen group's items, both driven by the D-pad. The
 * constructor builds ten groups into livePlayActivity.liveSettingGroups and restores their marks
 * from Hawk. refreshSettings fills the two per-channel groups, reselects group 0 and posts
 * showRunnable, which waits for both lists to settle before sizing and showing the window. onKey
 * moves the static focus and selection indexes, calling onGroupSelected when the group changes and
 * onItemSelected on ENTER, which applies the choice to the player or to Hawk. Every interaction
 * reposts dismissRunnable, so the panel closes after a spell without input.
 */
package androidx.base.livedialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.github.tvbox.osc.bean.LiveChannelGroup;
import com.github.tvbox.osc.bean.LiveChannelItem;
import com.github.tvbox.osc.bean.LiveSettingGroup;
import com.github.tvbox.osc.bean.LiveSettingItem;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.tv.CustomView.CustomRecyclerView;
import com.orhanobut.hawk.Hawk;
import com.player.qianx.R;

import androidx.base.data.AppDataHolder;
import androidx.base.player.PlayerConfig;
import androidx.base.epg.ToastUtils;
import androidx.base.epg.UiDimens;
import androidx.base.live.LiveSettingGroupAdapter;
import androidx.base.live.LiveSettingItemAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

/**
 * 直播设置弹窗
 */
public class LiveSettingDialog implements View.OnKeyListener {

    /**
     * Static, so every instance shares them and they keep their values when the dialog is rebuilt.
     * focusColumn is 1 while the group list has focus and 0 while the item list has it, and it
     * starts at 1. selectedGroup and selectedItem are positions in the group list and in the
     * current group's item list, and onItemSelected branches on selectedGroup.
     */
    public static int focusColumn = 1, selectedGroup, selectedItem;

    public PopupWindow popupWindow;
    public LivePlayActivity livePlayActivity;
    public CustomRecyclerView groupView, itemView;
    public LinearLayout leftLayout, rightLayout, leftHeightLayout, rightHeightLayout;
    public View rootView;
    public LiveSettingGroupAdapter groupAdapter;
    public LiveSettingItemAdapter itemAdapter;
    public ColorThemeDialog themeDialog;
    public DnsSelectDialog dohDialog;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the dialog, so all
     * runnables below run there. Because every timer goes through this one handler,
     * removeCallbacks can cancel a pending dismiss before a new one is posted.
     */
    public final Handler handler = new Handler();
    /**
     * Fires when the inactivity timer runs out; the null and isShowing checks let it run
     * harmlessly if the window was never built or is already closed.
     */
    public final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    };

    /**
     * Self-reposting show step: while either list is scrolling or in the middle of a layout pass
     * it retries later; otherwise it sizes both columns, shows the window and starts the 10-second
     * dismiss timer.
     */
    public final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            if (!groupView.isScrolling() && !itemView.isScrolling() && !groupView.isComputingLayout() && !itemView.isComputingLayout()) {
            	// 手动设置面板宽高
                TextView tmp = new TextView(livePlayActivity);
                // The scratch TextView takes the UI text size in pixels, so each measured width
                // follows UiDimens.textSize: each column is as wide as its fixed sample string at
                // that size.
                tmp.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiDimens.textSize);
                ViewGroup.LayoutParams rightParams = rightLayout.getLayoutParams();
                rightParams.width = (int) tmp.getPaint().measureText("设置主菜单的宽2");
                rightLayout.setLayoutParams(rightParams);
                ViewGroup.LayoutParams leftParams = leftLayout.getLayoutParams();
                leftParams.width = (int) tmp.getPaint().measureText("设置子菜单的宽2");
                leftLayout.setLayoutParams(leftParams);
                ViewGroup.LayoutParams leftHeightParams = leftHeightLayout.getLayoutParams();
                // Both height wrappers get the same panelHeight, so the two columns line up.
                leftHeightParams.height = UiDimens.panelHeight;
                leftHeightLayout.setLayoutParams(leftHeightParams);
                ViewGroup.LayoutParams rightHeightParams = rightHeightLayout.getLayoutParams();
                rightHeightParams.height = UiDimens.panelHeight;
                rightHeightLayout.setLayoutParams(rightHeightParams);

                // 首次展示时创建popupWindow
                View parent = rootView;
                // The window is built once and then reused. On this first call the parent becomes
                // the activity's video view; on later calls rootView is passed as the parent to
                // showAtLocation.
                if (popupWindow == null) {
                    popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // PopupWindow only closes on outside touches when it has a background
                    // drawable; a transparent one keeps the layout's own look.
                    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    popupWindow.setFocusable(true);
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setClippingEnabled(false);
                    popupWindow.update();
                    parent = livePlayActivity.videoView;
                }

                // These flags are applied on every show, so a reused window behaves like a new
                // one; focusable is what lets rootView receive the keys that onKey handles.
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setClippingEnabled(false);
                popupWindow.update();

                if (!popupWindow.isShowing()) {
                    // 如果未处于展示中，才动画
                    popupWindow.setAnimationStyle(R.style.Set_Group_PopupAnimation);
                }

                // The bar is hidden only when it is visible and auto-hide is on; the hide is
                // posted, so it runs after this show has finished.
                if (livePlayActivity.controlLayout.getVisibility() == View.VISIBLE && livePlayActivity.controlAutoHide) {
                    // 显示主菜单的时候，隐藏底部栏
                	handler.post(livePlayActivity.hideControlRunnable);
                }

                // END | CENTER_VERTICAL with zero offsets pins the panel to the trailing edge,
                // vertically centred; the window is MATCH_PARENT tall and WRAP_CONTENT wide.
                popupWindow.showAtLocation(parent, Gravity.END | Gravity.CENTER_VERTICAL, 0, 0);

                // 如果另一个界面还在展示，隐藏掉
                if (LivePlayActivity.channelGroupPopup.popupWindow != null && LivePlayActivity.channelGroupPopup.popupWindow.isShowing()) {
                	// The channel-list popup is closed so that only one of the two panels is up;
                	// its hide is posted in the same way as the control bar's.
                	handler.post(LivePlayActivity.channelGroupPopup.hidePopupRunnable);
                }

                handler.removeCallbacks(dismissRunnable);
                // The pending dismiss is removed before a new one is posted, so there is only ever
                // one timer and it counts from the latest show.
                handler.postDelayed(dismissRunnable, 10 * 1000);
            } else {
            	// Reposts itself after 100 ms; there is no retry limit, so it keeps polling until
            	// both lists are idle.
            	handler.postDelayed(this, 100);
            }
        }
    };

    /**
     * Inflates the two-column layout, wires each list to its adapter and its scroll and click
     * listeners, and rebuilds the activity's setting groups. It must run before refreshSettings or
     * onGroupSelected read liveSettingGroups.
     */
    public LiveSettingDialog(LivePlayActivity livePlayActivity) {
        this.livePlayActivity = livePlayActivity;
        rootView = LayoutInflater.from(livePlayActivity).inflate(R.layout.dialog_set_group, null);
        groupView = rootView.findViewById(R.id.mSettingGroupView);
        itemView = rootView.findViewById(R.id.mSettingItemView);
        leftLayout = rootView.findViewById(R.id.mSetGroupLeftLayout);
        rightLayout = rootView.findViewById(R.id.mSetGroupRightLayout);
        leftHeightLayout = rootView.findViewById(R.id.mSetGroupLeftHeight);
        rightHeightLayout = rootView.findViewById(R.id.mSetGroupRightHeight);
        // Set on the root view, which holds focus inside the focusable popup and so receives the
        // D-pad events.
        rootView.setOnKeyListener(this);
        groupAdapter = new LiveSettingGroupAdapter(livePlayActivity);
        groupView.setAdapter(groupAdapter);
        groupView.addOnScrollListener(new SettingGroupScrollListener(this));
        groupAdapter.setOnItemClickListener(new SettingGroupClickListener(this));
        itemAdapter = new LiveSettingItemAdapter(livePlayActivity);
        itemView.setAdapter(itemAdapter);
        itemView.addOnScrollListener(new SettingItemScrollListener(this));
        itemAdapter.setOnItemClickListener(new SettingItemClickListener(this));

        ArrayList<String> groups = new ArrayList<>(Arrays.asList("线路选择", "画面比例", "解码方式", "超时换源", "分类管理", "订阅配置", "显示设置", "偏好设置", "其他设置", "相关信息"));
        // Each label pairs with the items list added at the same position below. For example,
        // scaleItems sits at index 1 beside "画面比例", and aboutItems sits at index 9 beside "相关信息".
        ArrayList<ArrayList<String>> items = new ArrayList<>();
        // Groups 0 and 4 start empty here; refreshSettings replaces them with the current
        // channel's source names and with the channel groups.
        ArrayList<String> sourceItems = new ArrayList<>();
        ArrayList<String> scaleItems = new ArrayList<>(Arrays.asList("默认", "16:9", "4:3", "填充", "原始", "裁剪"));
        ArrayList<String> playerItems = new ArrayList<>(Arrays.asList("系统解码", "IJK硬解", "IJK软解", "EXO解码", "阿里解码"));
        ArrayList<String> timeoutItems = new ArrayList<>(Arrays.asList("关闭", "5s", "10s", "15s", "20s", "25s", "30s"));
        ArrayList<String> channelItems = new ArrayList<>();
        ArrayList<String> liveURLItems = new ArrayList<>(Arrays.asList("列表订阅", "EPG订阅", "UserAgent"));
        ArrayList<String> displayItems = new ArrayList<>(Arrays.asList("显示时间", "显示网速", "列表图标","底部图标","关闭EPG","关闭收藏","隐藏序号","画面锁定","回放标识"));
        ArrayList<String> preferenceItems = new ArrayList<>(Arrays.asList("解码记忆", "换台反转", "跨选分类", "关闭密码", "后台小窗", "开机自启","快速退出","开启时移"));
        ArrayList<String> otherItems = new ArrayList<>(Arrays.asList("渲染类型", "轨道切换", "安全DNS", "主题切换", "清除数据"));
        ArrayList<String> aboutItems = new ArrayList<>(Arrays.asList("媒体信息", "设备信息", "APP信息"));
        items.add(sourceItems);
        items.add(scaleItems);
        items.add(playerItems);
        items.add(timeoutItems);
        items.add(channelItems);
        items.add(liveURLItems);
        items.add(displayItems);
        items.add(preferenceItems);
        items.add(otherItems);
        items.add(aboutItems);
        // Clearing first keeps the activity's list at exactly ten groups when another dialog is
        // constructed.
        livePlayActivity.liveSettingGroups.clear();
        for (int i = 0; i < groups.size(); i++) {
            LiveSettingGroup liveSettingGroup = new LiveSettingGroup();
            ArrayList<LiveSettingItem> liveSettingItems = new ArrayList<>();
            liveSettingGroup.setGroupIndex(i);
            liveSettingGroup.setGroupName(groups.get(i));
            // Each item's index is its position within its own group; for example, "4:3" gets
            // index 2 in group 1.
            for (int j = 0; j < items.get(i).size(); j++) {
                LiveSettingItem liveSettingItem = new LiveSettingItem();
                liveSettingItem.setItemIndex(j);
                liveSettingItem.setItemName(items.get(i).get(j));
                liveSettingItems.add(liveSettingItem);
            }
            liveSettingGroup.setLiveSettingItems(liveSettingItems);
            livePlayActivity.liveSettingGroups.add(liveSettingGroup);
        }
        // The stored timeout is an item position, not a number of seconds. The default 2 marks
        // "10s", and a stored 0 marks "关闭", so the stored value must stay within 0 to 6.
        livePlayActivity.liveSettingGroups.get(3).getLiveSettingItems().get(Hawk.get("live_connect_timeout", 2)).setItemSelected(true);
        // 显示设置的初始化
        livePlayActivity.liveSettingGroups.get(6).getLiveSettingItems().get(0).setItemSelected(Hawk.get("live_show_time", false));
        // Each flag's default here equals the default onItemSelected uses when it flips the same
        // key, so the mark shown and the first toggle agree. The keys must match exactly as
        // written, character for character.
        livePlayActivity.liveSettingGroups.get(6).getLiveSettingItems().get(1).setItemSelected(Hawk.get("live_show_net_speed", false));
        livePlayActivity.liveSettingGroups.get(6).getLiveSettingItems().get(2).setItemSelected(Hawk.get("Hide_channel_logo", true));
        livePlayActivity.liveSettingGroups.get(6).getLiveSettingItems().get(3).setItemSelected(Hawk.get("Hide_bottom_logo", true));
        livePlayActivity.liveSettingGroups.get(6).getLiveSettingItems().get(4).setItemSelected(Hawk.get(" Close_epg", false));
        livePlayActivity.liveSettingGroups.get(6).getLiveSettingItems().get(5).setItemSelected(Hawk.get(" hide_favor", false));
        livePlayActivity.liveSettingGroups.get(6).getLiveSettingItems().get(6).setItemSelected(Hawk.get(" hide_number", false));
        livePlayActivity.liveSettingGroups.get(6).getLiveSettingItems().get(7).setItemSelected(Hawk.get(" Eye_Protection_Mode", true));
        livePlayActivity.liveSettingGroups.get(6).getLiveSettingItems().get(8).setItemSelected(Hawk.get(" Playback_ID", false));

        // 偏好设置初始化
        livePlayActivity.liveSettingGroups.get(7).getLiveSettingItems().get(0).setItemSelected(Hawk.get("pl_memory_set_select", false));
        // The preference flags follow the same rule: the same keys and defaults as the toggles in
        // onItemSelected case 7.
        livePlayActivity.liveSettingGroups.get(7).getLiveSettingItems().get(1).setItemSelected(Hawk.get("live_channel_reverse", false));
        livePlayActivity.liveSettingGroups.get(7).getLiveSettingItems().get(2).setItemSelected(Hawk.get("live_cross_group", false));
        livePlayActivity.liveSettingGroups.get(7).getLiveSettingItems().get(3).setItemSelected(Hawk.get("live_skip_password", false));
        livePlayActivity.liveSettingGroups.get(7).getLiveSettingItems().get(4).setItemSelected(Hawk.get("pic_in_pic", true));
        livePlayActivity.liveSettingGroups.get(7).getLiveSettingItems().get(5).setItemSelected(Hawk.get("boot_start", false));
        livePlayActivity.liveSettingGroups.get(7).getLiveSettingItems().get(6).setItemSelected(Hawk.get("Quick_exit", false));
        livePlayActivity.liveSettingGroups.get(7).getLiveSettingItems().get(7).setItemSelected(Hawk.get("Time_shift_on", true));

    }

    /**
     * Loads the chosen group's items into the item list and, while a channel is playing, marks its
     * current state and places the item cursor. A group of -1 means no group and is ignored.
     */
    public final void onGroupSelected(int group) {
        if (group == -1) {
            return;
        }
        groupAdapter.setSelectedIndex(group);
        itemAdapter.setNewData(livePlayActivity.liveSettingGroups.get(group).getLiveSettingItems());

        // With nothing playing, no state is marked, the list is not scrolled and the dismiss timer
        // is not restarted.
        if (!livePlayActivity.isChannelPlaying()) {
            // The item index still starts at 0, so ENTER acts on this group's first item.
            selectedItem = 0;
            return;
        }

        int index;
        switch (group) {
            case 0:
            	// Groups 0 and 1 mark the item at the channel's current source index and at the
            	// player's scale index. Groups 0 to 3 are single-choice lists and call selectItem
            	// with true, true.
            	index = LivePlayActivity.appState.currentChannel.getSourceIndex();
                itemAdapter.selectItem(index, true, true);
                break;
            case 1:
            	index = livePlayActivity.playerConfig.getScale();
                itemAdapter.selectItem(index, true, true);
                break;
            case 2:
                PlayerConfig playerConfig = livePlayActivity.playerConfig;
                // 获取播放器配置
                index = 1;
                try {
                    // With decoder memory on, the "pl" value from the player config is used;
                    // otherwise the global "play_type", which also defaults to 1.
                    boolean playerRecord = Hawk.get("pl_memory_set_select",false);
                    if(playerRecord){
                        index = playerConfig.config.getInt("pl");
                    }else {
                        index = Hawk.get("play_type",1);
                    }
                } catch (JSONException e) {
                }
                itemAdapter.selectItem(index, true, true);
                break;
            case 4:
                // Marks each channel group whose getIsRemove is true. Item i is taken to stand for
                // channelGroups.get(i), which is how refreshSettings builds group 4.
                for (int i = 0; i < livePlayActivity.channelGroups.size(); i++) {
                    boolean hidden = livePlayActivity.channelGroups.get(i).getIsRemove();
                    itemAdapter.selectItem(i, hidden, false);
                }
                break;
            default:
                break;
        }
        // 当二级列表获取焦点且不在播放源选择时，重置0
        if (group == 0) {
            // 重置播放源列表焦点
            itemView.scrollToItem(Math.max(0, LivePlayActivity.appState.currentChannel.getSourceIndex() - 4));
            // The list was scrolled to four rows before the current source, clamped at 0 (source 6
            // scrolls to row 2, source 2 to row 0), and the cursor is put on the source itself.
            selectedItem = LivePlayActivity.appState.currentChannel.getSourceIndex();
        } else {
            // Every other group starts at the top with the cursor on its first item.
            itemView.scrollToItem(0);
            selectedItem = 0;
        }

        // Restarts the 10-second inactivity timer after each group change.
        handler.removeCallbacks(dismissRunnable);
        handler.postDelayed(dismissRunnable, 10 * 1000);
    }

    /**
     * Applies item position item in group selectedGroup. Groups 0 to 3 replace the current choice,
     * 4, 6 and 7 flip a stored boolean, and 5, 8 and 9 create other dialogs.
     */
    public final void onItemSelected(int item) {
        // The highlight moves for single-choice groups before any channel check, so it changes
        // even when cases 0 to 2 then do nothing because no channel is current.
        if (selectedGroup < 4) {
            itemAdapter.selectItem(item, true, true);
        }
        // 点击后，设置选中状态
        boolean newState;
        switch (selectedGroup) {
            case 0:
                if (LivePlayActivity.appState.currentChannel == null) {
                    break;
                }
                // The new source index is stored on the channel first, so the playChannel call on
                // the playing group and channel picks up that source.
                LivePlayActivity.appState.currentChannel.setSourceIndex(item);
                // 模拟切换播放源的时候的操作
                this.livePlayActivity.playChannel(ChannelGroupPopup.playingGroup, ChannelGroupPopup.playingChannel, true, false);
                break;
            case 1:
                if (LivePlayActivity.appState.currentChannel == null) {
                    break;
                }
                livePlayActivity.playerConfig.setScale(item, livePlayActivity.videoView);
                break;
            case 2:
                if (LivePlayActivity.appState.currentChannel == null) {
                    break;
                }
                // Order matters: the old player is released, then the new decoder type is applied,
                // then the same URL is set and playback started.
                livePlayActivity.videoView.release();
                // 修改设置
                livePlayActivity.playerConfig.setPlayType(item, livePlayActivity.videoView, LivePlayActivity.appState.currentChannel.getUrl());
                // 重新播放
                livePlayActivity.setVideoUrl(LivePlayActivity.appState.currentChannel.getUrl());
                livePlayActivity.videoView.start();
                // 清除已保存的轨道选择
                Hawk.delete("videoSelected");
                Hawk.delete("audioSelected");
                Hawk.delete("subSelected");
                Hawk.delete("subSwitch");
                Hawk.delete("lastSubSelected");
                LivePlayActivity.loadingView.setVisibility(View.GONE);
                break;
            case 3:
                // 设置超时换源的参数
            	Hawk.put("live_connect_timeout", item);
                break;
            case 4:
                String message;
                // The new state is the opposite of the row's current mark, read from the adapter's
                // static item list at the same position.
                newState = !LiveSettingItemAdapter.itemList.get(item).isItemSelected();
                LiveChannelGroup channelGroup = livePlayActivity.channelGroups.get(item);
                if (newState) {
                    message = livePlayActivity.channelGroups.get(item).getGroupName() + "已移除";
                    ToastUtils.showToast(message, Toast.LENGTH_SHORT);
                } else {
                    message = livePlayActivity.channelGroups.get(item).getGroupName() + "已显示";
                    ToastUtils.showToast(message, Toast.LENGTH_SHORT);
                }
                // The key joins the group index and name; for example, group 3 named "News" gives
                // "GROUP_REMOVE/3-News". Renaming or reordering a group therefore gives it a
                // different key.
                Hawk.put("GROUP_REMOVE/" + channelGroup.getGroupIndex() + "-" + channelGroup.getGroupName(), newState);
                channelGroup.setIsRemove(newState);
                itemAdapter.selectItem(item, newState, false);
                // The channel lists are then rebuilt with the new hidden state.
                livePlayActivity.refreshChannelGroups(true);
                break;
            case 5:
                switch (item) {
                    case 0:
                        LiveUrlDialog liveUrlDialog = new LiveUrlDialog(livePlayActivity);
                        liveUrlDialog.show();
                        // 定位到上次选择的位置
                        int liveFirstSelected = Hawk.get("LivefirstSelected", 0);
                        // The saved position is applied only when the dialog built its grid and
                        // has at least one address; the EPG and UserAgent cases below follow the
                        // same pattern.
                        if (liveUrlDialog.urlGridView != null && liveUrlDialog.addressList.size() > 0) {
                            liveUrlDialog.urlGridView.scrollToItem(liveFirstSelected);
                        }
                        break;
                    case 1:
                        ChannelCatalog epgDialog = new ChannelCatalog(livePlayActivity);
                        epgDialog.show();
                        // 定位到上次选择的位置
                        int epgFirstSelected = Hawk.get("EpgfirstSelected", 0);
                        if (epgDialog.epgGridView != null && epgDialog.epgList.size() > 0) {
                            epgDialog.epgGridView.scrollToItem(epgFirstSelected);
                        }
                        break;
                    case 2:
                        UserAgentDialog ua_dialog = new UserAgentDialog(livePlayActivity);
                        ua_dialog.show();
                        // 定位到上次选择的位置
                        int uaFirstSelected = Hawk.get("UafirstSelected", 0);
                        if (ua_dialog.uaGridView != null && ua_dialog.uaList.size() > 0) {
                            ua_dialog.uaGridView.scrollToItem(uaFirstSelected);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 6:
                switch (item) {
                    case 0:
                        // Each toggle flips the stored value using the same default as the
                        // constructor. With nothing stored, the first press on "显示时间" stores true,
                        // and on "列表图标" (default true) stores false.
                        newState = !Hawk.get("live_show_time",false);
                        Hawk.put("live_show_time",newState);
                        // Time and net-speed overlays are updated at once; the flags without an
                        // update call take effect wherever their key is read.
                        livePlayActivity.updateTimeDisplay();
                        break;
                    case 1:
                        newState = !Hawk.get("live_show_net_speed",false);
                        Hawk.put("live_show_net_speed",newState);
                        livePlayActivity.updateNetSpeedDisplay();
                        break;
                    case 2:
                        newState = !Hawk.get("Hide_channel_logo",true);
                        Hawk.put("Hide_channel_logo",newState);
                        break;
                    case 3:
                        newState = !Hawk.get("Hide_bottom_logo",true);
                        Hawk.put("Hide_bottom_logo",newState);
                        break;
                    case 4:
                        newState = !Hawk.get(" Close_epg",false);
                        Hawk.put(" Close_epg",newState);
                        break;
                    case 5:
                        newState = !Hawk.get(" hide_favor",false);
                        Hawk.put(" hide_favor",newState);
                        // Showing favourites inserts a "我的收藏" group, built from AppDataHolder's
                        // favourite channels, at position 0; hiding them removes position 0, which
                        // relies on that group being first whenever favourites are shown.
                        if(!newState){
                            LiveChannelGroup favorites = new LiveChannelGroup();
                            favorites.setGroupName("我的收藏");
                            favorites.setLiveChannels((ArrayList<LiveChannelItem>)AppDataHolder.getInstance().favorChannels);
                            livePlayActivity.liveChannelGroupList.add(0,favorites);
                        }else{
                            livePlayActivity.liveChannelGroupList.remove(0);
                        }
                        // The channel popup's group list is refreshed with the changed list.
                        LivePlayActivity.channelGroupPopup.groupAdapter.updateGroups(livePlayActivity.liveChannelGroupList);
                        // The playing group's index moved with 我的收藏; find the playing channel again.
                        livePlayActivity.refreshChannelGroups(true);
                        break;
                    case 6:
                        newState = !Hawk.get(" hide_number",false);
                        Hawk.put(" hide_number",newState);
                        break;
                    case 7:
                        newState = !Hawk.get(" Eye_Protection_Mode",true);
                        Hawk.put(" Eye_Protection_Mode",newState);
                        break;
                    case 8:
                        newState = !Hawk.get(" Playback_ID",false);
                        Hawk.put(" Playback_ID",newState);
                        livePlayActivity.updatePlaybackMark();
                         break;
                    default:
                        // An item outside the list leaves newState false, so that row ends up
                        // unmarked.
                        newState = false;
                        break;
                }
                // The row's mark is set from newState, the same value just stored.
                itemAdapter.selectItem(item, newState, false);
                break;
            case 7:
                switch (item) {
                    case 0:
                        newState = !Hawk.get("pl_memory_set_select",false);
                        Hawk.put("pl_memory_set_select",newState);
                        break;
                    case 1:
                        newState = !Hawk.get("live_channel_reverse",false);
                        Hawk.put("live_channel_reverse",newState);
                        break;
                    case 2:
                        newState = !Hawk.get("live_cross_group",false);
                        Hawk.put("live_cross_group",newState);
                        break;
                    case 3:
                        newState = !Hawk.get("live_skip_password",false);
                        Hawk.put("live_skip_password",newState);
                        break;
                    case 4:
                        newState = !Hawk.get("pic_in_pic",true);
                        Hawk.put("pic_in_pic",newState);
                        break;
                    case 5:
                        newState = !Hawk.get("boot_start",false);
                        Hawk.put("boot_start",newState);
                        break;
                    case 6:
                        newState = !Hawk.get("Quick_exit",false);
                        Hawk.put("Quick_exit",newState);
                        break;
                    case 7:
                        newState = !Hawk.get("Time_shift_on",true);
                        Hawk.put("Time_shift_on",newState);
                        break;
                    default:
                        newState = false;
                        break;
                }
                // As in group 6, the mark follows the value just written to Hawk.
                itemAdapter.selectItem(item, newState, false);
                break;
            case 8:
                switch (item) {
                    case 0:
                        RenderThemeDialog render_dialog = new RenderThemeDialog(livePlayActivity);
                        render_dialog.show();
                        // 定位到上次选择的位置
                        int first = Hawk.get("play_render", 0);
                        if (render_dialog.gridView != null) {
                            render_dialog.gridView.scrollToItem(first);
                            render_dialog.gridView.setSelection(first);
                        }
                        break;
                    case 1:
                        // TrackDialog is only constructed here, with the video view; no other call
                        // is made on it.
                        new TrackDialog(livePlayActivity,livePlayActivity.videoView);
                        break;
                    case 2:
                        dohDialog = new DnsSelectDialog(livePlayActivity);
                        dohDialog.show();
                        // 定位到上次选择的位置
                     	int lastDns = Hawk.get("doh_url", 0);
                    	if (dohDialog.dnsGridView != null) {
                            dohDialog.dnsGridView.scrollToItem(lastDns);
                            dohDialog.dnsGridView.setSelection(lastDns);
                        }
                        break;
                    case 3:
                        themeDialog = new ColorThemeDialog(livePlayActivity);
                        themeDialog.show();
                        // 定位到上次选择的位置
                        int last = Hawk.get("theme_select", 2);
                        if (themeDialog.gridView != null) {
                            themeDialog.gridView.scrollToItem(last);
                            themeDialog.gridView.setSelection(last);
                        }
                        break;
                    case 4:
                    CacheClearDialog cache_dialog = new CacheClearDialog(livePlayActivity);
                    cache_dialog.show();
                    break;
                    default:
                        break;
                }
                break;
            case 9:
                switch (item) {
                    case 0:
                        MediaInfoDialog media_dialog = new MediaInfoDialog(livePlayActivity);
                        media_dialog.show();
                        break;
                    case 1:
                        DeviceInfoDialog device_dialog = new DeviceInfoDialog(livePlayActivity);
                        device_dialog.show();
                        break;
                    case 2:
                        AppInfoDialog app_dialog = new AppInfoDialog(livePlayActivity);
                        app_dialog.show();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;

        }

        // Restarts the 10-second inactivity timer after each item action.
        handler.removeCallbacks(dismissRunnable);
        handler.postDelayed(dismissRunnable, 10 * 1000);
    }

    /**
     * Rebuilds the two groups that depend on the playing channel and on the channel groups,
     * reselects group 0 and then shows the panel.
     */
    public void refreshSettings() {
    	// 更新播放源列表的状态
    	LiveChannelItem currentChannel = LivePlayActivity.appState.currentChannel;
        // Without a current channel, group 0 keeps whatever items it had before.
        if (currentChannel != null) {
            ArrayList<LiveSettingItem> liveSettingItems = new ArrayList<>();
            ArrayList<String> sourceNames = currentChannel.getChannelSourceNames();
            for (int i = 0; i < sourceNames.size(); i++) {
                LiveSettingItem liveSettingItem = new LiveSettingItem();
                liveSettingItem.setItemIndex(i);
                liveSettingItem.setItemName(sourceNames.get(i));
                liveSettingItems.add(liveSettingItem);
            }
            livePlayActivity.liveSettingGroups.get(0).setLiveSettingItems(liveSettingItems);
            itemAdapter.setNewData(livePlayActivity.liveSettingGroups.get(0).getLiveSettingItems());
            // Marks the channel's current source in the rebuilt list.
            itemAdapter.selectItem(LivePlayActivity.appState.currentChannel.getSourceIndex(), true, true);
        }

    	// 更新是否隐藏的状态
    	List<LiveChannelGroup> channelGroups = livePlayActivity.channelGroups;
    	// Group 4 is rebuilt on every refresh, so its order and marks follow
    	// livePlayActivity.channelGroups; onItemSelected case 4 relies on item i being
    	// channelGroups.get(i).
    	ArrayList<LiveSettingItem> liveSettingItems = new ArrayList<>();
        for (int i = 0; i < channelGroups.size(); i++) {
            LiveSettingItem liveSettingItem = new LiveSettingItem();
            liveSettingItem.setItemIndex(i);
            liveSettingItem.setItemName(channelGroups.get(i).getGroupName());
            liveSettingItem.setItemSelected(channelGroups.get(i).getIsRemove());
            liveSettingItems.add(liveSettingItem);
        }
        livePlayActivity.liveSettingGroups.get(4).setLiveSettingItems(liveSettingItems);
        // This leaves group 4 in the item list only until onGroupSelected(0) below switches back
        // to group 0's items.
        itemAdapter.setNewData(livePlayActivity.liveSettingGroups.get(4).getLiveSettingItems());

        // 刷新主菜单的状态
        groupAdapter.setNewData(livePlayActivity.liveSettingGroups);
        // 刷新播放设置菜单的状态
        onGroupSelected(0);
        // The group list is scrolled back to its first row to match the reselected group 0.
        groupView.scrollToItem(0);
        // 等列表不再滚动和布局后再展示弹窗
        handler.post(showRunnable);

        handler.removeCallbacks(dismissRunnable);
        // The opening timeout is 20 seconds; it replaces the 10-second one that onGroupSelected
        // just posted, and later key presses fall back to 10.
        handler.postDelayed(dismissRunnable, 20 * 1000);
    }

	/**
	 * D-pad handler for the popup: UP and DOWN move within the focused column and wrap around at
	 * both ends, LEFT and RIGHT switch columns, and CENTER or ENTER applies the item under the
	 * cursor.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down events are handled. Every key-down restarts the auto-dismiss timer before
        // the switch, because every handled case returns early.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            handler.removeCallbacks(dismissRunnable);
            handler.postDelayed(dismissRunnable, 10 * 1000);
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP: {
                    // Column 0 is the item list and column 1 the group list.
                    if (focusColumn == 0) {
                        // 当前焦点在二级列表
                        if (selectedItem > 0) {
                            selectedItem--;
                            // Both the old and the new row are notified, so the adapter redraws
                            // the moved highlight.
                            itemAdapter.notifyItemChanged(selectedItem + 1);
                            itemAdapter.notifyItemChanged(selectedItem);
                            itemView.smoothScrollToItem(selectedItem);
                        } else {
                            // UP on the first item wraps to the last one, jumping there with
                            // scrollToItem instead of a smooth scroll.
                            selectedItem = itemAdapter.getItemCount() - 1;
                            itemAdapter.notifyItemChanged(0);
                            itemAdapter.notifyItemChanged(selectedItem);
                            itemView.scrollToItem(selectedItem);
                        }
                        itemAdapter.setSelectedIndex(selectedItem);

                    } else if (focusColumn == 1) {
                        // 当前焦点在一级列表
                        if (selectedGroup > 0) {
                            selectedGroup--;
                            groupAdapter.notifyItemChanged(selectedGroup + 1);
                            groupAdapter.notifyItemChanged(selectedGroup);
                            groupView.smoothScrollToItem(selectedGroup);
                        } else {
                            // With ten groups, UP on group 0 wraps to group 9; onGroupSelected
                            // then loads group 9's items and resets selectedItem.
                            selectedGroup = groupAdapter.getItemCount() - 1;
                            groupAdapter.notifyItemChanged(0);
                            groupAdapter.notifyItemChanged(selectedGroup);
                            groupView.scrollToItem(selectedGroup);
                        }
                        onGroupSelected(selectedGroup);
                    }
                    return true;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    if (focusColumn == 0) {
                        // 当前焦点在二级列表
                        if (selectedItem < itemAdapter.getItemCount() - 1) {
                            selectedItem++;
                            itemAdapter.notifyItemChanged(selectedItem - 1);
                            itemAdapter.notifyItemChanged(selectedItem);
                            itemView.smoothScrollToItem(selectedItem);
                        } else {
                            // DOWN on the last item wraps to the first; the last row is notified
                            // so its highlight clears.
                            selectedItem = 0;
                            itemAdapter.notifyItemChanged(itemAdapter.getItemCount() - 1);
                            itemAdapter.notifyItemChanged(selectedItem);
                            itemView.scrollToItem(selectedItem);
                        }
                        itemAdapter.setSelectedIndex(selectedItem);
                    } else if (focusColumn == 1) {
                        // 当前焦点在一级列表
                        if (selectedGroup < groupAdapter.getItemCount() - 1) {
                            selectedGroup++;
                            groupAdapter.notifyItemChanged(selectedGroup - 1);
                            groupAdapter.notifyItemChanged(selectedGroup);
                            groupView.smoothScrollToItem(selectedGroup);
                        } else {
                            selectedGroup = 0;
                            // DOWN on the last group wraps back to group 0, again redrawing both
                            // rows.
                            groupAdapter.notifyItemChanged(groupAdapter.getItemCount() - 1);
                            groupAdapter.notifyItemChanged(selectedGroup);
                            groupView.scrollToItem(selectedGroup);
                        }
                        onGroupSelected(selectedGroup);
                    }
                    return true;
                }
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    // LEFT moves focus from the group column (1) to the item column (0); in the
                    // item column it changes nothing but is still consumed.
                    if (focusColumn == 1) {
                        focusColumn--;
                        groupAdapter.notifyItemChanged(selectedGroup);
                        itemAdapter.notifyItemChanged(selectedItem);
                    }
                    return true;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    // RIGHT moves focus back from the item column to the group column; both
                    // current rows are redrawn so the focus highlight moves.
                    if (focusColumn == 0) {
                        focusColumn++;
                        groupAdapter.notifyItemChanged(selectedGroup);
                        itemAdapter.notifyItemChanged(selectedItem);
                    }
                    return true;
                }
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER: {
                    // In the group column ENTER is consumed and ignored, since moving UP or DOWN
                    // there already selects the group.
                    if (focusColumn == 0) {
                        onItemSelected(selectedItem);
                    }
                    return true;
                }
            }
        }
        // Key-up events and keys not handled above get this far, and they are passed on unhandled.
        return false;
	}
}
