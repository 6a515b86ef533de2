/*
 * Robolectric tests of the channel popup's programme guide, replay of past programmes and
 * time-shift seeking. They run with the default time zone moved 13 hours from UTC, so a date
 * computed in UTC instead of local time falls on another day. Each test serves EPG JSON per
 * channel and date at the address template saved in Hawk, starts the player with a small list, and
 * sends key codes to the popup's root view. In these lists, /PLTV/ channels play playseek urls,
 * while /s/ channels refuse replay with the "不支持" toast. waitGuide polls EpgInfoAdapter.epgList,
 * which the popup fills after each channel or date change.
 */
package com.player.qianx;

import static org.junit.Assert.*;

import android.view.View;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.orhanobut.hawk.Hawk;

import androidx.base.epg.ToastUtils;
import androidx.base.live.ChannelAdapter;
import androidx.base.live.EpgInfoAdapter;
import androidx.base.livedialog.ChannelGroupPopup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import xyz.doikki.videoplayer.player.VideoView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GuideReplayTest {
    /**
     * Android key codes: 21 DPAD_LEFT, 22 DPAD_RIGHT, 19 DPAD_UP, 20 DPAD_DOWN, 23 DPAD_CENTER.
     */
    static final int LT = 21, RT = 22, UP = 19, DN = 20, OK = 23;
    /**
     * today and yday are yyyy-MM-dd dates in the shifted zone, the form the EPG request path
     * carries.
     */
    String base, today, yday;
    /**
     * The default zone from before the test; restoreZone puts it back so that later tests are not
     * shifted.
     */
    TimeZone zone;
    LivePlayActivity a;
    ChannelGroupPopup p;

    @Before
    public void serve() throws Exception {
        // A zone whose date now differs from UTC's, so a date taken in the wrong zone shows.
        zone = TimeZone.getDefault();
        // From 12:00 UTC on, GMT+13 is already on the next day; before 12:00, GMT-13 is still on
        // the previous day. For example, 14:00 UTC is 03:00 of the next day in GMT+13.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(utcHour >= 12 ? "GMT+13:00" : "GMT-13:00"));
        base = Harness.serve();
        // The app fills {name} and {date}, so A1's guide for today is fetched from "/epg?ch=A1&d="
        // plus today, the path that epg() writes.
        Hawk.put("epg_list", new ArrayList<>(Collections.singletonList(base + "/epg?ch={name}&d={date}")));
        // Calendar.getInstance now uses the shifted default zone, so today and yday are local
        // dates.
        Calendar c = Calendar.getInstance();
        today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
        c.add(Calendar.DATE, -1);
        yday = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * rows are flat triples of start, end and title; a length that is not a multiple of 3 throws.
     * ("10:00","11:00","Y1") becomes {"epg_data":[{"start":"10:00","end":"11:00","title":"Y1"}]}.
     */
    private void epg(String ch, String date, String... rows) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rows.length; i += 3)
            s.append(i == 0 ? "" : ",").append("{\"start\":\"").append(rows[i]).append("\",\"end\":\"").append(rows[i + 1]).append("\",\"title\":\"").append(rows[i + 2]).append("\"}");
        Harness.files.put("/epg?ch=" + ch + "&d=" + date, "{\"epg_data\":[" + s + "]}");
    }

    private void start(String list, boolean popup) throws Exception {
        // "B/" becomes the server base plus "/"; /s/1 and /PLTV/1 answer "ok" so those channels
        // can play, while /PLTV/2 is not served.
        Harness.files.put("/list.txt", list.replace("B/", base + "/"));
        Harness.files.put("/s/1", "ok");
        Harness.files.put("/PLTV/1", "ok");
        a = Harness.start(base + "/list.txt");
        p = LivePlayActivity.channelGroupPopup;
        // The key goes out only once a channel is current; OK opens the popup and LEFT opens the
        // seek bar panel.
        Harness.waitFor(() -> LivePlayActivity.appState.currentChannel != null);
        Harness.key(a.getWindow().getDecorView(), popup ? OK : LT);
    }

    /**
     * Keys go to the popup's root view, so they move the popup's focus rather than act on the
     * player.
     */
    private void keys(int... codes) {
        for (int c : codes) Harness.key(p.popupView, c);
    }

    private void waitGuide(String first) throws Exception {
        Harness.waitFor(() -> !EpgInfoAdapter.epgList.isEmpty() && EpgInfoAdapter.epgList.get(0).title.equals(first));
    }

    private String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    // The guide of a channel for today (programme on air marked) and for yesterday, from the EPG address in use.
    @Test
    public void guideOfTodayAndAnotherDate() throws Exception {
        // Today's guide is split at the current minute: P1 runs from midnight to now and P2 from
        // now to 23:59, so P2 is on air, while A2 has no guide and shows "精彩节目".
        String now = new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
        epg("A1", today, "00:00", now, "P1", now, "23:59", "P2");
        epg("A1", yday, "10:00", "11:00", "Y1");
        start("A,#genre#\nA1,B/s/1\nA2,B/s/1\n", true);
        Harness.waitFor(() -> ChannelAdapter.channels.get(0).getChannelEpgList() != null);
        assertEquals("P2", text(p.channelGrid.getChildAt(0), R.id.tvChannelNowEpg));
        assertEquals("精彩节目", text(p.channelGrid.getChildAt(1), R.id.tvChannelNowEpg));
        // RIGHT opens the focused channel A1's guide for today, with P1 in row 0 and the on-air P2
        // in row 1.
        keys(RT);
        waitGuide("P1");
        assertEquals(2, EpgInfoAdapter.epgList.size());
        View onAir = p.epgInfoGrid.getChildAt(1);
        assertEquals("直播", text(onAir, R.id.tvEpgMark));
        assertEquals(View.VISIBLE, onAir.findViewById(R.id.tvEpgMark).getVisibility());
        assertEquals(View.GONE, p.epgInfoGrid.getChildAt(0).findViewById(R.id.tvEpgMark).getVisibility());
        // RIGHT then UP brings yesterday's guide, which holds only Y1.
        keys(RT, UP);
        waitGuide("Y1");
        assertEquals(1, EpgInfoAdapter.epgList.size());
        // Returning to today must show P1 again without a new server request, so the earlier guide
        // is reused.
        int asked = Harness.requests.size();
        keys(DN);
        waitGuide("P1");
        assertEquals(asked, Harness.requests.size());
    }

    // Replaying a past programme plays its playseek url; a channel without time shift gives the hint.
    @Test
    public void replayPastProgramme() throws Exception {
        epg("A1", yday, "10:00", "11:00", "Y1");
        epg("A2", yday, "10:00", "11:00", "Y2");
        start("A,#genre#\nA1,B/s/1\nA2,B/PLTV/2\n", true);
        // RIGHT, RIGHT, UP reach yesterday's guide for A1; RIGHT and OK then pick Y1, but A1 is a
        // /s/ channel, so the hint shows and the url stays the same.
        keys(RT, RT, UP);
        waitGuide("Y1");
        keys(RT, OK);
        assertTrue(ToastUtils.toastText.getText().toString().startsWith("不支持"));
        assertEquals(base + "/s/1", a.videoView.getUrl());
        // LEFT, LEFT, DOWN go back to the channel column and down to A2.
        keys(LT, LT, DN);
        waitGuide("Y2");
        keys(RT, RT, OK);
        String y = yday.replace("-", "");
        // playseek is the programme's start and end as yyyyMMddHHmmss joined by "-": Y2's
        // 10:00–11:00 gives yday+"100000" and yday+"110000".
        assertEquals(base + "/PLTV/2?playseek=" + y + "100000-" + y + "110000", a.videoView.getUrl());
        assertEquals("回看", LivePlayActivity.playType);
        // LEFT opens the seek bar, and RIGHT on it moves the replay start 10 s, from 100000 to
        // 100010, with the end left unchanged.
        Harness.key(a.getWindow().getDecorView(), LT);
        Harness.key(LivePlayActivity.progressPanel.seekBar, RT);
        assertEquals(base + "/PLTV/2?playseek=" + y + "100010-" + y + "110000", a.videoView.getUrl());
    }

    // Seeking back in time-shift mode plays the url from 10 s before now; OK pauses and resumes.
    @Test
    public void seekInTimeShift() throws Exception {
        // Rounded down to whole seconds because playseek carries only seconds; otherwise a from
        // value in the same second could fall below before − 10000.
        long before = System.currentTimeMillis() / 1000 * 1000;
        start("A,#genre#\nA1,B/PLTV/1\n", false);
        Harness.waitFor(() -> a.videoView.getCurrentPlayState() == VideoView.STATE_PLAYING);
        View bar = LivePlayActivity.progressPanel.seekBar;
        // OK on the bar pauses, and a second OK resumes.
        Harness.key(bar, OK);
        assertEquals(VideoView.STATE_PAUSED, a.videoView.getCurrentPlayState());
        Harness.key(bar, OK);
        assertEquals(VideoView.STATE_PLAYING, a.videoView.getCurrentPlayState());
        // LEFT seeks 10 s back from now, which switches to time shift with playseek from now − 10
        // s to now.
        Harness.key(bar, LT);
        long after = System.currentTimeMillis();
        String[] seek = a.videoView.getUrl().replace(base + "/PLTV/1?playseek=", "").split("-");
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        long from = f.parse(seek[0]).getTime(), to = f.parse(seek[1]).getTime();
        // "Now" is read somewhere between before and after, so from must lie 10 s before that
        // window and to must lie inside it.
        assertTrue(from >= before - 10000 && from <= after - 10000);
        assertTrue(to >= before && to <= after);
        assertEquals("时移", LivePlayActivity.playType);
    }

    // A past programme refused for a channel without time shift leaves the running replay's times and bar.
    @Test
    public void refusedReplayKeepsTimes() throws Exception {
        epg("A1", yday, "10:00", "11:00", "Y1");
        epg("A2", yday, "15:00", "16:00", "Y2");
        start("A,#genre#\nA1,B/PLTV/1\nA2,B/s/1\n", true);
        keys(RT, RT, UP);
        waitGuide("Y1");
        keys(RT, OK);
        Harness.key(a.getWindow().getDecorView(), OK);
        keys(DN);
        waitGuide("Y2");
        // Y2 is on A2, a /s/ channel, so the replay is refused; the RIGHT seek below still uses
        // Y1's 10:00–11:00 on /PLTV/1, not Y2's 15:00–16:00.
        keys(RT, RT, RT, OK);
        assertTrue(ToastUtils.toastText.getText().toString().startsWith("不支持"));
        Harness.key(a.getWindow().getDecorView(), LT);
        Harness.key(LivePlayActivity.progressPanel.seekBar, RT);
        String y = yday.replace("-", "");
        assertEquals(base + "/PLTV/1?playseek=" + y + "100010-" + y + "110000", a.videoView.getUrl());
    }

    // Live mode after a time-shift seek: the bar stands at the player's position and RIGHT seeks ten seconds on.
    @Test
    public void liveSeekAfterTimeShift() throws Exception {
        start("A,#genre#\nA1,B/PLTV/1\nA2,B/s/1\n", false);
        // LEFT on the bar time-shifts /PLTV/1, then DOWN switches to A2's plain /s/1 stream.
        Harness.key(LivePlayActivity.progressPanel.seekBar, LT);
        Harness.key(a.getWindow().getDecorView(), DN);
        Harness.waitFor(() -> a.videoView.getUrl().equals(base + "/s/1") && a.videoView.getCurrentPlayState() == VideoView.STATE_PLAYING);
        // Advances the looper clock 30 s so that the player has a position to seek from.
        Harness.idleFor(30000);
        long at = a.videoView.getCurrentPosition() / 1000;
        Harness.key(a.getWindow().getDecorView(), LT);
        Harness.key(LivePlayActivity.progressPanel.seekBar, RT);
        // RIGHT seeks 10 s past the position: if at is 30, the expected position is 40000 ms,
        // within 1000.
        assertEquals((at + 10) * 1000, a.videoView.getCurrentPosition(), 1000);
    }

    // OK on a programme left listed from another channel, in a locked group, plays nothing.
    @Test
    public void staleGuideInLockedGroup() throws Exception {
        epg("A1", today, "00:00", "23:59", "P1");
        // "L|1" makes group L locked with password 1, with L1 as its only channel.
        start("A,#genre#\nA1,B/s/1\nL|1,#genre#\nL1,B/PLTV/1\n", true);
        keys(RT);
        waitGuide("P1");
        // LEFT, LEFT, DOWN select the locked group L, and four RIGHTs reach column 3, where A1's
        // P1 is still listed; the OK there must leave /s/1 playing.
        keys(LT, LT, DN, RT, RT, RT, RT, OK);
        assertEquals(3, ChannelGroupPopup.focusColumn);
        assertEquals(base + "/s/1", a.videoView.getUrl());
    }
}
