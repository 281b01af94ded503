package unnamed;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.SeekParams;

/**
 * Stand-in for IndicatorSeekBar's change listener (not served by a registry here), under the
 * names that the app's screens override.
 */
public interface SeekChangeListener {
    void onSeekChanged(SeekParams seekParams);

    void onTouchStarted(IndicatorSeekBar seekBar);

    void onTouchStopped(IndicatorSeekBar seekBar);
}
