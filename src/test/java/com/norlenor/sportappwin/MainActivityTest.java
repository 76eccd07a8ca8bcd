package com.norlenor.sportappwin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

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
}
