/*
 * Hands a tapped genre to the hosting activity to open; under any other activity the tap does
 * nothing.
 */
package com.tv.shamshad.fragment;

import com.tv.shamshad.XMultiRadioMainActivity;
import com.tv.shamshad.model.GenreModel;

/**
 * Genres (type 3): a tap opens the genre's radios on the multi-radio screen.
 */
public class FragmentGenre extends BaseListFragment<GenreModel> {

    @Override
    protected void onItemClick(GenreModel model, int position) {
        if (getActivity() instanceof XMultiRadioMainActivity) {
            ((XMultiRadioMainActivity) getActivity()).openGenreDetail(model);
        }
    }
}
