/*
 * Serves pages straight from a list the screen owns and edits that list in place, so the screen's
 * list and the pager hold the same fragment objects.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * The tabs' pages: one fragment a page, from the screen's list. When the screen is recreated the
 * framework has already restored the pages; those replace the new ones in the list, so the
 * screen talks to the fragments that are shown.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments;

    public TabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ViewPager viewPager) {
        // Only the page shown reaches RESUMED; the other pages stop at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
        for (int i = 0; i < fragments.size(); i++) {
            // The tag matches the one FragmentPagerAdapter gives each page, built from the pager's
            // id and the item id, which defaults to the position. The pager must therefore have
            // its id before this runs.
            Fragment restored = fm.findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + i);
            if (restored != null) fragments.set(i, restored);
        }
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
