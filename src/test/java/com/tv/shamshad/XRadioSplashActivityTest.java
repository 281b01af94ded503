/*
 * Tests XRadioSplashActivity launched through the package's launch intent on AppHost. The terms
 * dialog shows on the first start, and agreeing opens the multi-radio or single-radio screen
 * according to the single flag. Declining finishes the splash. A failed load without network shows
 * an error that ends the splash when dismissed. The agreement kept in PlayerPrefs carries over to
 * the second launch after host.stop.
 */
package com.tv.shamshad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.PlayerPrefs;

/** The launcher screen, started as Android starts the app, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class XRadioSplashActivityTest extends HostedScreenBase {

    private XRadioSplashActivity launch(boolean single) throws Exception {
        host = new AppHost("stubs/backend/data.json", single);
        // The launch intent reaches the splash the way the launcher does.
        return host.start(host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName()));
    }

    @Test
    public void theTermsShowOnceAndAgreeingOpensTheScreenTheUiConfigSays() throws Exception {
        XRadioSplashActivity splash = launch(false);
        MaterialDialog terms = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        assertEquals(splash.getString(R.string.title_term_of_use), terms.getTitleView().getText().toString());
        // While the dialog is open, nothing else starts, and the splash stays on top.
        host.run(300);
        assertSame(splash, host.top());

        terms.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof XMultiRadioMainActivity));
        assertTrue(splash.isFinishing());

        // a later start, with a single-radio UI config: no terms, the single-radio screen
        host.stop();
        splash = launch(true);
        // The latest dialog is still the first terms dialog, so the second launch showed no
        // dialog.
        assertSame(terms, ShadowDialog.getLatestDialog());
        assertTrue(host.runUntil(() -> host.top() instanceof XSingleRadioMainActivity));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void decliningEndsTheSplashWithoutLoading() throws Exception {
        XRadioSplashActivity splash = launch(false);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        host.run(500);
        assertTrue(splash.isFinishing());
        assertSame(splash, host.top());
        // Declining leaves the terms not agreed in PlayerPrefs.
        assertFalse(PlayerPrefs.isTermAgreed(splash));
    }

    @Test
    public void aFailedLoadWithoutNetworkShowsTheErrorAndEndsWhenDismissed() throws Exception {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // Agreeing to the terms beforehand skips that dialog, so the first dialog seen is the load
        // error.
        PlayerPrefs.setTermAgreed(context, true);
        // No active network and a stopped server make the load fail with no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        host = new AppHost("stubs/backend/data.json", false);
        host.server.stop();
        XRadioSplashActivity splash = host.start(new Intent(context, XRadioSplashActivity.class));
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null));
        MaterialDialog error = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.info_connect_to_play), error.getContentView().getText().toString());
        assertFalse(splash.isFinishing());
        // The positive button finishes the splash without starting another screen.
        error.getActionButton(DialogAction.POSITIVE).performClick();
        host.run(100);
        assertTrue(splash.isFinishing());
        assertSame(splash, host.top());
    }
}
