package com.github.tvbox.osc.ui.tv.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.base.loading.LoadingAnimator;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;

/** Three bouncing bars marking the playing channel; the bar heights come from loadingAnimator. */
public class MusicLoadingView extends View {

    public static final int BAR_COUNT = 3;
    /** Bar heights (fractions of the view height) while no animator exists. */
    private static final float[] IDLE_HEIGHTS = {0.5f, 1f, 0.7f};

    /** True once the adapter has asked for the animation. */
    public boolean running;
    public LoadingAnimator loadingAnimator;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MusicLoadingView(Context context) {
        super(context);
    }

    public MusicLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int width = getWidth() - left - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        int height = bottom - getPaddingTop();
        if (width <= 0 || height <= 0) {
            return;
        }
        paint.setColor(LivePlayActivity.instance != null ? LivePlayActivity.instance.getThemeColor() : Color.WHITE);
        // Bars and gaps share the width: bar, gap, bar, gap, bar.
        float barWidth = width / (BAR_COUNT * 2f - 1f);
        for (int i = 0; i < BAR_COUNT; i++) {
            float fraction = loadingAnimator != null ? loadingAnimator.getBarHeight(i) : IDLE_HEIGHTS[i];
            float x = left + i * 2 * barWidth;
            canvas.drawRect(x, bottom - height * fraction, x + barWidth, bottom, paint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A row reattached from the RecyclerView cache is not rebound, so the animation resumes here.
        if (running && loadingAnimator != null && !loadingAnimator.isStarted()) {
            loadingAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
