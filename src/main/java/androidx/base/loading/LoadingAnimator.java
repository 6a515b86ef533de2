package androidx.base.loading;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.github.tvbox.osc.ui.tv.CustomView.MusicLoadingView;

/** Endless animation of the bar heights of a MusicLoadingView; each frame redraws the view. */
public class LoadingAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener {

    private static final long CYCLE_MS = 900;
    /** Lowest bar height, as a fraction of the view height. */
    private static final float MIN_HEIGHT = 0.25f;

    private final MusicLoadingView view;
    private final float[] heights = new float[MusicLoadingView.BAR_COUNT];

    public LoadingAnimator(MusicLoadingView view) {
        this.view = view;
        setFloatValues(0f, 1f);
        setDuration(CYCLE_MS);
        setRepeatCount(INFINITE);
        setRepeatMode(RESTART);
        setInterpolator(new LinearInterpolator());
        addUpdateListener(this);
        updateHeights(0f);
    }

    /** Height of bar index as a fraction (MIN_HEIGHT..1) of the view height. */
    public float getBarHeight(int index) {
        return heights[index];
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        updateHeights((Float) animation.getAnimatedValue());
        view.invalidate();
    }

    /** Each bar follows the same wave, a third of a cycle after the previous one. */
    private void updateHeights(float phase) {
        for (int i = 0; i < heights.length; i++) {
            double wave = Math.abs(Math.sin(Math.PI * (phase + i / (double) heights.length)));
            heights[i] = MIN_HEIGHT + (1f - MIN_HEIGHT) * (float) wave;
        }
    }
}
