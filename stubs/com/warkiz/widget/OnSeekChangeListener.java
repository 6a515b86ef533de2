// Stand-in for OnSeekChangeListener of the warkiz IndicatorSeekBar library (com.github.warkiz.widget:indicatorseekbar),
// which the package registry does not serve. Written from the app's calls: IndicatorSeekBar.setOnSeekChangeListener
// takes it, and the app calls none of its methods (SeekBarController handles the seek keys through its OnKeyListener).
package com.warkiz.widget;

/** What a seek bar takes as its seek listener. */
public interface OnSeekChangeListener {
}
