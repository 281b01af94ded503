/*
 * Draws each theme row as a gradient of its own two colours in place of a picture. A tap stores
 * the colours in PlayerPrefs and asks the host screen to build its views again.
 */
package com.tv.shamshad.fragment;

import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import com.tv.shamshad.XRadioFragmentActivity;
import com.tv.shamshad.model.ThemeModel;

import unnamed.PlayerPrefs;

/**
 * The themes (type 4), each shown by its two colours: a tap saves them and re-applies the screen's
 * theme.
 */
public class FragmentTheme extends BaseListFragment<ThemeModel> {

    @Override
    protected void onItemClick(ThemeModel model, int position) {
        PlayerPrefs.setThemeColors(requireContext(), model.getStartColor(), model.getEndColor());
        XRadioFragmentActivity<?> screen = getScreen();
        // The colours are saved first so that initViews reads the new ones.
        if (screen != null) screen.initViews();
    }

    @Override
    protected void bindImage(ImageView imageView, ThemeModel model) {
        XRadioFragmentActivity<?> screen = getScreen();
        // Without a host screen the row keeps whatever it showed before.
        if (screen == null) return;
        int start = screen.resolveColor(model.getStartColor());
        int end = screen.resolveColor(model.getEndColor());
        GradientDrawable swatch = screen.createGradientDrawable(start, GradientDrawable.LINEAR_GRADIENT, end);
        // The image is cleared so that nothing covers the swatch background.
        imageView.setImageDrawable(null);
        imageView.setBackground(swatch);
    }
}
