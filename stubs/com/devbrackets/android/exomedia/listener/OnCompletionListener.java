package com.devbrackets.android.exomedia.listener;

/**
 * Stand-in for ExoMedia's OnCompletionListener (not served by a registry here): the video has played to its end.
 */
public interface OnCompletionListener {
    void onCompletion();
}
