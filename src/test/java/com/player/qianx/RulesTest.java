/*
 * Checks separate player rules, one per test, each test standing alone. The rules are: channel
 * logos from the logo folder, replay and time-shift urls, which sources allow replay, list
 * parsing, the programme on air, User-Agents posted to the local server on port 9978, the menu
 * with no channel playing, EPG choice during a replay, and the EPG chooser's first row. Tests that
 * need the UI start the activity through Harness, some with a null list so that no channel plays;
 * the others call static helpers or beans directly.
 */
package com.player.qianx;

import static org.junit.Assert.*;

import android.view.KeyEvent;
import android.view.View;

import com.github.tvbox.osc.bean.LiveChannelGroup;
import com.github.tvbox.osc.bean.LiveChannelItem;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.orhanobut.hawk.Hawk;

import androidx.base.epg.EpgEntry;
import androidx.base.epg.PathConstants;
import androidx.base.livedialog.ChannelGroupPopup;
import androidx.base.livedialog.LiveSettingDialog;
import androidx.base.livedialog.UserAgentDialog;
import androidx.base.utils.ErrorReporter;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class RulesTest {
    /** A channel row shows the logo file named after the channel, and hides the logo when there is none. */
    @Test
    public void channelLogoFromTheLogoFolder() throws Exception {
        String base = Harness.serve();
        // CCTV1 and A2 share one stream path, and only CCTV1 gets a logo file.
        Harness.files.put("/list.txt", "A,#genre#\nCCTV1," + base + "/s\nA2," + base + "/s\n");
        LivePlayActivity a = Harness.start(base + "/list.txt");
        // The file is named cctv1.PNG while the channel is CCTV1, so the logo lookup must match
        // names without regard to letter case.
        Files.copy(new File("src/main/res/drawable/icon_play_start.png").toPath(), new File(PathConstants.logoDir, "cctv1.PNG").toPath());
        // CENTER opens the channel popup, whose grid lists the two channels.
        Harness.key(a.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_CENTER);
        RecyclerView grid = LivePlayActivity.channelGroupPopup.channelGrid;
        // The test waits until both rows exist, the first has a drawable and the second's logo is
        // GONE, because logos can load after layout.
        Harness.waitFor(() -> grid.getChildCount() == 2 && logo(grid, 0).getDrawable() != null && logo(grid, 1).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, logo(grid, 0).getVisibility());
    }

    /**
     * A child index equals the adapter row only while the grid is not scrolled, which holds for
     * this two-row grid.
     */
    private static android.widget.ImageView logo(RecyclerView grid, int row) {
        return grid.getChildAt(row).findViewById(R.id.tv_channel_logo);
    }

    /** Replay and time-shift urls: playseek joins with ? or &, ends at the programme's end or now. */
    @Test
    public void playseekUrls() {
        // parseTime reads fourteen-digit yyyyMMddHHmmss text, and formatTime returns the clock
        // part, so a value ending in 193000 gives 19:30:00.
        long start = ErrorReporter.parseTime("20240105193000");
        assertEquals("19:30:00", ErrorReporter.formatTime(start));
        // buildShiftUrl reads this end time when its last argument is true.
        ChannelGroupPopup.endTime = ErrorReporter.parseTime("20240105200000");
        // The url already has a query, so playseek is joined with &; the range is start-end in the
        // same fourteen-digit form.
        assertEquals("http://h/PLTV/1?a=1&playseek=20240105193000-20240105200000", ErrorReporter.buildShiftUrl("http://h/PLTV/1?a=1", start, true));
        // With false the range ends at the current time. Only the minute prefix is compared, so
        // the seconds that pass during the call do not matter.
        String now = new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(new Date());
        // This url has no query, so playseek is joined with ?.
        assertTrue(ErrorReporter.buildSeekUrl("http://h/TVOD/1", start, false).startsWith("http://h/TVOD/1?playseek=20240105193000-" + now));
    }

    /** Only IPTV time-shift paths can be replayed. */
    @Test
    public void timeShiftSources() {
        LiveChannelItem item = new LiveChannelItem();
        // Source 0 is a TVOD path and source 1 a plain m3u8, so the result of getCanShiYi follows
        // the selected source index.
        item.setChannelUrls(new ArrayList<>(Arrays.asList("http://h/TVOD/1", "http://h/live.m3u8")));
        assertTrue(item.getCanShiYi());
        item.setSourceIndex(1);
        assertFalse(item.getCanShiYi());
    }

    /** The list parser: lines before a group or without a comma are skipped, empty sources dropped, a name is per group. */
    @Test
    public void listRules() throws Exception {
        LivePlayActivity a = Harness.start(null);
        List<LiveChannelGroup> groups = a.parseList("X,http://h/0\nno comma\nA,#genre#\nX,http://h/1##http://h/2#\nB,#genre#\nX,http://h/3\n");
        assertEquals(2, groups.size());
        LiveChannelItem first = groups.get(0).getLiveChannels().get(0);
        assertEquals(Arrays.asList("http://h/1", "http://h/2"), first.getChannelUrls());
        LiveChannelItem second = groups.get(1).getLiveChannels().get(0);
        assertEquals(Arrays.asList("http://h/3"), second.getChannelUrls());
        // Channel numbers run on across groups: A's X is 1 and B's X is 2, and group index 1 is B.
        assertEquals(2, second.getChannelNum());
        assertEquals(1, second.getChannelGroupIndex());
    }

    /** The programme on air: none started yet gives the first, else the last one started. */
    @Test
    public void programmeOnAir() {
        LivePlayActivity.EpgHelper helper = new LivePlayActivity.EpgHelper();
        // Neither programme has started yet, as both begin at 24:00 or later, so index 0 is
        // returned.
        assertEquals(0, helper.findCurrentIndex(new ArrayList<>(Arrays.asList(new EpgEntry("24:00", "24:30", "a"), new EpgEntry("24:30", "25:00", "b")))));
        // Both programmes started at 00:00, so the last one started (index 1) wins, even though
        // the first has already ended.
        assertEquals(1, helper.findCurrentIndex(new ArrayList<>(Arrays.asList(new EpgEntry("00:00", "00:00", "a"), new EpgEntry("00:00", "24:00", "b")))));
    }

    /** A User-Agent posted twice is saved once, and a stale choice sends none. */
    @Test
    public void savedUserAgents() throws Exception {
        // The posts below go to the local server on port 9978 once the activity has started; no
        // list is needed.
        Harness.start(null);
        for (int i = 0; i < 2; i++) {
            HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:9978/").openConnection();
            post.setDoOutput(true);
            // The form body decodes to UA/1, and posting it twice must leave one saved entry.
            post.getOutputStream().write("ua=UA%2F1".getBytes());
            assertEquals(HttpURLConnection.HTTP_OK, post.getResponseCode());
        }
        assertEquals(Arrays.asList("UA/1"), Hawk.get("ua_list"));
        // Index 1 maps to the one saved agent. Index 2 has no agent behind it, so null is returned
        // instead of an exception.
        Hawk.put("UafirstSelected", 1);
        assertEquals("UA/1", UserAgentDialog.selectedUserAgent());
        Hawk.put("UafirstSelected", 2);
        assertNull(UserAgentDialog.selectedUserAgent());
    }
    /** With no channel playing, a settings group's ENTER acts on its first item, not a stale index. */
    @Test
    public void menuWithoutChannel() throws Exception {
        LivePlayActivity a = Harness.start(null);
        Harness.key(a.getWindow().getDecorView(), KeyEvent.KEYCODE_MENU);
        View root = LivePlayActivity.settingDialog.rootView;
        // The raw codes are KeyEvent constants: 19 is UP, 20 DOWN, 21 LEFT, 22 RIGHT and 23
        // DPAD_CENTER. The walk first moves the item index down, then changes group and presses
        // centre. A stale index would therefore act on a later item and save a value other than
        // the first item's 0, where the default read here is 2.
        int[] keys = {20, 20, 20, 20, 20, 20, 21, 20, 20, 20, 20, 22, 19, 19, 19, 21, 23};
        for (int key : keys) {
            Harness.key(root, key);
        }
        assertEquals(0, (int) Hawk.get("live_connect_timeout", 2));
    }

    /** Choosing a programme that has not aired keeps the running replay's times. */
    @Test
    public void futureProgrammeKeepsReplayTimes() throws Exception {
        String base = Harness.serve();
        // The EPG template fills {name} with the channel name and {date} with this day, so the
        // served path below matches "/e?A1&" plus the day.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        Hawk.put("epg_list", new ArrayList<>(Arrays.asList(base + "/e?{name}&{date}")));
        // Programme a starts at 00:00 and has aired; b starts at 24:00 and has not.
        Harness.files.put("/e?A1&" + day, "{\"epg_data\":[{\"start\":\"00:00\",\"end\":\"00:01\",\"title\":\"a\"},{\"start\":\"24:00\",\"end\":\"24:30\",\"title\":\"b\"}]}");
        Harness.files.put("/list.txt", "A,#genre#\nA1," + base + "/PLTV/1\n");
        LivePlayActivity a = Harness.start(base + "/list.txt");
        Harness.key(a.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_CENTER);
        View popup = LivePlayActivity.channelGroupPopup.popupView;
        // RIGHT shows the programme list, and the test waits until both entries are loaded.
        Harness.key(popup, KeyEvent.KEYCODE_DPAD_RIGHT);
        Harness.waitFor(() -> androidx.base.live.EpgInfoAdapter.epgList.size() == 2);
        // 42 is a marker start time; choosing the future programme must leave it unchanged.
        ChannelGroupPopup.startTime = 42L;
        // These keys move focus onto the programme list, step down to row 1 (programme b) and
        // choose it.
        for (int key : new int[]{KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER}) {
            Harness.key(popup, key);
        }
        assertEquals(1, ChannelGroupPopup.selectedEpgInfo);
        assertEquals(42L, ChannelGroupPopup.startTime);
    }
    /** The EPG chooser opens on the address in use. */
    @Test
    public void epgChooserOpensOnTheAddressInUse() throws Exception {
        // Two EPG addresses are saved, and index 1 is the one in use.
        Hawk.put("epg_list", new ArrayList<>(Arrays.asList("http://h/a?{name}", "http://h/b?{name}")));
        Hawk.put("epgtype_select", 1);
        Harness.start(null);
        // The group is set directly and the item is selected by call instead of by keys; group 5,
        // item 1 opens the EPG chooser.
        LiveSettingDialog.selectedGroup = 5;
        LivePlayActivity.settingDialog.onItemSelected(1);
        androidx.base.livedialog.ThemeSelectDialog dialog = (androidx.base.livedialog.ThemeSelectDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Idling lets the chooser's adapter mark the address in use before it is read.
        Harness.idleFor(500);
        assertEquals(1, ((androidx.base.live.EpgTypeAdapter) dialog.themeList.getAdapter()).selectedIndex);
    }
}
