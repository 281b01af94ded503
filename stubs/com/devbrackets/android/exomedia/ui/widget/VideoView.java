package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

/**
 * Stand-in for ExoMedia's VideoView (not served by a registry here): the framework VideoView
 * with ExoMedia's listener shapes and a stretch-to-fill scale type.
 */
public class VideoView extends android.widget.VideoView {
    private ScaleType scaleType;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        setOnPreparedListener(mp -> listener.onPrepared());
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        setOnCompletionListener(mp -> listener.onCompletion());
    }

    public void setOnErrorListener(OnErrorListener listener) {
        // The Exception built here carries only the framework's two error codes in its message,
        // unlike ExoMedia, which passes on the player's own exception.
        setOnErrorListener((mp, what, extra) -> listener.onError(new Exception("video error " + what + ", " + extra)));
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (scaleType == ScaleType.FIT_XY) {
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
