/*
 * Puts one switch over BottomSheetBehavior's draggable flag, so touch dragging can be turned on
 * and off without changing the sheet's state.
 */
package com.behavior.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * The bottom-sheet player's behaviour: a BottomSheetBehavior whose dragging by touch can be turned
 * off (the player turns it off while expanded) and on again; setState still moves the sheet.
 */
public class YPYBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    public YPYBottomSheetBehavior() {
        super();
    }

    /**
     * This constructor lets the behaviour be named from a layout attribute.
     */
    public YPYBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAllowDragging(boolean allowDragging) {
        setDraggable(allowDragging);
    }
}
