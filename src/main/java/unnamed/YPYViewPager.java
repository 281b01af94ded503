/*
 * Lets a ViewPager ignore touch gestures when paging is turned off; setCurrentItem still changes
 * the page.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping between pages can be turned off; pages still change through
 * setCurrentItem.
 */
public class YPYViewPager extends ViewPager {
    /**
     * Swiping works until setPagingEnabled(false) is called.
     */
    private boolean pagingEnabled = true;

    public YPYViewPager(Context context) {
        super(context);
    }

    public YPYViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With paging off, super is never called, so the pager neither scrolls nor consumes the
        // touch.
        return pagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here leaves the touches to the page's children, so their own clicks and
        // scrolls still work.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }
}
