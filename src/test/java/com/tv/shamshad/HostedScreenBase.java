package com.tv.shamshad;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** What the screen tests share: the host, a data file with another UI config value, list rows. */
public abstract class HostedScreenBase {
    protected AppHost host;

    @After
    public void stopHost() {
        // The check covers tests that fail before creating a host.
        if (host != null) host.stop();
    }

    /** The stand-in's data with each UI config value whose key matches the pattern set to value. */
    protected static String dataWith(String key, int value) throws Exception {
        Path file = Files.createTempFile("data", ".json");
        // The key is a regex piece; every "key": number pair it matches gets the new value, for
        // example a key of "ui" and value 3 turn "ui": 1 into "ui": 3, while values that are not
        // plain digits are left as they are.
        Files.writeString(file, Files.readString(Path.of("stubs/backend/data.json")).replaceAll("(\"" + key + "\": *)\\d+", "$1" + value));
        return file.toString();
    }

    protected static List<String> tabs(TabLayout tabLayout) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) names.add(String.valueOf(tabLayout.getTabAt(i).getText()));
        return names;
    }

    protected static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Returns the first fragment of the type in the manager's order, or null if none.
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }

    /** The rows' views, once the list has some, laid out. */
    protected List<View> rows(Fragment fragment) throws Exception {
        // The view appears only after the fragment is created, and the items come only after
        // loading, so each wait fails the test if it times out.
        assertTrue(host.runUntil(() -> fragment.getView() != null));
        RecyclerView list = fragment.requireView().findViewById(R.id.recycler_view);
        assertTrue(host.runUntil(() -> list.getAdapter().getItemCount() > 0));
        // An exact 480 by 2000 pixel measure and layout makes the list create child views; only
        // the rows that fit are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    protected List<String> names(Fragment fragment) throws Exception {
        List<String> names = new ArrayList<>();
        // Each row must hold tv_item_name; a row layout without it throws NullPointerException.
        for (View row : rows(fragment)) names.add(((TextView) row.findViewById(R.id.tv_item_name)).getText().toString());
        return names;
    }

    protected View row(Fragment fragment, String name) throws Exception {
        // rows() runs twice here, once directly and once inside names(); an unknown name gives
        // indexOf -1 and get throws.
        return rows(fragment).get(names(fragment).indexOf(name));
    }
}
