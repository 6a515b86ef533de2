/*
 * Robolectric tests of how the live list text becomes groups and channels, and of using the player
 * by keys. They cover favourites, hidden and locked groups, several sources per channel, channel
 * numbers, the url and User-Agent that play, the bottom bar, channel switching, panels, the source
 * timeout and the cached list. start replaces "@" with the server base plus "/" and puts "ok" only
 * at /a1, /a2 and /b1, so /b2, /c1, /d1 and /dead answer 404. playing() reports the popup's
 * playing group and channel as "group/channel", where the first list group's first channel reads
 * "1/0".
 */
package com.player.qianx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.github.tvbox.osc.bean.LiveChannelGroup;
import com.github.tvbox.osc.bean.LiveChannelItem;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import androidx.base.epg.ToastUtils;
import androidx.base.live.EpgInfoAdapter;
import androidx.base.livedialog.ChannelGroupPopup;
import androidx.base.livedialog.ExitDialog;

import java.util.ArrayList;
import java.util.Arrays;
import xyz.doikki.videoplayer.player.VideoView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class LiveListTest {
    private String base;

    private LivePlayActivity start(String list) throws Exception {
        // Reusing base skips Harness.serve, which would clear files already put in the test, such
        // as the EPG in bottomBarShowsProgrammeAndReplayMark.
        base = base == null ? Harness.serve() : base;
        Harness.files.put("/list.txt", list.replace("@", base + "/"));
        for (String path : new String[]{"/a1", "/a2", "/b1"}) {
            Harness.files.put(path, "ok");
        }
        return Harness.start(base + "/list.txt");
    }

    /**
     * Indexes channelGroups, the groups as parsed, not liveChannelGroupList, which adds favourites
     * and drops hidden groups.
     */
    private LiveChannelItem channel(LivePlayActivity a, int group, int index) {
        return a.channelGroups.get(group).getLiveChannels().get(index);
    }

    private String playing() {
        return ChannelGroupPopup.playingGroup + "/" + ChannelGroupPopup.playingChannel;
    }

    private String press(LivePlayActivity a, int key) {
        Harness.key(a.getWindow().getDecorView(), key);
        return playing();
    }

    // Job: the list loads into the shown groups (locked, favourites, hidden, sources, numbers).
    @Test
    public void listLoadsIntoShownGroups() throws Exception {
        // These Hawk keys, used as they stand, make A2 a favourite and hide group C.
        Hawk.put("FAVOR" + "A-0/A2", true);
        Hawk.put("GROUP_REMOVE/2-C", true);
        // The two A1 lines merge into one channel with two sources, "#" gives A2 two urls, and
        // "B|1234" locks B with password 1234.
        LivePlayActivity a = start("A,#genre#\nA1,@a1\nA1,@a2\nA2,@b1#@b2\nB|1234,#genre#\nB1,@c1\nC,#genre#\nC1,@d1\n");
        ArrayList<String> shown = new ArrayList<>();
        for (LiveChannelGroup g : a.liveChannelGroupList) {
            shown.add(g.getGroupName());
        }
        // C is hidden, so only favourites, A and B show, while channelGroups still holds all 3
        // parsed groups.
        assertEquals(Arrays.asList("我的收藏", "A", "B"), shown);
        assertEquals(3, a.channelGroups.size());
        assertEquals(Arrays.asList(channel(a, 0, 1)), a.liveChannelGroupList.get(0).getLiveChannels());
        // Index 2 of the shown list is B.
        assertTrue(LivePlayActivity.channelGroupPopup.isGroupLocked(2));
        assertEquals("1234", a.channelGroups.get(1).getGroupPassword());
        LiveChannelItem a1 = channel(a, 0, 0);
        assertEquals(Arrays.asList("线路1", "线路2"), a1.getChannelSourceNames());
        assertEquals(Arrays.asList(base + "/a1", base + "/a2"), a1.getChannelUrls());
        assertEquals(Arrays.asList(base + "/b1", base + "/b2"), channel(a, 0, 1).getChannelUrls());
        // Numbers run across groups: A holds 1 and 2, so B1 is 3, and the hidden C's C1 is still
        // 4.
        assertEquals(3, channel(a, 1, 0).getChannelNum());
        assertEquals(4, channel(a, 2, 0).getChannelNum());
    }

    // Job: the first channel plays its url with the chosen User-Agent and shows in the bottom bar.
    @Test
    public void channelPlaysItsUrl() throws Exception {
        Hawk.put("ua_list", new ArrayList<>(Arrays.asList("TestUA")));
        Hawk.put("UafirstSelected", 1);
        LivePlayActivity a = start("A,#genre#\nA1,@a1\n");
        Harness.waitFor(() -> a.videoView.getCurrentPlayState() == VideoView.STATE_PLAYING);
        assertEquals("1/0", playing());
        assertEquals(channel(a, 0, 0), LivePlayActivity.appState.currentChannel);
        assertEquals(base + "/a1", a.videoView.getUrl());
        // Harness logs each request as "path User-Agent", so this proves the stream request itself
        // carried TestUA.
        assertTrue(Harness.requests.contains("/a1 TestUA"));
        assertEquals("1 A1", a.channelNumberView.getText() + " " + a.channelNameView.getText());
    }

    // Job: the bottom bar shows the programme on air, and the replay mark while a replay plays.
    @Test
    public void bottomBarShowsProgrammeAndReplayMark() throws Exception {
        Hawk.put(" Playback_ID", true);
        base = Harness.serve();
        Hawk.put("epg_list", new ArrayList<>(Arrays.asList(base + "/epg/{name}")));
        // P0's slot runs from 00:00 to 00:00, so the bar ends with P1, the 00:00–23:59 programme.
        Harness.files.put("/epg/A1", "{'epg_data':[{'start':'00:00','end':'00:00','title':'P0'},{'start':'00:00','end':'23:59','title':'P1'}]}");
        // "@PLTV/a1" becomes the server base plus "/PLTV/a1", a path that is not served.
        LivePlayActivity a = start("A,#genre#\nA1,@PLTV/a1\n");
        Harness.waitFor(() -> a.programView.getText().toString().endsWith("P1"));
        assertEquals(View.GONE, a.playbackMarkView.getVisibility());
        press(a, KeyEvent.KEYCODE_DPAD_CENTER);
        Harness.key(LivePlayActivity.channelGroupPopup.popupView, KeyEvent.KEYCODE_DPAD_RIGHT);
        Harness.waitFor(() -> EpgInfoAdapter.epgList.size() == 2);
        // Idling lets the guide grid lay out, so findViewHolderForAdapterPosition finds row 0 (P0)
        // to click.
        Harness.idleFor(100);
        LivePlayActivity.channelGroupPopup.epgInfoGrid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Harness.idleFor(100);
        assertEquals(View.VISIBLE, a.playbackMarkView.getVisibility());
        assertEquals("回看", a.playbackMarkView.getText().toString());
    }

    // Job: UP/DOWN and CHANNEL_UP/DOWN switch channels as 换台反转 and 跨选分类 say.
    @Test
    public void keysSwitchChannels() throws Exception {
        LivePlayActivity a = start("A,#genre#\nA1,@a1\nA2,@a2\nB,#genre#\nB1,@b1\n");
        // A has two channels, so DOWN goes A1→A2 and then wraps back to A1.
        assertEquals("1/1", press(a, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals("1/0", press(a, KeyEvent.KEYCODE_DPAD_DOWN));
        Hawk.put("live_channel_reverse", true);
        assertEquals("1/1", press(a, KeyEvent.KEYCODE_DPAD_UP));
        Hawk.put("live_channel_reverse", false);
        Hawk.put("live_cross_group", true);
        // With cross-group on, CHANNEL_DOWN goes from A1 to B1, then wraps from the last group to
        // A, and CHANNEL_UP goes from A1 back to B1.
        assertEquals("2/0", press(a, KeyEvent.KEYCODE_CHANNEL_DOWN));
        assertEquals("1/0", press(a, KeyEvent.KEYCODE_CHANNEL_DOWN));
        assertEquals("2/0", press(a, KeyEvent.KEYCODE_CHANNEL_UP));
        assertEquals(base + "/b1", a.videoView.getUrl());
    }

    // Job: OK, MENU, LEFT and BACK open the popup, settings, seek bar and ExitDialog; Quick_exit closes.
    @Test
    public void keysOpenPanelsAndExit() throws Exception {
        LivePlayActivity a = start("A,#genre#\nA1,@a1\n");
        // Each panel is dismissed before the next key, so the open panel does not take that key.
        press(a, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(LivePlayActivity.channelGroupPopup.popupWindow.isShowing());
        LivePlayActivity.channelGroupPopup.popupWindow.dismiss();
        press(a, KeyEvent.KEYCODE_MENU);
        assertTrue(LivePlayActivity.settingDialog.popupWindow.isShowing());
        LivePlayActivity.settingDialog.popupWindow.dismiss();
        press(a, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(LivePlayActivity.progressPanel.popupWindow.isShowing());
        LivePlayActivity.progressPanel.popupWindow.dismiss();
        press(a, KeyEvent.KEYCODE_BACK);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExitDialog);
        ShadowDialog.getLatestDialog().dismiss();
        Hawk.put("Quick_exit", true);
        // With Quick_exit set, a single BACK finishes the activity without the dialog.
        press(a, KeyEvent.KEYCODE_BACK);
        assertTrue(a.isFinishing());
    }

    // Job: 超时换源 moves a source that has not started to the next one, and leaves a playing one.
    @Test
    public void timeoutMovesToNextSource() throws Exception {
        Hawk.put("live_connect_timeout", 1);
        // /dead answers 404, so the first source never starts.
        LivePlayActivity a = start("A,#genre#\nA1,@dead#@a2\n");
        // Advancing the clock 5 s passes the timeout, so playback moves on to the second source,
        // /a2.
        Harness.idleFor(5000);
        Harness.waitFor(() -> a.videoView.getCurrentPlayState() == VideoView.STATE_PLAYING);
        assertEquals(base + "/a2", a.videoView.getUrl());
        // A further 10 s of playing leaves the source index at 1.
        Harness.idleFor(10000);
        assertEquals(1, LivePlayActivity.appState.currentChannel.getSourceIndex());
    }

    // Job: a start that cannot fetch the list loads the cached copy; with no copy an error toast.
    @Test
    public void startWithoutNetworkUsesCachedList() throws Exception {
        start("A,#genre#\nA1,@a1\n");
        // With files cleared, the list fetch answers 404, but the second start still yields A1.
        Harness.files.clear();
        LivePlayActivity again = Harness.start(base + "/list.txt");
        assertEquals("A1", channel(again, 0, 0).getChannelName());
        Hawk.put("live_url", base + "/none.txt");
        // A null url leaves the live_url just saved and skips the wait for groups, so the test
        // waits for the toast that mentions "频道列表".
        Harness.start(null);
        Harness.waitFor(() -> ToastUtils.toastText != null && ToastUtils.toastText.getText().toString().contains("频道列表"));
    }
}
