/*
 * Walks the settings menu by key events on a five-channel list in the groups 新闻 and 体育, where 一台
 * has two sources. start serves the list once per test instance, but each call starts a new
 * activity, so a second call in the same test shows what was saved. go steps to a group and an
 * item, and choose presses ENTER there. item and groups turn the menu and popup state into text
 * for the assertions.
 */
package com.player.qianx;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;

import android.view.View;

import com.github.tvbox.osc.bean.LiveChannelGroup;
import com.github.tvbox.osc.player.EXOmPlayer;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import androidx.base.live.LiveSettingItemAdapter;
import androidx.base.livedialog.LiveSettingDialog;
import xyz.doikki.videoplayer.player.VideoView;

@RunWith(RobolectricTestRunner.class)
public class SettingsMenuTest {
    /**
     * This is set by the first start in a test. JUnit makes a new instance for each test, so each
     * test serves its files afresh.
     */
    private String base;

    private LivePlayActivity start() throws Exception {
        if (base == null) {
            base = Harness.serve();
            // 一台 appears twice, so it becomes one channel with the two sources /a and /b, shown as
            // 线路1 and 线路2.
            Harness.files.put("/l", "新闻,#genre#\n一台," + base + "/a\n一台," + base + "/b\n二台," + base
                    + "/c\n四台," + base + "/e\n体育,#genre#\n三台," + base + "/d\n");
            // Every stream path gets a body, so requests for any channel are answered.
            for (String s : new String[]{"/a", "/b", "/c", "/d", "/e"}) Harness.files.put(s, "x");
        }
        LivePlayActivity a = Harness.start(base + "/l");
        Harness.waitFor(() -> a.videoView.getCurrentPlayState() == VideoView.STATE_PLAYING);
        return a;
    }

    private static void press(LivePlayActivity a, int code) {
        Harness.key(a.getWindow().getDecorView(), code);
    }

    private void choose(LivePlayActivity a, int g, int i) {
        Harness.key(go(a, g, i), KEYCODE_ENTER);
    }

    // MENU, then down to group g in the group column and to item i in the item column
    private View go(LivePlayActivity a, int g, int i) {
        press(a, KEYCODE_MENU);
        Harness.idleFor(300);
        // The rootView of the dialog opened by MENU takes all the following keys.
        View v = LivePlayActivity.settingDialog.rootView;
        Harness.key(v, KEYCODE_DPAD_RIGHT);
        for (int k = 0; k < g; k++) Harness.key(v, KEYCODE_DPAD_DOWN);
        Harness.key(v, KEYCODE_DPAD_LEFT);
        // Counting starts at selectedItem because the item column can open on a selected item
        // rather than at 0. When i is not past that item, no key is sent and focus stays where it
        // opened.
        for (int k = LiveSettingDialog.selectedItem; k < i; k++) Harness.key(v, KEYCODE_DPAD_DOWN);
        return v;
    }

    private static String item(int i) {
        // A ticked item reads with a "√" prefix, for example "√线路1".
        return (LiveSettingItemAdapter.itemList.get(i).isItemSelected() ? "√" : "") + LiveSettingItemAdapter.itemList.get(i).getItemName();
    }

    private static String groups(LivePlayActivity a) {
        StringBuilder s = new StringBuilder();
        // The names are joined by spaces, for example "我的收藏 新闻 体育".
        for (LiveChannelGroup g : a.liveChannelGroupList) s.append(g.getGroupName()).append(' ');
        return s.toString().trim();
    }

    /** MENU opens the menu; up/down move between groups (wrapping), left/right between columns. */
    @Test
    public void movesBetweenGroupsAndItems() throws Exception {
        LivePlayActivity a = start();
        press(a, KEYCODE_MENU);
        Harness.idleFor(300);
        LiveSettingDialog d = LivePlayActivity.settingDialog;
        // The menu opens on group 0, the sources, with the playing 线路1 ticked.
        assertEquals("√线路1 线路2", item(0) + " " + item(1));
        Harness.key(d.rootView, KEYCODE_DPAD_RIGHT);
        // UP from the first group wraps round to the last group, 相关信息.
        Harness.key(d.rootView, KEYCODE_DPAD_UP);
        assertEquals("相关信息", d.groupAdapter.groups.get(LiveSettingDialog.selectedGroup).getGroupName());
        assertEquals("媒体信息", item(0));
        // Two DOWN presses from the last group wrap round to group 1.
        Harness.key(d.rootView, KEYCODE_DPAD_DOWN);
        Harness.key(d.rootView, KEYCODE_DPAD_DOWN);
        Harness.idleFor(6000);
        Harness.key(d.rootView, KEYCODE_DPAD_LEFT);
        Harness.key(d.rootView, KEYCODE_DPAD_UP);
        // focusColumn 0 is the item column, which LEFT has moved to.
        assertEquals(0, LiveSettingDialog.focusColumn);
        assertEquals("裁剪", LiveSettingItemAdapter.itemList.get(LiveSettingDialog.selectedItem).getItemName());
        Harness.idleFor(6000);
        // The popup is still shown 6 s after the last key and has hidden itself 10.5 s after it.
        assertTrue(d.popupWindow.isShowing());
        Harness.idleFor(4500);
        assertFalse(d.popupWindow.isShowing());
    }

