/*
 * A View drawing three white bars whose heights follow an endlessly reversing 0-to-1 animator,
 * each bar offset by a third; stopBars cancels it and redraws at fixed phase 0.3.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the single-radio player's equalizer library (not served by a registry here): a
 * View that draws three bars and moves their heights while animating.
 */
public class EqualizerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(a -> invalidate());
    }

    public void setAnimationDuration(int duration) {
        animator.setDuration(duration);
    }

    public void animateBars() {
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void stopBars() {
        animator.cancel();
        invalidate();
    }

    public boolean isAnimating() {
        return animator.isStarted();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float phase = animator.isStarted() ? (Float) animator.getAnimatedValue() : 0.3f;
        float barWidth = getWidth() / 5f;
        for (int i = 0; i < 3; i++) {
            float level = (phase + i / 3f) % 1f;
            float top = getHeight() * (1f - (0.2f + 0.8f * level));
            float left = barWidth * (2 * i);
            canvas.drawRect(left, top, left + barWidth, getHeight(), paint);
        }
    }
}
