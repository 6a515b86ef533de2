package androidx.base.livedialog;

import android.view.View;
import android.widget.TextView;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.player.qianx.R;

/** An information panel of the 相关信息 settings: a title and a text of live values. */
public class InfoDialog extends BaseDialog {

    public InfoDialog(LivePlayActivity activity, String title) {
        super(activity);
        setContentView(R.layout.dialog_about);
        setCanceledOnTouchOutside(true);
        TextView titleView = findViewById(R.id.about_title);
        titleView.setText(title);
        findViewById(R.id.Update_log).setVisibility(View.GONE);
    }

    public void setInfo(String text) {
        TextView info = findViewById(R.id.about_text);
        info.setText(text);
    }
}
