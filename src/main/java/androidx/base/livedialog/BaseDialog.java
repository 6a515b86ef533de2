/*
 * Base for the app's dialogs: it gives them a default style, lets them draw into display cutouts
 * on API 28 and later, and shows them in immersive fullscreen.
 */
package androidx.base.livedialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.player.qianx.R;

public class BaseDialog extends Dialog {

    public BaseDialog(@NonNull Context context) {
        super(context, R.style.CustomDialogStyle);
    }
    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the cutout mode is in place when the content is first laid
        // out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        super.onCreate(savedInstanceState);
    }
    @Override
    public void show() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);// 不能获取焦点
        super.show();
        // 全屏沉浸式显示
        int uiOption = getWindow().getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // Existing visibility bits are kept and the fullscreen and sticky immersive bits are
        // added, so bars swiped in hide again by themselves.
        getWindow().getDecorView().setSystemUiVisibility(uiOption);
        // The window was non-focusable only during the show call, so its appearance does not bring
        // back the system bars; clearing the flag lets the dialog take key focus again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
