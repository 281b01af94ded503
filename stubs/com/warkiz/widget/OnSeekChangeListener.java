package com.warkiz.widget;

/**
 * Stand-in for IndicatorSeekBar's change listener (not served by a registry here).
 */
public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
