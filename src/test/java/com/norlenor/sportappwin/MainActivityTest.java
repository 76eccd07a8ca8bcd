package com.norlenor.sportappwin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private WebView main;
    private ShadowWebView mainShadow;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        main = activity.findViewById(R.id.webViewMain);
        mainShadow = shadowOf(main);
    }

    @Test
    public void startLoadsSiteHiddenAndLocalPageUnderLoader() throws Exception {
        WebView link = activity.findViewById(R.id.webViewLink);
        assertEquals("http://redirect.example/start", mainShadow.getLastLoadedUrl());
        assertEquals(View.INVISIBLE, main.getVisibility());
        assertEquals("file:///android_asset/site/index.html", shadowOf(link).getLastLoadedUrl());
        activity.getAssets().open("site/index.html").close();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loader).getVisibility());
        assertFalse(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void socialLinksLeaveTheAppAndOtherLinksLoadInTheSite() {
        String out = "https://t.me/telegram";
        assertTrue(mainShadow.getWebViewClient().shouldOverrideUrlLoading(main, out));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse(out), started.getData());

        String in = "http://redirect.example/news";
        assertFalse(mainShadow.getWebViewClient().shouldOverrideUrlLoading(main, in));
        assertEquals(in, mainShadow.getLastLoadedUrl());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void titleChoosesTheVisibleView() {
        for (String title : new String[] {"LINK", "Webpage not available", "http://redirect.example/start"}) {
            assertShown(title, false);
        }
        assertShown("Football scores", true);
    }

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
    public void backGoesBackInTheSiteOnlyWhenItCan() {
        activity.onBackPressed();
        assertEquals(0, mainShadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        mainShadow.pushEntryToHistory("http://redirect.example/a");
        mainShadow.pushEntryToHistory("http://redirect.example/b");
        activity.onBackPressed();
        assertEquals("http://redirect.example/a", main.getUrl());
    }
}
