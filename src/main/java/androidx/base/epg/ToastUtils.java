/*
 * Builds and shows a custom-styled toast from a layout resource, with the given content turned
 * into its text. Type 0, 1 or 2 picks a background drawable, text color and icon, and any other
 * type keeps the layout's defaults. The views are inflated on the calling thread, and showing is
 * posted to the main looper. The views and the toast are held in shared static fields, so each
 * call overwrites the previous call's references and cancels its toast.
 */
package androidx.base.epg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.tvbox.osc.base.App;
import com.player.qianx.R;

//自定义样式Toast
public class ToastUtils {
    public static LinearLayout toastLayout;
    public static ImageView toastIcon;
    public static TextView toastText;
    public static Toast toast;
    /**
     * Read from App.context once, when the class loads, so App.context must already be set before
     * ToastUtils is first used.
     */
    public static final Context appContext = App.context;
    //类型
    public static int TYPE_ERROR = 1;
    public static int TYPE_HINT = 2;

    @SuppressLint({"MissingInflatedId", "SetTextI18n", "InflateParams"})
    public static void showToast(Object content, int type) {
        //动态设置样式布局
        View layout = LayoutInflater.from(appContext).inflate(R.layout.dialog_toast_stytle, null);
        toastText = layout.findViewById(R.id.ToastText);
        toastIcon = layout.findViewById(R.id.ToastStytle);
        toastLayout = layout.findViewById(R.id.ToastDrawable);
        // String concatenation accepts any object, and a null content shows as the text "null".
        toastText.setText("" + content);
        // Case 1 matches TYPE_ERROR and case 2 matches TYPE_HINT; callers pass 0 literally for the
        // success style.
        switch (type) {
            case 0:
                toastLayout.setBackgroundResource(R.drawable.shape_toast_success_drawable);
                toastText.setTextColor(Color.parseColor("#ff67c23a"));
                toastIcon.setImageResource(R.drawable.icon_toast_success);
                break;
            case 1:
                toastLayout.setBackgroundResource(R.drawable.shape_toast_erreo_drawable);
                toastText.setTextColor(Color.parseColor("#fff56c6c"));
                toastIcon.setImageResource(R.drawable.icon_toast_error);
                break;
            case 2:
                toastLayout.setBackgroundResource(R.drawable.shape_toast_hint_drawable);
                toastText.setTextColor(Color.parseColor("#ffe6a23c"));
                toastIcon.setImageResource(R.drawable.icon_toast_hint);
                break;
        }
        // Only the cancel/create/show step runs on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                // Cancelling the toast from the previous call makes rapid calls replace each other
                // instead of queuing up.
                if(toast != null){
                    toast.cancel();
                }
                toast = new Toast(appContext);
                toast.setDuration(Toast.LENGTH_SHORT);
                // The runnable captures the layout inflated by this call.
                toast.setView(layout);
                toast.show();
            }
        });
    }
}
