/*
 * Fills an information panel with device facts once, in the constructor; nothing in this class
 * updates the text while the panel is shown.
 */
package androidx.base.livedialog;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.DisplayMetrics;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;

import androidx.base.server.AddressManager;

/** The device: model, Android version, screen size and network address. */
public class DeviceInfoDialog extends InfoDialog {

    @SuppressLint("SetTextI18n")
    public DeviceInfoDialog(LivePlayActivity activity) {
        super(activity, "设备信息");
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        setInfo("型号：" + Build.MODEL
                + "\n系统：Android " + Build.VERSION.RELEASE
                + "\n屏幕：" + metrics.widthPixels + " x " + metrics.heightPixels
                + "\n网络地址：" + AddressManager.getInstance().getAddress(false));
    }
}
