/*
 * Shows the saved crash log in a dialog that a tap outside cannot close. It offers two actions:
 * long-pressing the log text copies it, and the exit button ends the process. The log is read
 * once, in the constructor, from errorLog.txt under the log directory, so later writes to that
 * file do not appear while the dialog is open.
 */
package androidx.base.livedialog;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.base.util.ErrorReporter;
import androidx.base.epg.PathConstants;
import androidx.base.epg.ToastUtils;

import com.player.qianx.R;

public class CrashDialog extends BaseDialog implements View.OnClickListener, View.OnLongClickListener {

    @SuppressLint("SetTextI18n")
    public CrashDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_crash);
        setCanceledOnTouchOutside(false);
        TextView crashTitle = findViewById(R.id.Crash_title);
        TextView crashText = findViewById(R.id.Crash_text);
        TextView crashHint = findViewById(R.id.CrashHint);
        TextView exit = findViewById(R.id.exit);
        crashTitle.setText("Crash日志");
        crashHint.setText("——请截图或长按复制内容并反馈——");
        crashText.setText(ErrorReporter.readFile(PathConstants.logDir+"/errorLog.txt"));

        exit.setText("退出程序");
        exit.setOnClickListener(this);
        crashText.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        System.exit(0);
        // Killing the process by its pid is reached only if System.exit returns.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public boolean onLongClick(View view) {
        // This listener is registered only on the log text, so the id check passes for every long
        // press it receives.
        if (view.getId() == R.id.Crash_text) {
            TextView crash = (TextView) view;
            ClipboardManager clipboardManager = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("text", crash.getText().toString());
            clipboardManager.setPrimaryClip(clipData);
        }

        ToastUtils.showToast("Crash日志已复制到剪贴板", 0);
        // Returning true consumes the long press, so no further long-click handling runs for the
        // view.
        return true;
    }
}
