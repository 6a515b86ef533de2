package androidx.base.livedialog;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.player.qianx.R;

import androidx.base.server.AddressManager;

/** The device: model, Android version, screen size and network address. */
public class DeviceInfoDialog extends BaseDialog {

    @SuppressLint("SetTextI18n")
    public DeviceInfoDialog(LivePlayActivity activity) {
        super(activity);
        setContentView(R.layout.dialog_about);
        setCanceledOnTouchOutside(true);
        TextView title = findViewById(R.id.about_title);
        title.setText("设备信息");
        findViewById(R.id.Update_log).setVisibility(View.GONE);

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        TextView info = findViewById(R.id.about_text);
        info.setText("型号：" + Build.MODEL
                + "\n系统：Android " + Build.VERSION.RELEASE
                + "\n屏幕：" + metrics.widthPixels + " x " + metrics.heightPixels
                + "\n网络地址：" + AddressManager.getInstance().getAddress(false));
    }
}
