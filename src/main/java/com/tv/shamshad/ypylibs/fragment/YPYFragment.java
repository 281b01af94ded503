/*
 * Base fragment with no-op hooks that screens override: refresh, search, first-tab marking and
 * back handling; the base versions do nothing and handleBack consumes nothing.
 */
package com.tv.shamshad.ypylibs.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * The base of the app's fragments: the screen name from its arguments and the
 * hooks the screens call (refresh, search, back).
 */
public class YPYFragment extends Fragment {
    /** The "name_screen" argument, shown as the title while the fragment is on top. */
    public String getScreenName() {
        Bundle args = getArguments();
        // Null when the fragment has no arguments or the "name_screen" key is absent.
        return args != null ? args.getString("name_screen") : null;
    }

    /** Marks the tab shown first. Nothing more is needed: a tab loads when it is first shown. */
    public void setFirstInTab(boolean firstInTab) {
    }

    /** Reloads the fragment's data. */
    public void refreshData() {
    }

    /** Runs a new search in place. */
    public void startSearch(String query) {
    }

    /** True when the fragment consumed a back press itself. */
    public boolean handleBack() {
        return false;
    }
}
