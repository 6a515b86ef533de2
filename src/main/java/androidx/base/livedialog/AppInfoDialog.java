/*
 * Builds the about dialog with a fixed title, an update log headed by the installed version name,
 * and a fixed notice. The log body comes from UpdateDialog.updateLog when that static string is
 * non-empty, otherwise a built-in list is shown.
 */
package androidx.base.livedialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.player.qianx.R;

import androidx.base.app.AppInfo;

public class AppInfoDialog extends BaseDialog {
    @SuppressLint({"MissingInflatedId", "SetTextI18n"})
    public AppInfoDialog(@NonNull Context context) {
        super(context);
        // 设置视图
        setContentView(R.layout.dialog_about);
        // 可触摸外部取消
        setCanceledOnTouchOutside(true);
        TextView title = findViewById(R.id.about_title);
        title.setText("APP信息");

        String version = AppInfo.getVersionName(context);
        TextView updateLog = findViewById(R.id.Update_log);
        // TextUtils.isEmpty treats null and an empty string alike, so either selects the built-in
        // list below.
        String logTxt = UpdateDialog.updateLog;
        if(!TextUtils.isEmpty(logTxt)){
            updateLog.setText("版本" +version +"更新日志：\n" + logTxt);
        }else {
            updateLog.setText("版本" +version +"更新日志：\n" + "1、修正cqlt回放格式\n2、修复上个版本调节音量不显示问题\n3、修复上个版本加载图标异常问题\n4、遥控按键值增加频道+-按键\n5、启动，退出图片，升级地址,启动文字颜色等隐藏或自定义支持本地配置（configuration文件夹下Configuration.json配置，文件可在assets中复制至本地）\n6、修正bst回放格式\n7、调整画面锁定\n8、修复已知问题\n9、新增遥控器按键标识\n10、新增时间及网速透明化\n11、优化退出按键位置及新增时间日期\n12、更换退出图片可自定义更换\n13、菜单栏新增可时移标识，媒体信息横屏，默认跨选分类");
        }

        // The notice is fixed text and does not depend on the version or the log.
        TextView info = findViewById(R.id.about_text);
        info.setText("本软件基于sample-dev开源库，只提供聚合展示功能，所有资源来自网上, 软件不参与任何制作, 上传, 储存, 下载等内容。软件仅供学习参考, 请于安装后24小时内删除。\n打包分发请保留出处\nhttps://git.example/sample-org/player\nhttps://git.example/sample-dev/player-fork");
    }
}