    /** 线路选择 plays the chosen source of the playing channel. */
    @Test
    public void switchesSource() throws Exception {
        LivePlayActivity a = start();
        // Group 0, item 1 is 线路2, which plays /b.
        choose(a, 0, 1);
        Harness.waitFor(() -> a.videoView.getCurrentPlayState() == VideoView.STATE_PLAYING);
        assertEquals(base + "/b", a.videoView.getUrl());
        assertEquals("线路1 √线路2", item(0) + " " + item(1));
    }

    /** 画面比例 and 解码方式 apply now and to the next start. */
    @Test
    public void scaleAndDecoderKeptAcrossNewActivity() throws Exception {
        LivePlayActivity a = start();
        // Group 1, item 2 is the 4:3 scale, and group 2, item 3 is the EXO decoder.
        choose(a, 1, 2);
        choose(a, 2, 3);
        Harness.waitFor(() -> a.videoView.getCurrentPlayState() == VideoView.STATE_PLAYING);
        assertEquals(VideoView.SCREEN_SCALE_4_3, a.videoView.getScreenScaleType());
        assertTrue(a.videoView.getMediaPlayer() instanceof EXOmPlayer);
        // A second activity must come up with the same scale and decoder, read from what was
        // saved.
        LivePlayActivity b = start();
        assertEquals(VideoView.SCREEN_SCALE_4_3, b.videoView.getScreenScaleType());
        assertTrue(b.videoView.getMediaPlayer() instanceof EXOmPlayer);
        go(b, 2, 0);
        assertEquals("√EXO解码", item(3));
    }

    /** 分类管理 hides a group from the channel popup, also after a restart, and shows it again. */
    @Test
    public void hidingGroupRemovesItFromPopup() throws Exception {
        LivePlayActivity a = start();
        // Group 4, item 1 is 体育; a tick means hidden, and choosing it again shows the group again.
        choose(a, 4, 1);
        // The activity puts its 我的收藏 group before the list's groups.
        assertEquals("我的收藏 新闻", groups(a));
        assertEquals("√体育", item(1));
        LivePlayActivity b = start();
        assertEquals("我的收藏 新闻", groups(b));
        choose(b, 4, 1);
        assertEquals("我的收藏 新闻 体育", groups(b));
    }

    /** 关闭收藏 drops 我的收藏 from the popup; the channel keys still step within the playing group. */
    @Test
    public void displayToggleHidesFavorites() throws Exception {
        LivePlayActivity a = start();
        // Group 6, item 5 is 关闭收藏.
        choose(a, 6, 5);
        assertEquals("√关闭收藏", item(5));
        assertEquals("新闻 体育", groups(a));
        // DOWN steps from 一台 to the next channel in 新闻, 二台 (/c), without the hidden favourites
        // group getting in the way.
        press(a, KEYCODE_DPAD_DOWN);
        Harness.waitFor(() -> a.videoView.getCurrentPlayState() == VideoView.STATE_PLAYING);
        assertEquals(base + "/c", a.videoView.getUrl());
        // A new activity still leaves out 我的收藏.
        assertEquals("新闻 体育", groups(start()));
    }

    /** 换台反转 turns the channel-down key into channel-up. */
    @Test
    public void preferenceToggleReversesChannelKeys() throws Exception {
        LivePlayActivity a = start();
        // Group 7, item 1 is 换台反转. With it on, UP steps to the next channel, 二台 (/c).
        choose(a, 7, 1);
        assertEquals("√换台反转", item(1));
        press(a, KEYCODE_DPAD_UP);
        Harness.waitFor(() -> a.videoView.getCurrentPlayState() == VideoView.STATE_PLAYING);
        assertEquals(base + "/c", a.videoView.getUrl());
        // The setting survives a restart, and choosing item 0 of the same group leaves it ticked.
        choose(start(), 7, 0);
        assertEquals("√换台反转", item(1));
    }
}
