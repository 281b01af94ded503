package com.devbrackets.android.exomedia.listener;

/**
 * Stand-in for ExoMedia's OnPreparedListener (not served by a registry here): prepared and ready to start.
 */
public interface OnPreparedListener {
    void onPrepared();
}
