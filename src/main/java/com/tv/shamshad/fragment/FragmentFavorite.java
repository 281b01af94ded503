/*
 * Reloads the whole list on any favourite change, posted to the main thread, so a removed
 * favourite leaves the list instead of only changing its heart.
 */
package com.tv.shamshad.fragment;

import android.os.Handler;
import android.os.Looper;

/**
 * The favourite radios kept on the device (type 5); a favourite change reloads the list.
 */
public class FragmentFavorite extends XRadioListFragment {

    @Override
    public void onFavoriteChanged(long id, boolean isMusic, boolean isFavorite) {
        new Handler(Looper.getMainLooper()).post(this::refreshData);
    }
}
