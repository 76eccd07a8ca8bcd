/*
 * Robolectric tests for MainActivity, run against its two WebViews and its loader view. Before
 * each test, start() builds a fresh activity. The tests then call the main view's WebViewClient
 * and WebChromeClient directly. They check shadow state, such as the last loaded URL, any started
 * intent and goBack calls, along with view visibility.
 */
package com.norlenor.sportappwin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private WebView main;
    private ShadowWebView mainShadow;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so any URLs loaded during
        // startup are already recorded.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        main = activity.findViewById(R.id.webViewMain);
        mainShadow = shadowOf(main);
    }

    @Test
    public void startLoadsSiteHiddenAndLocalPageUnderLoader() throws Exception {
        WebView link = activity.findViewById(R.id.webViewLink);
        assertEquals("https://redirect.example/start", mainShadow.getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, main.getSettings().getMixedContentMode());
        assertEquals(View.INVISIBLE, main.getVisibility());
        assertEquals("file:///android_asset/site/index.html", shadowOf(link).getLastLoadedUrl());
        // Opening the asset throws if the bundled page is missing, so the test checks the file as
        // well as the URL string.
        activity.getAssets().open("site/index.html").close();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loader).getVisibility());
        assertFalse(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void socialLinksLeaveTheAppAndOtherLinksLoadInTheSite() {
        String out = "https://telegram.me/sport";
        // Returning true means the app handled the link itself; the shadow records the intent
        // instead of launching it.
        assertTrue(mainShadow.getWebViewClient().shouldOverrideUrlLoading(main, out));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse(out), started.getData());

        // The second URL has vk in its query string, yet it must still load inside the site.
        for (String in : new String[] {"https://redirect.example/news", "https://redirect.example/email?vk=1"}) {
            assertTrue(mainShadow.getWebViewClient().shouldOverrideUrlLoading(main, in));
            assertEquals(in, mainShadow.getLastLoadedUrl());
            // A null result means no activity was started for this URL.
            assertEquals(in, null, shadowOf(activity).getNextStartedActivity());
        }

        // From here on, startActivity throws when no app can handle the intent. The mailto case
        // must therefore still return true and leave the last loaded page unchanged.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(mainShadow.getWebViewClient().shouldOverrideUrlLoading(main, "mailto:team@redirect.example"));
        assertEquals("https://redirect.example/email?vk=1", mainShadow.getLastLoadedUrl());
    }

    @Test
    public void titleChoosesTheVisibleView() {
        // Each of these titles, a link title, an error title and a bare URL, is expected to show
        // the local page.
        for (String title : new String[] {"LINK", "Webpage not available", "https://redirect.example/start"}) {
            assertShown(title, false);
        }
        assertShown("Football scores", true);
    }

    /**
     * Each view first gets the opposite of the expected state, so a pass proves that
     * onReceivedTitle changed it. The loader must end up hidden in every case.
     */
    private void assertShown(String title, boolean site) {
        View link = activity.findViewById(R.id.webViewLink);
        View loader = activity.findViewById(R.id.loader);
        main.setVisibility(site ? View.INVISIBLE : View.VISIBLE);
        link.setVisibility(site ? View.VISIBLE : View.INVISIBLE);
        loader.setVisibility(View.VISIBLE);
        mainShadow.getWebChromeClient().onReceivedTitle(main, title);
        assertEquals(title, site ? View.VISIBLE : View.INVISIBLE, main.getVisibility());
        assertEquals(title, site ? View.INVISIBLE : View.VISIBLE, link.getVisibility());
        assertEquals(title, View.INVISIBLE, loader.getVisibility());
    }

    @Test
    public void backGoesBackInTheSiteAndThenLeaves() {
        // With two history entries, the first back press goes to a; the second finds nothing to go
        // back to.
        mainShadow.pushEntryToHistory("https://redirect.example/a");
        mainShadow.pushEntryToHistory("https://redirect.example/b");
        activity.onBackPressed();
        assertEquals("https://redirect.example/a", main.getUrl());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // A single goBack call shows that the second press finished the activity instead of going
        // back.
        assertEquals(1, mainShadow.getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }
}
