/*
 * Clears one kind of stored data chosen by the row position it was created with, then shows a
 * toast. Positions 0, 2 and 3 empty the list, EPG and logo folders from PathConstants. Position 1
 * deletes the saved live lists and the current url from Hawk, and 4 empties the activity's cache
 * dir. The folder paths are set by PathConstants.init, so that must run first.
 */
package androidx.base.live;

import android.view.View;

import androidx.base.epg.PathConstants;
import androidx.base.epg.ToastUtils;

import com.orhanobut.hawk.Hawk;

import java.io.File;

/** A click on a row of CacheClearDialog clears what the row names. */
public class TrackClickListener implements View.OnClickListener {
    public TrackAdapter adapter;
    public int position;

    public TrackClickListener(TrackAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        switch (position) {
            case 0:
                emptyFolder(new File(PathConstants.listCacheDir));
                ToastUtils.showToast("列表下载已清除", 0);
                break;
            case 1:
                Hawk.delete("live_url_list");
                Hawk.delete("live_url");
                ToastUtils.showToast("本地列表已清除", 0);
                break;
            case 2:
                emptyFolder(new File(PathConstants.epgCacheDir));
                ToastUtils.showToast("EPG缓存已清除", 0);
                break;
            case 3:
                emptyFolder(new File(PathConstants.logoDir));
                ToastUtils.showToast("图标文件已清除", 0);
                break;
            case 4:
                emptyFolder(adapter.activity.getCacheDir());
                ToastUtils.showToast("APP缓存已清除", 0);
                break;
            // Any other position does nothing and shows no toast.
            default:
                break;
        }
    }

    /** Deletes everything inside folder (sub-folders included) and keeps the folder itself. */
    private static void emptyFolder(File folder) {
        // listFiles gives null for a missing path or a non-directory, and then nothing is deleted.
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // A sub-folder is emptied before its own delete, because File.delete removes a
                // directory only when it is empty.
                emptyFolder(file);
            }
            file.delete();
        }
    }
}
