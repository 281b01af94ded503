/*
 * Adds radio behaviour to the list. Each row's favourite heart is set from DataManager while its
 * page is prepared, and a tap hands the radio and the current rows to the host. Favourite notices
 * update matching rows in place.
 */
package com.tv.shamshad.fragment;

import android.os.Handler;
import android.os.Looper;

import com.tv.shamshad.XRadioFragmentActivity;
import com.tv.shamshad.model.RadioModel;

import java.util.ArrayList;

import unnamed.DataManager;

/**
 * A list of radios (or music): a tap plays the radio within this list, the heart adds or removes
 * it from the favourites.
 */
public class XRadioListFragment extends BaseListFragment<RadioModel> {

    @Override
    protected void onItemClick(RadioModel model, int position) {
        XRadioFragmentActivity<?> screen = getScreen();
        // The rows are copied so later paging or refreshes leave the playing list unchanged.
        if (screen != null) screen.onRadioListChanged(model, new ArrayList<>(listModels));
    }

    @Override
    protected String getInfo(RadioModel model) {
        return model.isMusicFile() ? model.getArtistInfo() : model.getTags();
    }

    @Override
    protected boolean hasFavoriteButton() {
        return true;
    }

    @Override
    protected void onFavoriteClick(RadioModel model, int position) {
        XRadioFragmentActivity<?> screen = getScreen();
        if (screen != null) screen.setFavoriteAsync(model, position, !model.isFavorite());
    }

    @Override
    protected void prepareRows(ArrayList<RadioModel> rows) {
        DataManager dataManager = DataManager.getInstance(requireContext());
        // Called from startLoad on the worker thread, so the flags are set before the rows reach
        // the adapter.
        for (RadioModel model : rows) model.setFavorite(dataManager.isFavorite(model));
    }

    /** The favourite-changed notice (from any thread): the rows of that radio follow the new state. */
    public void onFavoriteChanged(long id, boolean isMusic, boolean isFavorite) {
        // Every matching row is updated, not only the first, in case a radio appears twice.
        new Handler(Looper.getMainLooper()).post(() -> {
            for (int i = 0; i < listModels.size(); i++) {
                RadioModel model = listModels.get(i);
                if (model.getId() == id && model.isMusicFile() == isMusic) {
                    model.setFavorite(isFavorite);
                    if (adapter != null) adapter.notifyItemChanged(i);
                }
            }
        });
    }
}
