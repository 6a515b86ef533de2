/*
 * Checks a remote update description and, when a newer build is offered, shows a non-cancelable
 * dialog that downloads the APK and hands it to the system installer. The constructor starts
 * UpdateChecker on the AsyncTask thread pool. The checker reads the update URL from the local
 * Configuration.json, fetches and parses the remote Update object, compares version codes and
 * posts UpdateViewRunnable to the UI thread to show the dialog. Pressing update runs downloadTask
 * on a new thread, which reports through handler messages: 1 for progress, 2 for install, 3 for
 * failure.
 */
package androidx.base.livedialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.base.util.ErrorReporter;
import androidx.base.epg.PathConstants;
import androidx.base.epg.ToastUtils;
import androidx.core.content.FileProvider;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.player.qianx.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Filled from the remote Update object by UpdateChecker; apkSize is display text shown as-is.
     */
    public String apkUrl;
    public String apkSize;

    /**
     * True only when the remote hasUpdate flag is set and its versionCode is above the installed
     * one.
     */
    public boolean hasNewVersion = false;
    /**
     * A percentage from 0 to 100, written by the download thread and read by the handler.
     */
    public int downloadProgress;

    public int currentVersionCode;
    public int latestVersionCode;

    /**
     * These view fields stay null until UpdateViewRunnable assigns them before first showing the
     * dialog, and onClick and the handler rely on that order.
     */
    public TextView okButton;       //升级按钮
    public TextView cancelButton;   //取消按钮
    public ProgressBar progressBar;        //进度条
    public TextView percentText;    //进度
    public FrameLayout progressLayout;    //进度序列

    public static String updateLog;         //更新日志
    public static String apkPath;           //安装包路径
    public static String saveDir;           //安装包目录
    public boolean hasUpdate;
    public Context context;
    public LivePlayActivity activity;
    public UpdateDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_update_app);
        this.context = context;
        // The context must be a LivePlayActivity, or this cast throws; the checker needs the
        // activity to reach the UI thread.
        this.activity = (LivePlayActivity) context;
        //设置对话框无法点击外部取消
        setCancelable(false);
        saveDir = this.context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/";

        UpdateChecker updateChecker = new UpdateChecker();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(updateChecker);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cancel) {
            dismiss();
        } else {
            // Any button other than cancel starts the download. Hiding both buttons keeps a second
            // download from being started while one runs.
            new Thread(downloadTask).start();
            //隐藏更新、取消按钮
            progressLayout.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }
    }

    public class UpdateChecker implements Runnable {
        @Override
        public void run() {
            try {
                String jsonContent = ErrorReporter.readFile(PathConstants.configDir+"/Configuration.json");
                String updateUrl = null;
                try {
                    JSONObject jsonObject = new JSONObject(jsonContent);
                    if (jsonObject.has("Configuration")) {
                        JSONObject configuration = jsonObject.getJSONObject("Configuration");
                        updateUrl = configuration.getString("updateUrl"); // Retrieve the updateUrl value
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Without an update URL the check ends here and the dialog is never shown.
                if (updateUrl == null)
                    return;
                // 解析远程配置文件内容

                String remoteConfig = ErrorReporter.fetchUrl(updateUrl);

                // Checking for null first keeps startsWith from being called on a failed fetch.
                if (remoteConfig != null && remoteConfig.startsWith("\uFEFF")) {
                    remoteConfig = remoteConfig.substring(1); // 删除前导 BOM 字符
                }

                if (!TextUtils.isEmpty(remoteConfig)) {
                    JSONObject remoteJsonObject = new JSONObject(remoteConfig);
                    if (remoteJsonObject.has("Update")) {
                        JSONObject updateObject = remoteJsonObject.getJSONObject("Update");
                        // Each getter throws JSONException when its key is missing. The outer
                        // catch logs it and skips posting the view runnable, so the dialog stays
                        // unshown.
                        hasUpdate = updateObject.getBoolean("hasUpdate");
                        latestVersionCode = updateObject.getInt("versionCode");
                        updateLog = updateObject.getString("updateLog");
                        apkSize = updateObject.getString("apkSize");
                        apkUrl = updateObject.getString("apkUrl"); // Retrieve apkUrl from remote configuration
                    }
                }

                PackageManager pm = context.getPackageManager();
                // If the package lookup fails, the installed version counts as 0, so any positive
                // remote versionCode qualifies.
                currentVersionCode = 0;
                try {
                    currentVersionCode = pm.getPackageInfo(context.getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // For example, installed 12 and remote 13 with hasUpdate true sets hasNewVersion;
                // remote 12, or hasUpdate false, leaves it false.
                if (currentVersionCode < latestVersionCode) {
                    if (hasUpdate)
                        hasNewVersion = true;
                }
                // This is posted even when no update is found; the runnable itself decides whether
                // to show the dialog.
                activity.runOnUiThread(new UpdateViewRunnable(UpdateDialog.this));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public Runnable downloadTask = new Runnable() {
        @Override
        public void run() {
            try {
                // Without mounted external storage nothing is downloaded, and failure message 3 is
                // sent.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    URL url = new URL(apkUrl);

                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

                    httpURLConnection.connect(); //先利用HTTP链接将服务器中的App安装包下载到应用外部存储目录中

                    int length = httpURLConnection.getContentLength(); //获取文件大小

                    int bytesRead = 0;                       //读取到的字节

                    InputStream input = httpURLConnection.getInputStream();

                    File file = new File(saveDir);

                    if (!file.exists()) {

                        file.mkdir();

                    }

                    // The fixed name means each download overwrites the previous one.
                    apkPath = saveDir + "ApkUpdate.apk";

                    File apkFile = new File(apkPath);

                    FileOutputStream fos = new FileOutputStream(apkFile);

                    byte[] buffer = new byte[1024];
                    int count = 0;                     //已读取的总字节
                    // Progress is computed before count is updated, so each message reports the
                    // bytes written before that read. With 2048 bytes and a 1024-byte buffer the
                    // reports are 0, 50 and 100; the last one is sent when read returns -1, just
                    // before message 2.
                    while (true) {
                        bytesRead = input.read(buffer);
                        // Without a content length (-1) the share is unknown and stays at 0.
                        downloadProgress = length > 0 ? (int) ((float) count / length * 100.0F) : 0;
                        handler.sendEmptyMessage(1);
                        if (bytesRead <= 0) {
                            handler.sendEmptyMessage(2);
                            fos.close();
                            input.close();
                            return;
                        }
                        count += bytesRead;
                        fos.write(buffer, 0, bytesRead);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Not downloaded: the buttons come back, so the update can be tried again or cancelled.
            handler.sendEmptyMessage(3);
        }
    };


    //声明一个Handler 每隔一段时间向它发送一个空消息来更新进度条上的下载进度
    @SuppressLint({"HandlerLeak", "SetTextI18n"})
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    progressBar.setProgress(downloadProgress);
                    percentText.setText(new StringBuilder("已完成\t")
                            .append(progressBar.getProgress())
                            .append("%")
                            .toString());
                    break;
                case 2:
                    // 下载完成，调用系统安装程序打开下载的 APK 文件
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    File apkFile = new File(apkPath);
                    Uri apkUri;

                    // 针对不同版本的 Android 系统，构建不同的 Uri
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
                    } else {
                        apkUri = Uri.parse("file://" + apkFile);
                    }
                    installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");

                    context.startActivity(installIntent);
                    dismiss();
                    // The process exits right after launching the installer, so nothing in this
                    // dialog runs after this point.
                    System.exit(0);
                    break;
                case 3:
                    ToastUtils.showToast("下载失败", ToastUtils.TYPE_ERROR);
                    progressLayout.setVisibility(View.GONE);
                    okButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
}
