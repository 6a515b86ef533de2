/*
 * Runs on the UI thread after the update check, and acts only when hasNewVersion is set. It then
 * fills the dialog's title, size, log and buttons, stores the button and progress views in the
 * dialog's public fields, attaches the dialog as click listener and shows it. Otherwise nothing
 * happens and the dialog stays hidden.
 */
package androidx.base.livedialog;

import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.player.qianx.R;

public class UpdateViewRunnable implements Runnable {
    public final UpdateDialog dialog;

    public UpdateViewRunnable(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (dialog.hasNewVersion) {
            ((TextView) dialog.findViewById(R.id.title)).setText("发现新版本");
            TextView sizeText = dialog.findViewById(R.id.size);
            sizeText.setText(dialog.apkSize);
            // An empty or null size hides the size view.
            if (TextUtils.isEmpty(dialog.apkSize)) sizeText.setVisibility(View.GONE);
            else sizeText.setVisibility(View.VISIBLE);
            TextView mes = dialog.findViewById(R.id.mes);
            mes.setText(UpdateDialog.updateLog);
            // Scrolling movement lets a long update log scroll inside its text view.
            mes.setMovementMethod(ScrollingMovementMethod.getInstance());
            dialog.okButton = dialog.findViewById(R.id.ok);
            dialog.okButton.setText("更新");
            dialog.cancelButton = dialog.findViewById(R.id.cancel);
            dialog.cancelButton.setText("取消");
            dialog.progressBar = dialog.findViewById(R.id.update_progressbar);
            dialog.percentText = dialog.findViewById(R.id.percentage);

            dialog.progressLayout = dialog.findViewById(R.id.frameLayout);
            // The progress area starts hidden and appears only after the update button is pressed.
            dialog.progressLayout.setVisibility(View.GONE);
            dialog.okButton.setOnClickListener(dialog);
            dialog.cancelButton.setOnClickListener(dialog);

            dialog.show();
        }
    }
}
