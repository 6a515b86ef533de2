/*
 * Drives the live player's channel group popup under Robolectric with D-pad key events, against
 * playlists and streams registered in Harness.files. Each test writes a playlist, starts
 * LivePlayActivity on it, waits until a current channel exists, then presses OK to open the popup
 * and sends further keys to the popup view. Assertions read static popup and adapter state, the
 * video view's url and play state, favourite flags stored in Hawk, and the last toast text.
 */
package com.player.qianx;

import static org.junit.Assert.*;

import android.view.View;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.orhanobut.hawk.Hawk;

import androidx.base.epg.ToastUtils;
import androidx.base.live.ChannelAdapter;
import androidx.base.livedialog.ChannelGroupPopup;
import androidx.base.livedialog.PasswordDialog;
import androidx.base.server.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import xyz.doikki.videoplayer.player.VideoView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ChannelPopupTest {
    /**
     * Android key codes for D-pad left, right, up, down and centre, and the menu key.
     */
    static final int L = 21, R = 22, U = 19, D = 20, OK = 23, MENU = 82;
    String base;
    LivePlayActivity a;

    @Before
    public void serve() throws Exception {
        // The base url from Harness.serve prefixes every path registered below, so /s/1 and /s/2
        // are the two stream urls playlists point at.
        base = Harness.serve();
        Harness.files.put("/s/1", "ok");
        Harness.files.put("/s/2", "ok");
    }

    private View open(String list) throws Exception {
        // Lines are "name,url", with "#genre#" starting a group; "B/" is rewritten so each entry
        // points at the served paths.
        Harness.files.put("/list.txt", list.replace("B/", base + "/"));
        a = Harness.start(base + "/list.txt");
        Harness.waitFor(() -> LivePlayActivity.appState.currentChannel != null);
        // The key goes to the decor view because no popup exists yet; the wait below needs this
        // press to open it.
        Harness.key(a.getWindow().getDecorView(), OK);
        Harness.waitFor(() -> LivePlayActivity.channelGroupPopup.popupWindow.isShowing());
        return LivePlayActivity.channelGroupPopup.popupView;
    }

    private void keys(View v, int... codes) {
        for (int c : codes) Harness.key(v, c);
    }

    private void password(String text) {
        PasswordDialog d = (PasswordDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.passwordInput.setText(text);
        d.okButton.performClick();
        // Gives the dialog's result time to reach the popup before the caller asserts.
        Harness.idleFor(100);
    }

    // Browsing groups with the D-pad and playing a channel of another group.
    @Test
    public void browseGroupsAndPlay() throws Exception {
        View p = open("A,#genre#\nA1,B/s/1\nG,#genre#\nG1,B/s/1\nG2,B/s/2\n");
        // Groups are 我的收藏 at index 0, then A and G, so LEFT then DOWN moves from A to G and fills
        // the adapter with G's channels.
        keys(p, L, D);
        assertEquals("G1", ChannelAdapter.channels.get(0).getChannelName());
        // DOWN from G1 reaches G2, so OK plays /s/2 and playingGroup is G's index, 2.
        keys(p, R, D, OK);
        Harness.waitFor(() -> a.videoView.getCurrentPlayState() == VideoView.STATE_PLAYING);
        assertEquals(base + "/s/2", a.videoView.getUrl());
        assertEquals(2, ChannelGroupPopup.playingGroup);
        assertFalse(LivePlayActivity.channelGroupPopup.popupWindow.isShowing());
    }

    // A locked group stays locked on a wrong password and opens on the right one.
    @Test
    public void unlockGroup() throws Exception {
        View p = open("A,#genre#\nA1,B/s/1\nL|123,#genre#\nL1,B/s/2\n");
        // "L|123" declares group L with password 123; while locked it shows one prompt row instead
        // of its channels.
        keys(p, L, D, R);
        assertEquals("请输入分组密码", ChannelAdapter.channels.get(0).getChannelName());
        keys(p, OK);
        password("12");
        assertEquals("密码错误", ToastUtils.toastText.getText().toString());
        assertTrue(LivePlayActivity.channelGroupPopup.isGroupLocked(2));
        assertEquals("请输入分组密码", ChannelAdapter.channels.get(0).getChannelName());
        keys(p, OK);
        password("123");
        assertEquals("L1", ChannelAdapter.channels.get(0).getChannelName());
        keys(p, D, OK);
        assertEquals(base + "/s/2", a.videoView.getUrl());
    }

    // The menu key marks favourites into 我的收藏 and, pressed there, removes their rows.
    @Test
    public void toggleFavourite() throws Exception {
        View p = open("A,#genre#\nA1,B/s/1\nA2,B/s/2\n");
        // MENU on A1, DOWN, then MENU on A2 marks both channels as favourites.
        keys(p, MENU, D, MENU);
        assertTrue(Hawk.get("FAVORA-0/A2", false));
        // UP from A reaches 我的收藏; MENU on its first row, A1, removes it and leaves only A2.
        keys(p, L, U, R, MENU);
        assertEquals("A2", ChannelAdapter.channels.get(0).getChannelName());
        assertEquals(1, LivePlayActivity.channelGroupPopup.channelGrid.getChildCount());
        keys(p, MENU);
        // Removing the last favourite empties the adapter, the grid and group 0 of the activity's
        // list alike.
        assertEquals(0, ChannelAdapter.channels.size());
        assertEquals(0, LivePlayActivity.channelGroupPopup.channelGrid.getChildCount());
        assertTrue(a.liveChannelGroupList.get(0).getLiveChannels().isEmpty());
        assertFalse(Hawk.get("FAVORA-0/A2", true));
    }

    // RIGHT on the empty 我的收藏 keeps focus on the groups.
    @Test
    public void rightOnEmptyGroup() throws Exception {
        View p = open("A,#genre#\nA1,B/s/1\n");
        // With no favourites RIGHT finds no row to focus, so focusColumn stays 0, the group
        // column.
        keys(p, L, U, R);
        assertEquals(0, ChannelGroupPopup.focusColumn);
    }

    // MENU once the last favourite is removed from 我的收藏 does nothing.
    @Test
    public void menuWithoutChannel() throws Exception {
        View p = open("A,#genre#\nA1,B/s/1\n");
        // A1 is marked, then removed from 我的收藏; the final MENU has no row, so the toast still
        // reports the removal.
        keys(p, MENU, L, U, R, MENU, MENU);
        assertEquals("频道已取消收藏", ToastUtils.toastText.getText().toString());
        assertFalse(Hawk.get("FAVORA-0/A1", true));
    }

    // A list that loads while the popup shows replaces its group rows.
    @Test
    public void listLoadedWhilePopupShows() throws Exception {
        open("A,#genre#\nA1,B/s/1\nG,#genre#\nG1,B/s/2\n");
        Harness.files.put("/list.txt", "A,#genre#\nA1," + base + "/s/1\n");
        a.loadLiveUrl(LocalServer.proxyUrl(base + "/list.txt"));
        Harness.waitFor(() -> a.channelGroups.size() == 1);
        // After the reload the popup holds two group rows: 我的收藏 plus A.
        Harness.idleFor(300);
        assertEquals(2, LivePlayActivity.channelGroupPopup.groupGrid.getChildCount());
    }
}
