/*
 * Presents the exit dialog: the app version text, an optional logo image and two buttons, one that
 * ends the app at once and one that switches to settings. The logo URL comes from the exitPng
 * entry of the local Configuration.json. A missing Configuration object, a missing key or
 * unparsable JSON leaves it null, so the logo view keeps its layout default. The settings button
 * sets a shared mode flag, asks the activity's static settings dialog to refresh, then closes this
 * dialog.
 */
package androidx.base.livedialog;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.base.util.ErrorReporter;
import androidx.base.epg.PathConstants;
import androidx.base.app.AppInfo;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.activity.LoginActivity;
import com.player.qianx.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ExitDialog extends BaseDialog implements View.OnClickListener {
    @SuppressLint({"MissingInflatedId", "SetTextI18n"})
    public ExitDialog(LivePlayActivity activity) {
        super(activity);
        setContentView(R.layout.dialog_exit);
        setCanceledOnTouchOutside(true);
        TextView okButton = findViewById(R.id.ok);
        TextView showSetButton = findViewById(R.id.showSet);
        TextView information = findViewById(R.id.information);
        ImageView logo = findViewById(R.id.logo);
        //获取版本号名称和版本号
        String versionName = AppInfo.getVersionName(activity);
        String code = AppInfo.getVersionCode(activity);
        //设置软件信息
        okButton.setText("休息一会");
        showSetButton.setText("设置选项");
        // The version code is printed before the version name, separated by two spaces.
        information.setText("APP版本：" + code + "  " + versionName + "\n软件仅供学习参考\n禁止非法使用及商业用途");
        //设置图标背景
        String background = null;
        String json = ErrorReporter.readFile(PathConstants.configDir+"/Configuration.json");
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("Configuration")) {
                JSONObject configuration = jsonObject.getJSONObject("Configuration");
                // getString throws if exitPng is absent; the catch below logs the trace and leaves
                // background null.
                background = configuration.getString("exitPng");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(background)) {
            LoginActivity.loadImage(background, logo, null,false);
        }
        okButton.setOnClickListener(this);
        showSetButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ok) {
            System.exit(0);
        } else if (id == R.id.showSet) {
            //打开设置界面
            AppState.settingsMode = 1;
            LivePlayActivity.settingDialog.refreshSettings();
            dismiss();
        }
    }
}
