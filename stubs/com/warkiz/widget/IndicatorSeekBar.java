// Stand-in for IndicatorSeekBar of the warkiz IndicatorSeekBar library (com.github.warkiz.widget:indicatorseekbar),
// which the package registry does not serve. Written from the app's calls: a focusable bar with a float range and a
// progress, drawn as a track and the part of it already played.
package com.warkiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Keeps progress clamped to [min, max] and draws only a track with the played fraction over it;
 * this stub draws no thumb or indicator, handles no touch and never calls the stored listener,
 * unlike the library's seek bar, which lets the user drag and reports seeks to its listener.
 */
public class IndicatorSeekBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float min = 0;
    private float max = 100;
    private float progress = 0;
    private OnSeekChangeListener seekChangeListener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        trackPaint.setColor(0x66FFFFFF);
        progressPaint.setColor(0xFF2196F3);
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }

    public int getProgress() {
        return Math.round(progress);
    }

    public void setMin(float min) {
        this.min = min;
        max = Math.max(max, min);
        setProgress(progress);
    }

    public void setMax(float max) {
        this.max = max;
        min = Math.min(min, max);
        setProgress(progress);
    }

    /** Kept within [min, max]. */
    public void setProgress(float progress) {
        this.progress = Math.max(min, Math.min(progress, max));
        invalidate();
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        seekChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(16 * getResources().getDisplayMetrics().density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float thickness = 4 * getResources().getDisplayMetrics().density;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - thickness) / 2;
        float played = max > min ? (progress - min) / (max - min) : 0;
        canvas.drawRect(left, top, right, top + thickness, trackPaint);
        canvas.drawRect(left, top, left + (right - left) * played, top + thickness, progressPaint);
    }
}
