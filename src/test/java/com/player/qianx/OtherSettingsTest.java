/*
 * Drives the live player's settings menu by key events against a served two-channel list. The
 * first channel serves an HLS master playlist with two audio renditions, one subtitle and one
 * video variant; the second serves a plain media playlist. start waits for the first channel to
 * play before each test. open walks the menu's group and item columns and presses centre. row,
 * click, toast and info then read back the dialog rows, the toast text and the info dialogs that
 * the tests compare.
 */
package com.player.qianx;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.base.epg.PathConstants;
import androidx.base.livedialog.ChannelGroupPopup;
import androidx.base.server.AddressManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.bean.TrackInfo;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import xyz.doikki.videoplayer.player.VideoView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class OtherSettingsTest {
    /**
     * A new activity is started in start for each test; the tests read its videoView and send
     * their keys to it.
     */
    private LivePlayActivity activity;
    /**
     * This is the address of the served files, and the tests put it into expected urls: for
     * example, the media info must contain base + "/a.m3u8".
     */
    private String base;

    @Before
    public void start() throws Exception {
        base = Harness.serve();
        // "组,#genre#" opens the group 组, and each following "name,url" line adds a channel to it,
        // so 甲台 (a.m3u8) plays first and 乙台 is the next channel.
        Harness.files.put("/list.txt", "组,#genre#\n甲台," + base + "/a.m3u8\n乙台," + base + "/b.m3u8\n");
        // Audio group "a" holds 国语, marked DEFAULT, and 粤语, followed by one subtitle and one
        // 640x360 variant at BANDWIDTH 800000. switchesTrack expects the rows in this order: the
        // variant as "640x360 800 kbps" (800000 / 1000), then 国语, 粤语 and the subtitle.
        Harness.files.put("/a.m3u8", "#EXTM3U\n#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",NAME=\"国语\",DEFAULT=YES,URI=\"zh.m3u8\"\n"
                + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",NAME=\"粤语\",URI=\"yue.m3u8\"\n"
                + "#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"s\",NAME=\"中文\",URI=\"zh.vtt\"\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360,AUDIO=\"a\"\nlow.m3u8\n");
        // This is a media playlist with one segment and no renditions, so noTracksHint uses it as
        // the stream without tracks.
        Harness.files.put("/b.m3u8", "#EXTM3U\n#EXTINF:10,\ns.ts\n");
        activity = Harness.start(base + "/list.txt");
        // Every test starts from a playing first channel, so track data and media info are already
        // present.
        Harness.waitFor(() -> activity.videoView.getCurrentPlayState() == VideoView.STATE_PLAYING);
    }

    // Opens settings group `group` (from 0 by DOWN) and runs item `item` with the keys.
    private void open(int group, int item) {
        // RIGHT moves focus to the group column, and LEFT moves it back to the items. The DOWN
        // counts are offsets from the first group and the first item, so index k takes k presses.
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // Idling lets the settings dialog show, so its rootView exists before keys are sent to it.
        Harness.idleFor(300);
        View root = LivePlayActivity.settingDialog.rootView;
        Harness.key(root, KeyEvent.KEYCODE_DPAD_RIGHT);
        for (int i = 0; i < group; i++) Harness.key(root, KeyEvent.KEYCODE_DPAD_DOWN);
        Harness.key(root, KeyEvent.KEYCODE_DPAD_LEFT);
        for (int i = 0; i < item; i++) Harness.key(root, KeyEvent.KEYCODE_DPAD_DOWN);
        Harness.key(root, KeyEvent.KEYCODE_DPAD_CENTER);
        // Idling lets the chosen item's dialog open, or its action finish, before the test reads
        // the result.
        Harness.idleFor(300);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so only the
     * rows on screen can be read here.
     */
    private TextView row(Dialog dialog, int id, int position) {
        RecyclerView list = dialog.findViewById(id);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvTrack);
    }

    /**
     * The click goes to the label's parent, the row view, which acts as choosing that row.
     */
    private void click(Dialog dialog, int id, int position) {
        ((View) row(dialog, id, position).getParent()).performClick();
        Harness.idleFor(300);
    }

    private String toast() {
        // This reads the text view inside the custom view of the latest toast. noTracksHint calls
        // ShadowToast.reset first so that an older toast is not read again.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.ToastText)).getText().toString();
    }

    private String info(int item) {
        // Group 9 holds the info items: item 0 is the media info, item 1 the device info and item
        // 2 the app info, as used in infoDialogsShowLiveValues.
        open(9, item);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.about_text)).getText().toString();
    }

    // 渲染类型, 安全DNS, 主题切换: a picked row stays checked, the render type and theme colour follow.
    @Test
    public void choicesStayChecked() throws Exception {
        // Each pair is {item in group 8, row in that item's dialog}. The rows picked are Surface
        // at item 0 row 1, the DNS choice 360 at item 2 row 3, and the theme 荧光蓝 at item 3 row 0.
        int[][] picks = {{0, 1}, {2, 3}, {3, 0}};
        String[] names = {"Surface", "360", "荧光蓝"};
        for (int i = 0; i < 3; i++) {
            open(8, picks[i][0]);
            click(ShadowDialog.getLatestDialog(), R.id.theme_GridView, picks[i][1]);
            ShadowDialog.getLatestDialog().dismiss();
            // The dialog is reopened after dismiss, so the tick must come from the stored choice
            // and not from the previous dialog's state.
            open(8, picks[i][0]);
            // A chosen row reads "√ " followed by its name.
            assertEquals("√ " + names[i], row(ShadowDialog.getLatestDialog(), R.id.theme_GridView, picks[i][1]).getText().toString());
            ShadowDialog.getLatestDialog().dismiss();
        }
        // The DNS pick at row 3 is stored as the index 3 under doh_url.
        assertEquals(3, (int) Hawk.get("doh_url", 0));
        // Changing channel restarts the player, so the Surface render type picked at row 1 is now
        // in use and reads back as 1.
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        Harness.waitFor(() -> activity.videoView.getCurrentPlayState() == VideoView.STATE_PLAYING);
        assertEquals(1, activity.videoView.getRenderType());
        // CENTER opens the channel group popup. The selected group's name must be drawn in
        // THEME_COLORS[0], which matches the theme pick at row 0.
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        Harness.idleFor(500);
        RecyclerView groups = LivePlayActivity.channelGroupPopup.popupView.findViewById(R.id.mGroupGridView);
        TextView group = groups.findViewHolderForAdapterPosition(ChannelGroupPopup.selectedGroup).itemView.findViewById(R.id.tvChannelGroupName);
        assertEquals(LivePlayActivity.THEME_COLORS[0], group.getCurrentTextColor());
    }

    // 轨道切换 with IJK, then EXO: the HLS tracks are listed, a picked one plays and closes the dialog.
    @Test
    public void switchesTrack() throws Exception {
        // Items 1 and 3 of group 2 are the IJK and EXO decoders, and both must list the same HLS
        // tracks.
        for (int decoder : new int[]{1, 3}) {
            open(2, decoder);
            Harness.waitFor(() -> activity.videoView.getCurrentPlayState() == VideoView.STATE_PLAYING);
            open(8, 1);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Rows 0 and 1 are the variant and the default audio, and both start ticked.
            assertEquals("√ 640x360 800 kbps", row(dialog, R.id.track_GridView, 0).getText().toString());
            assertEquals("√ 国语", row(dialog, R.id.track_GridView, 1).getText().toString());
            // Row 2 is 粤语, and choosing a track closes the dialog at once.
            click(dialog, R.id.track_GridView, 2);
            assertFalse(dialog.isShowing());
            // Audio index 1 is 粤语, the second audio in playlist order.
            assertTrue(activity.videoView.getTrackData().getAudio().get(1).selected);
            open(8, 1);
            assertEquals("√ 640x360 800 kbps", row(ShadowDialog.getLatestDialog(), R.id.track_GridView, 0).getText().toString());
            assertEquals("√ 粤语", row(ShadowDialog.getLatestDialog(), R.id.track_GridView, 2).getText().toString());
            // 国语 loses its tick, so only one audio track is ticked at a time.
            assertEquals("国语", row(ShadowDialog.getLatestDialog(), R.id.track_GridView, 1).getText().toString());
            // Row 3 is the subtitle. After it is chosen, the video, the 粤语 audio and subtitle 0
            // are all selected together.
            click(ShadowDialog.getLatestDialog(), R.id.track_GridView, 3);
            TrackInfo tracks = activity.videoView.getTrackData();
            assertTrue(tracks.getVideo().get(0).selected && tracks.getAudio().get(1).selected && tracks.getSubtitle().get(0).selected);
        }
    }

    // 轨道切换 with the system decoder, or a stream without tracks: a hint instead of the dialog.
    @Test
    public void noTracksHint() throws Exception {
        // Item 0 of group 2 is the system decoder, which gives no track dialog.
        open(2, 0);
        Harness.waitFor(() -> activity.videoView.getCurrentPlayState() == VideoView.STATE_PLAYING);
        // The last dialog is remembered so the test can check that no track dialog opens.
        Dialog before = ShadowDialog.getLatestDialog();
        open(8, 1);
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals("正在获取轨道信息或不支持此解码", toast());
        // This switches back to IJK, and DOWN then moves to 乙台, whose b.m3u8 has no renditions.
        open(2, 1);
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        Harness.waitFor(() -> activity.videoView.getCurrentPlayState() == VideoView.STATE_PLAYING);
        // The earlier hint is cleared, so the assertion below can only pass on a new toast.
        ShadowToast.reset();
        open(8, 1);
        assertEquals("正在获取轨道信息或不支持此解码", toast());
    }

    // 清除数据: each row empties its folder (or the saved lists) and says so.
    @Test
    public void cacheRowsEmptyFolders() throws Exception {
        // These are rows 0 to 4 of 清除数据 (group 8, item 4). Row 1 removes the saved lists rather
        // than a folder, so it has no folder to check.
        String[] dirs = {PathConstants.listCacheDir, null, PathConstants.epgCacheDir, PathConstants.logoDir,
                activity.getCacheDir().getPath()};
        String[] toasts = {"列表下载已清除", "本地列表已清除", "EPG缓存已清除", "图标文件已清除", "APP缓存已清除"};
        // An empty live_url_list is saved so that row 1 has an entry to remove.
        Hawk.put("live_url_list", new ArrayList<>());
        open(8, 4);
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 5; i++) {
            if (dirs[i] != null) {
                // A subfolder holding a file shows that clearing also empties nested folders, not
                // only the top-level files.
                assertTrue(new File(dirs[i], "sub").mkdirs() && new File(dirs[i], "sub/f").createNewFile());
            }
            click(dialog, R.id.theme_GridView, i);
            assertEquals(toasts[i], toast());
            // The folder itself remains but holds no entries.
            if (dirs[i] != null) assertEquals(0, new File(dirs[i]).list().length);
        }
        // Row 1 removes both the saved lists and the list url in use.
        assertFalse(Hawk.contains("live_url_list") || Hawk.contains("live_url"));
    }

    // 相关信息: media, device and app info show the live values.
    @Test
    public void infoDialogsShowLiveValues() throws Exception {
        // Group 1 is the scale group (in SettingsMenuTest its item 2 is 4:3); item 1 must show as
        // 16:9 in the media info.
        open(1, 1);
        String media = info(0);
        // The media info must name the playing channel and url, the decoder, the render view, the
        // scale, the play state and an audio track name from the playlist.
        assertTrue(media, media.contains("甲台") && media.contains(base + "/a.m3u8") && media.contains("IJK")
                && media.contains("Texture") && media.contains("16:9") && media.contains("播放中") && media.contains("粤语"));
        // The device info is checked against Build, the display size in pixels and the local
        // server address given by AddressManager.
        DisplayMetrics m = activity.getResources().getDisplayMetrics();
        String device = info(1);
        assertTrue(device, device.contains(Build.MODEL) && device.contains(Build.VERSION.RELEASE)
                && device.contains(m.widthPixels + " x " + m.heightPixels) && device.contains(AddressManager.getInstance().getAddress(false)));
        info(2);
        // The app info dialog shows its change log in Update_log.
        TextView log = ShadowDialog.getLatestDialog().findViewById(R.id.Update_log);
        assertTrue(log.getText().toString().startsWith("版本1.0更新日志"));
    }
}
