package androidx.base.loading;

import com.github.tvbox.osc.ui.tv.CustomView.MusicLoadingView;

/** Starts the loading animation of a MusicLoadingView (posted so it runs after layout). */
public class LoadingStartTask implements Runnable {

    private final MusicLoadingView view;

    public LoadingStartTask(MusicLoadingView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (!view.loadingAnimator.isStarted()) {
            view.loadingAnimator.start();
        }
    }
}
