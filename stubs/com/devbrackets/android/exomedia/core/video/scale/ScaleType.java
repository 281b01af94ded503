package com.devbrackets.android.exomedia.core.video.scale;

/**
 * Stand-in for ExoMedia's ScaleType (not served by a registry here): how the video fills its
 * view. Only the value that the app asks for.
 */
public enum ScaleType {
    /** Stretch the video to the whole view. */
    FIT_XY
}
