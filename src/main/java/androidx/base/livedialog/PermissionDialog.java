/*
 * Asks for storage permission using the shared confirmation layout with its own title, message and
 * button texts. Cancel dismisses the dialog; confirm asks the LoginActivity to request the
 * permission and leaves the dialog open.
 */
package androidx.base.livedialog;

import android.view.View;
import android.widget.TextView;

import com.github.tvbox.osc.ui.activity.LoginActivity;
import com.player.qianx.R;

public class PermissionDialog extends BaseDialog implements View.OnClickListener {

    public LoginActivity activity;

    public PermissionDialog(LoginActivity context) {
        super(context, R.style.CustomDialogStyleDim);
        // 设置视图
        setContentView(R.layout.dialog_delete);
        // 可触摸外部取消
        setCanceledOnTouchOutside(true);
        TextView mContent = findViewById(R.id.mes);
        mContent.setText("请开启储存权限便于正常使用！");
        TextView mConfirm = findViewById(R.id.ok);
        TextView mCancel = findViewById(R.id.cancel);
//		获取标题,确认取消按钮
        TextView mTitleView = findViewById(R.id.title);
        mTitleView.setText("储存权限提醒 !");
        mConfirm.setText("确定");
        mCancel.setText("取消");


        activity = context;
//		设置按钮的点击事件
        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons use this listener, so any view other than cancel is the confirm
        // button.
        if (v.getId() == R.id.cancel) {
//			取消
            dismiss();
        } else {
//			确定
            activity.requestStoragePermission();
        }
    }
}
