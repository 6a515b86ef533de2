/*
 * Covers the 订阅配置 settings group and the local server on port 9978: form posts from another
 * device, list subscriptions in LiveUrlDialog, the list proxy, the EPG choice and the User-Agent
 * choice. start serves a.txt with channels A1 and A2 plus any extra path and body pairs, then
 * waits for a current channel. open finds the group by its name, so it does not depend on group
 * order. ok presses save and returns the toast that reports the outcome.
 */
package com.player.qianx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import androidx.base.epg.ToastUtils;
import androidx.base.live.EpgInfoAdapter;
import androidx.base.livedialog.LiveSettingDialog;
import androidx.base.livedialog.LiveUrlDialog;
import androidx.base.server.LocalServer;
import androidx.base.util.ErrorReporter;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class SubscriptionTest {
    /**
     * start sets this anew on each call, and the tests put it into the list urls they type.
     */
    private String base;

    private LivePlayActivity start(String... more) throws Exception {
        base = Harness.serve();
        Harness.files.put("/a.txt", "甲组,#genre#\nA1," + base + "/s1\nA2," + base + "/s2\n");
        Harness.files.put("/s1", "x");
        Harness.files.put("/s2", "x");
        // The arguments come in pairs, a path and then its body; an odd count throws on more[i +
        // 1].
        for (int i = 0; i < more.length; i += 2) {
            Harness.files.put(more[i], more[i + 1]);
        }
        LivePlayActivity a = Harness.start(base + "/a.txt");
        Harness.waitFor(() -> LivePlayActivity.appState.currentChannel != null);
        return a;
    }

    private static void open(LivePlayActivity a, int item) {
        Harness.key(a.getWindow().getDecorView(), KeyEvent.KEYCODE_MENU);
        Harness.idleFor(300);
        View root = LivePlayActivity.settingDialog.rootView;
        // focusColumn 0 is the item column. RIGHT is sent only then, because the menu may reopen
        // with focus already on the groups.
        if (LiveSettingDialog.focusColumn == 0) {
            Harness.key(root, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        // UP moves off the current group, and DOWN then walks until the selected group is named
        // 订阅配置, so a group of that name must exist.
        Harness.key(root, KeyEvent.KEYCODE_DPAD_UP);
        while (!"订阅配置".equals(a.liveSettingGroups.get(LiveSettingDialog.selectedGroup).getGroupName())) {
            Harness.key(root, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        Harness.key(root, KeyEvent.KEYCODE_DPAD_LEFT);
        for (int i = 0; i < item; i++) {
            Harness.key(root, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        Harness.key(root, KeyEvent.KEYCODE_DPAD_CENTER);
        Harness.idleFor(300);
    }

    private static View row(RecyclerView list, int position) {
        // Idling lets the list lay out its rows, since a view holder exists only for a row that is
        // laid out.
        Harness.idleFor(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The caller passes an url-encoded form body, and the server's reply body is returned.
     */
    private static String post(String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:9978/").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static String ok(LiveUrlDialog d) {
        d.findViewById(R.id.okButton).performClick();
        // ToastUtils.toastText holds the text of the last toast, which gives the save result.
        return ToastUtils.toastText.getText().toString();
    }

    // Remote input: the page, a posted name and url reach the open dialog, an EPG address and a UA are saved.
    @Test
    public void remoteInput() throws Exception {
        LivePlayActivity a = start();
        open(a, 0);
        LiveUrlDialog d = (LiveUrlDialog) ShadowDialog.getLatestDialog();
        // The dialog shows the local server address ending in :9978/ and a QR image of it.
        assertTrue(d.addressText.getText().toString().endsWith(":9978/") && d.qrCodeView.getDrawable() != null);
        // The reply is the input page, which contains a url field.
        assertTrue(post("name=" + URLEncoder.encode("远程", "UTF-8") + "&url=http%3A%2F%2Fh%2Fl.txt&epg=http%3A%2F%2Fe&ua=UA1").contains("name=\"url\""));
        Harness.waitFor(() -> d.liveUrlInput.getText().toString().equals("http://h/l.txt"));
        assertEquals("远程", d.liveNameInput.getText().toString());
        // The posted epg and ua fields are saved straight into their lists.
        assertEquals(Arrays.asList("http://e"), Hawk.get("epg_list"));
        assertEquals(Arrays.asList("UA1"), Hawk.get("ua_list"));
        d.dismiss();
        // Dismissing unregisters the dialog from the default EventBus.
        assertFalse(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(d));
    }

    // 列表订阅: refuse an empty or repeated url, add, edit, use a list (the groups reload), edit the one in use.
    @Test
    public void listSubscription() throws Exception {
        // b.txt and c.txt point at streams on port 9; only their group names are checked.
        LivePlayActivity a = start("/b.txt", "乙组,#genre#\nB1,http://127.0.0.1:9/b\n", "/c.txt", "丙组,#genre#\nC1,http://127.0.0.1:9/c\n");
        open(a, 0);
        LiveUrlDialog d = (LiveUrlDialog) ShadowDialog.getLatestDialog();
        // Saving with an empty address is refused.
        assertEquals("请输入地址后保存", ok(d));
        d.liveUrlInput.setText(base + "/b.txt");
        assertEquals("已添加", ok(d));
        // Saving the same url a second time is refused.
        assertEquals("名称或地址已在列表中", ok(d));
        // A long click loads the row into the inputs, so the next save edits the entry instead of
        // adding one.
        row(d.urlGridView, 0).performLongClick();
        d.liveNameInput.setText("乙");
        assertEquals("修改成功", ok(d));
        assertEquals("乙", ((ArrayList<com.github.tvbox.osc.bean.AddressItem>) Hawk.get("live_url_list")).get(0).getLiveUrlName());
        // A short click uses the list: the groups reload from b.txt and live_url becomes its url.
        row(d.urlGridView, 0).performClick();
        Harness.waitFor(() -> a.channelGroups.get(0).getGroupName().equals("乙组"));
        assertEquals(base + "/b.txt", Hawk.get("live_url"));
        // Editing the list in use saves the new url and reloads the groups from it.
        row(d.urlGridView, 0).performLongClick();
        d.liveUrlInput.setText(base + "/c.txt");
        assertEquals("修改成功", ok(d));
        Harness.waitFor(() -> a.channelGroups.get(0).getGroupName().equals("丙组"));
        d.findViewById(R.id.storagePermission).performClick();
        assertEquals("已获得存储权限", ToastUtils.toastText.getText().toString());
    }

    // The proxy answers a list's text, and an error status when it cannot be fetched.
    @Test
    public void proxy() throws Exception {
        start();
        // proxyUrl routes a url through the local server. The text comes back unchanged, and an
        // address that cannot be fetched gives null from fetchUrl.
        assertEquals(Harness.files.get("/a.txt"), ErrorReporter.fetchUrl(LocalServer.proxyUrl(base + "/a.txt")));
        assertNull(ErrorReporter.fetchUrl(LocalServer.proxyUrl(base + "/none.txt")));
    }

    // EPG订阅: choosing an address makes the guide load from it.
    @Test
    public void epgSubscription() throws Exception {
        // The date uses the default locale, matching what fills {date} in the served path.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // The first address points at port 9, and the second at the served guide for A1.
        Hawk.put("epg_list", new ArrayList<>(Arrays.asList("http://127.0.0.1:9/{name}", Harness.serve() + "/e?c={name}&d={date}")));
        LivePlayActivity a = start("/e?c=A1&d=" + day, "{\"epg_data\":[{\"start\":\"00:00\",\"end\":\"23:59\",\"title\":\"新闻\"}]}");
        open(a, 1);
        // Row 1 picks the second address, stores 1 under epgtype_select and reloads the guide from
        // it.
        row(((androidx.base.livedialog.ThemeSelectDialog) ShadowDialog.getLatestDialog()).themeList, 1).performClick();
        assertEquals(1, (int) Hawk.get("epgtype_select"));
        Harness.waitFor(() -> !EpgInfoAdapter.epgList.isEmpty() && "新闻".equals(EpgInfoAdapter.epgList.get(0).title));
    }

    // UserAgent: the chosen one is sent with the list and the streams.
    @Test
    public void userAgent() throws Exception {
        Hawk.put("ua_list", new ArrayList<>(Arrays.asList("TestUA/1")));
        LivePlayActivity a = start();
        open(a, 2);
        // Row 1 is the first saved agent, matching UafirstSelected 1 giving UA/1 in RulesTest.
        row(((androidx.base.livedialog.UserAgentDialog) ShadowDialog.getLatestDialog()).uaGridView, 1).performClick();
        // DOWN switches to A2, so the request for /s2 must carry the chosen agent;
        // Harness.requests records each as the path and the agent.
        Harness.key(a.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_DOWN);
        Harness.waitFor(() -> Harness.requests.contains("/s2 TestUA/1"));
    }
}
