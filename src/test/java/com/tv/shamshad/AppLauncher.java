package com.tv.shamshad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The start command (not part of the test run): starts the backend stand-in and the manifest's
 * launcher activity under Robolectric, runs the main looper, and prints each screen reached and the
 * texts it shows. A dialog asking for the user's answer (the terms) is agreed to, as a user would.
 * <pre>mvn -B -q test -Dtest=AppLauncher -Dlauncher.data=stubs/backend/data.json [-Dlauncher.single=true] [-Dlauncher.seconds=10] 2>/dev/null</pre>
 * (stderr carries the build's aapt trace and Robolectric's line per broadcast).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // Defaults give stubs/backend/data.json and the non-single data; Boolean.getBoolean is
        // false unless the property is "true".
        AppHost host = new AppHost(System.getProperty("launcher.data", "stubs/backend/data.json"), Boolean.getBoolean("launcher.single"));
        try {
            // The manifest's launcher intent names the first activity, as a home screen would
            // start it.
            Intent launcher = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
            host.start(launcher);
            Activity shown = null;
            Dialog dialog = null;
            List<String> texts = new ArrayList<>();
            long seconds = Long.getLong("launcher.seconds", 10);
            // Four polls per second: the default 10 s gives 40 rounds of run(250).
            for (int i = 0; i < seconds * 4; i++) {
                host.run(250);
                Activity top = host.top();
                // A new screen clears the remembered texts, so its first texts always print even
                // if they match the previous screen's.
                if (top != shown) {
                    shown = top;
                    System.out.println("== screen: " + top.getClass().getSimpleName());
                    texts.clear();
                }
                List<String> now = texts(top.getWindow().getDecorView(), new ArrayList<>());
                // Texts print only when they differ from the last printed set, which keeps the
                // trace short.
                if (!now.equals(texts)) {
                    texts = now;
                    System.out.println("   texts: " + String.join(" | ", now));
                }
                Dialog latest = ShadowDialog.getLatestDialog();
                // A dialog is reported once: only a showing dialog that differs from the last one
                // handled counts.
                if (latest != null && latest != dialog && latest.isShowing()) {
                    dialog = latest;
                    System.out.println("-- dialog: " + String.join(" | ", texts(latest.getWindow().getDecorView(), new ArrayList<>())));
                    // Only MaterialDialogs with a shown positive button are answered; other
                    // dialogs are reported and left open.
                    if (latest instanceof MaterialDialog && ((MaterialDialog) latest).getActionButton(DialogAction.POSITIVE).isShown()) {
                        System.out.println("-- the user taps: " + ((MaterialDialog) latest).getActionButton(DialogAction.POSITIVE).getText());
                        ((MaterialDialog) latest).getActionButton(DialogAction.POSITIVE).performClick();
                    }
                }
            }
        } finally {
            host.stop();
        }
    }

    /**
     * Walks the views depth-first in child order and collects the visible, non-empty TextViews,
     * buttons included; newlines become spaces so each text stays on one trace line.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString().replace('\n', ' '));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
