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

/** What the screen tests share: the host, a data file with a changed UI config, and list rows. */
public abstract class ScreenTestBase {
    protected AppHost host;

    @After
    public void stopHost() {
        if (host != null) host.stop();
    }

    /** The stand-in's data file with one UI config value replaced, e.g. ("ui_music", 0). */
    protected static String dataWith(String key, Object value) throws Exception {
        String data = Files.readString(Path.of("stubs/backend/data.json"));
        Path file = Files.createTempFile("data", ".json");
        Files.writeString(file, data.replaceFirst("\"" + key + "\": *[^,}]+", "\"" + key + "\": " + value));
        return file.toString();
    }

    protected static List<String> tabs(TabLayout tabLayout) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) names.add(String.valueOf(tabLayout.getTabAt(i).getText()));
        return names;
    }

    protected static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && !fragment.isHidden()) return type.cast(fragment);
        }
        return null;
    }

    /** The fragment's list, laid out, once its rows have come. */
    protected RecyclerView list(Fragment fragment) throws Exception {
        assertTrue(host.runUntil(() -> fragment.getView() != null));
        RecyclerView view = fragment.requireView().findViewById(R.id.recycler_view);
        assertTrue(host.runUntil(() -> view.getAdapter().getItemCount() > 0));
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 2000);
        return view;
    }

    protected List<String> rows(Fragment fragment) throws Exception {
        RecyclerView view = list(fragment);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) names.add(((TextView) view.getChildAt(i).findViewById(R.id.tv_item_name)).getText().toString());
        return names;
    }

    /** The row of that name (its view, to click it or its heart). */
    protected View row(Fragment fragment, String name) throws Exception {
        RecyclerView view = list(fragment);
        for (int i = 0; i < view.getChildCount(); i++) {
            View row = view.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_item_name)).getText().toString())) return row;
        }
        throw new AssertionError(name + " not in " + rows(fragment));
    }
}
