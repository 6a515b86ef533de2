package androidx.base.seekbar;

/**
 * What a seek bar takes as its seek listener (IndicatorSeekBar.setOnSeekChangeListener). SeekBarController implements
 * it and handles the seek keys itself through its OnKeyListener, so the interface asks for no methods.
 */
public interface OnSeekChangeListener {
}
