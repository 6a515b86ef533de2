/*
 * Restarts the settings dialog's auto-dismiss on every scroll state change, using the dialog's own
 * handler and runnable.
 */
package androidx.base.livedialog;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Scrolling either list of the settings panel restarts its 10 s auto-dismiss. */
public class SettingScrollListener extends RecyclerView.OnScrollListener {
    public LiveSettingDialog dialog;

    public SettingScrollListener(LiveSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        // Removing the pending dismiss first keeps only one queued, so it fires 10 s after the
        // last scroll change rather than after the first.
        dialog.handler.removeCallbacks(dialog.dismissRunnable);
        dialog.handler.postDelayed(dialog.dismissRunnable, 10 * 1000);
    }
}
