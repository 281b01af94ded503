package com.warkiz.widget;

/**
 * Stand-in for IndicatorSeekBar's SeekParams (not served by a registry here): the state of a
 * seek bar when its progress moves.
 */
public class SeekParams {
    /**
     * Lacks the library's progressFloat, thumbPosition and tickText fields.
     */
    public final IndicatorSeekBar seekBar;
    public final int progress;
    public final boolean fromUser;

    public SeekParams(IndicatorSeekBar seekBar, int progress, boolean fromUser) {
        this.seekBar = seekBar;
        this.progress = progress;
        this.fromUser = fromUser;
    }
}
