package com.devbrackets.android.exomedia.listener;

/**
 * Stand-in for ExoMedia's OnErrorListener (not served by a registry here): playback failed; true when handled.
 */
public interface OnErrorListener {
    boolean onError(Exception e);
}
