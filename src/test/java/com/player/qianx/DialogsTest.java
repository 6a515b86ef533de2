/*
 * Robolectric tests start the launcher and the live player against the local server from Harness,
 * then check each dialog and toast the app shows: the typed toasts, the exit dialog, the crash
 * report, the update offer and the storage permission request. The helpers write the configuration
 * file that a start reads, holding the exit picture and the update url. They also serve a
 * one-channel list and count the dialogs still on screen. The update check runs on AsyncTask's
 * pool, so that test waits on the pool's completed-task count before it asserts that no dialog
 * appeared.
 */
package com.player.qianx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.base.epg.PathConstants;
import androidx.base.epg.ToastUtils;
import androidx.base.livedialog.*;
import androidx.base.util.ErrorReporter;

import com.github.tvbox.osc.base.App;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * Base url of the local server for the current test; it stays null until serve runs, so start
     * serves lazily on first use.
     */
    private String base;

    /**
     * Harness.serve clears files and requests, so the list has to be put after it; the single
     * channel points at /one, which no test here puts, so it answers 404.
     */
    private void serve() throws Exception {
        base = Harness.serve();
        Harness.files.put("/list.txt", "新闻,#genre#\n一台," + base + "/one\n");
    }

    private LivePlayActivity start(String exitPng, String updateUrl) throws Exception {
        if (base == null) {
            serve();
        }
        // Both values are pasted into the JSON unescaped, so each must be a plain string without
        // quotes or backslashes; an empty string writes an empty value.
        Files.write(new File(PathConstants.configDir, "Configuration.json").toPath(), ("{\"Configuration\":{\"exitPng\":\"" + exitPng
                + "\",\"updateUrl\":\"" + updateUrl + "\"}}").getBytes("UTF-8"));
        return Harness.start(base + "/list.txt");
    }

    /**
     * Counts dialogs that Robolectric recorded as shown, are of the given class and are still
     * showing, so dismissed instances are left out.
     */
    private long shown(Class<?> type) {
        return ShadowDialog.getShownDialogs().stream().filter(d -> type.isInstance(d) && d.isShowing()).count();
    }

    /**
     * The body starts with a U+FEFF byte-order mark, which the update check has to read past;
     * apkUrl points at /app.apk, which answers 404 until a test puts it.
     */
    private void update(String path, int version) {
        Harness.files.put(path, "\uFEFF{\"Update\":{\"hasUpdate\":true,\"versionCode\":" + version
                + ",\"updateLog\":\"修复\",\"apkSize\":\"7B\",\"apkUrl\":\"" + base + "/app.apk\"}}");
    }

    /** Each toast type shows the text with its own colour and icon. */
    @Test
    public void toastTypes() {
        // Index 0, 1 and 2 in both arrays match toast types 0, 1 and 2, in the same order as the
        // success, error and hint drawables.
        int[] colors = {0xff67c23a, 0xfff56c6c, 0xffe6a23c};
        int[] icons = {R.drawable.icon_toast_success, R.drawable.icon_toast_error, R.drawable.icon_toast_hint};
        for (int type = 0; type < 3; type++) {
            ToastUtils.showToast("t" + type, type);
            // Idling for 0 ms runs the messages already posted to the main looper, so the toast
            // built by showToast exists before ShadowToast is read.
            Harness.idleFor(0);
            View view = ShadowToast.getLatestToast().getView();
            TextView text = view.findViewById(R.id.ToastText);
            assertEquals("t" + type, text.getText().toString());
            assertEquals(colors[type], text.getCurrentTextColor());
            // The icon is checked through the resource id that Robolectric records when the
            // drawable is created from a resource.
            assertEquals(icons[type], shadowOf(((ImageView) view.findViewById(R.id.ToastStytle)).getDrawable()).getCreatedFromResId());
        }
    }

    /** BACK shows the exit dialog with the configured picture; 设置选项 opens the settings. */
    @Test
    public void exitDialog() throws Exception {
        // An 8×8 PNG is written into the config dir, and its path becomes exitPng, so the dialog
        // has a real image file to load.
        File png = new File(PathConstants.configDir, "exit.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LivePlayActivity activity = start(png.getPath(), "");
        Harness.key(activity.getWindow().getDecorView(), KeyEvent.KEYCODE_BACK);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitDialog && dialog.isShowing());
        ImageView logo = dialog.findViewById(R.id.logo);
        // The picture loads after the dialog shows, so the test polls for a drawable instead of
        // asserting at once.
        Harness.waitFor(() -> logo.getDrawable() != null);
        dialog.findViewById(R.id.showSet).performClick();
        // A single click on showSet has to open the settings popup and also close the exit dialog.
        Harness.waitFor(() -> LivePlayActivity.settingDialog.popupWindow != null && LivePlayActivity.settingDialog.popupWindow.isShowing());
        assertFalse(dialog.isShowing());
    }

    /** A crash logged by the app's handler shows at the next start, copies on long press, and only once. */
    @Test
    public void crashDialog() throws Exception {
        // Calling the handler directly logs the crash the same way an uncaught exception would;
        // the lambda passed in does nothing.
        new App.CrashHandler((t, e) -> { }).uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        start("", "");
        // The crash dialog is already the latest dialog right after the next start, before any key
        // is sent.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CrashDialog);
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.Crash_text);
        assertTrue(text.getText().toString().contains("IllegalStateException: boom"));
        text.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        start("", "");
        // After a second start, only one CrashDialog has ever been shown, so the first display
        // used up the logged crash.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CrashDialog).count());
    }

    /** Only a newer version on the update url is offered; 更新 downloads its apk with progress, or offers the buttons again when it fails. */
    @Test
    public void updateDialog() throws Exception {
        // The pool is read as a ThreadPoolExecutor so that its completed-task count can show when
        // a start's background work has finished.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        serve();
        update("/same.json", 1);
        // done is taken before the start, so the wait ends only after at least one more pool task
        // has finished.
        long done = pool.getCompletedTaskCount();
        start("", base + "/same.json");
        Harness.waitFor(() -> pool.getCompletedTaskCount() > done);
        // Runs what the finished task posted to the main thread before the dialogs are counted.
        Harness.idleFor(0);
        assertEquals(0, shown(UpdateDialog.class));
        update("/new.json", 2);
        start("", base + "/new.json");
        Harness.waitFor(() -> shown(UpdateDialog.class) == 1);
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertEquals("修复", ((TextView) dialog.findViewById(R.id.mes)).getText().toString());
        // With external storage mounted the download starts; /app.apk is not served yet, so this
        // first attempt fails.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dialog.findViewById(R.id.ok).performClick();
        // After the failure the ok button is visible again and the toast reads "下载失败".
        Harness.waitFor(() -> dialog.okButton.getVisibility() == View.VISIBLE);
        assertEquals("下载失败", ToastUtils.toastText.getText().toString());
        Harness.files.put("/app.apk", "apkdata");
        dialog.findViewById(R.id.ok).performClick();
        // Polls the test thread for up to 800 × 10 ms = 8 s until the download has posted message
        // 2 to the dialog's handler.
        for (int i = 0; i < 800 && !dialog.handler.hasMessages(2); i++) {
            Thread.sleep(10);
        }
        // Message 2 is removed before idling, so it never runs, while the messages queued ahead of
        // it do.
        dialog.handler.removeMessages(2);
        Harness.idleFor(0);
        assertEquals("apkdata", new String(Files.readAllBytes(new File(UpdateDialog.apkPath).toPath()), "UTF-8"));
        assertEquals("已完成\t100%", ((TextView) dialog.findViewById(R.id.percentage)).getText().toString());
    }

    /** At the first start the shipped configuration is copied; without the storage permissions the launcher asks. */
    @Test
    public void permissionDialog() {
        // No start has run in this test, so this file must come from the app's own setup when
        // Robolectric created the application.
        assertTrue(ErrorReporter.readFile(PathConstants.configDir + "/Configuration.json").contains("\"updateUrl\""));
        // Unlike Harness.start, nothing grants the storage permissions here, so LoginActivity
        // shows PermissionDialog.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissionDialog && dialog.isShowing());
        dialog.findViewById(R.id.ok).performClick();
        // ok requests exactly STORAGE_PERMISSIONS, in the same order.
        assertArrayEquals(LoginActivity.STORAGE_PERMISSIONS, shadowOf(login).getLastRequestedPermission().requestedPermissions);
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
    }
}
