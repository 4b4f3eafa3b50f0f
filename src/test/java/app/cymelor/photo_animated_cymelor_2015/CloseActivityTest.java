/*
 * Builds CloseActivity under Robolectric in setUp, idles the main looper, and takes the WebView
 * and the WebViewClient it installed. Each test then plays page events into that client and checks
 * visibility, toasts, started intents and whether the activity is finishing.
 */
package app.cymelor.photo_animated_cymelor_2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The exit screen that the settings screen's Back opens.
 */
@RunWith(RobolectricTestRunner.class)
public class CloseActivityTest {
    private CloseActivity activity;
    private WebView page;
    private WebViewClient client;

    @Before
    public void setUp() {
        // adLoaded is static, so it would carry over from an earlier test; clearing it makes each
        // test begin as if no page had loaded.
        CloseActivity.adLoaded = false;
        activity = Robolectric.buildActivity(CloseActivity.class).setup().get();
        // Lets work posted to the main thread during creation run before the views are read.
        ShadowLooper.idleMainLooper();
        page = activity.findViewById(R.id.ad_page);
        client = shadowOf(page).getWebViewClient();
    }

    @Test
    public void loadsTheAdPageHiddenUntilItHasFinished() {
        assertEquals(activity.getString(R.string.close_ad_url), shadowOf(page).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, page.getVisibility());

        client.onPageFinished(page, shadowOf(page).getLastLoadedUrl());

        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anErrorEndsTheScreenOnlyBeforeAnyPageHasLoaded() {
        // An error that arrives before any onPageFinished shows the toast and ends the screen.
        client.onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "offline", "http://localhost/");

        assertEquals("Unable to Load Ads.. Network Connection Error", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // A second screen whose page finished first stays open when a later error arrives.
        CloseActivity later = Robolectric.buildActivity(CloseActivity.class).setup().get();
        WebView laterPage = later.findViewById(R.id.ad_page);
        shadowOf(laterPage).getWebViewClient().onPageFinished(laterPage, "http://localhost/");
        shadowOf(laterPage).getWebViewClient().onReceivedError(laterPage, WebViewClient.ERROR_HOST_LOOKUP, "offline",
                "http://localhost/next");
        assertFalse(later.isFinishing());
    }

    @Test
    public void onlyWebLinksStayInThePage() {
        // false means the WebView loads the http link itself.
        assertFalse(client.shouldOverrideUrlLoading(page, "http://localhost/more"));

        // Other schemes are handed to an ACTION_VIEW intent and reported as handled.
        assertTrue(client.shouldOverrideUrlLoading(page, "market://details?id=other"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=other", started.getDataString());

        // A link that no app on the phone opens is dropped, and the screen stays.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities(true), starting an intent that nothing resolves throws inside
        // Robolectric, so this checks that such a link still returns true without closing the
        // screen.
        assertTrue(client.shouldOverrideUrlLoading(page, "nosuchapp://open"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theCloseImageEndsTheScreen() {
        // The activity shows this dialog, holding the close image, while it starts.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.closeapp).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }
}
