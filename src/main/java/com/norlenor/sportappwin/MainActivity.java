/*
 * Fills the screen with two stacked WebViews: one shows a page bundled in the app's assets, the
 * other loads a remote start address built from two fields. In the remote view, links are kept
 * inside the view, except hosts matching a few social or mail substrings, which are handed to
 * other apps. Each page title the remote view reports decides which of the two views is visible
 * and hides the loading image. Back presses step through the remote view's history before leaving
 * the activity.
 */
package com.norlenor.sportappwin;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

public class MainActivity extends AppCompatActivity  {

    /**
     * urlScheme and urlHostPath are joined to form the start address loaded at the end of
     * setupWebViews; urlHostPath alone is also searched for in page titles to spot a failed load.
     */
    private String urlScheme = "https://";
    private String urlHostPath = "redirect.example/start";

    /**
     * Both views are taken from the layout in onCreate, and onReceivedTitle always makes exactly
     * one of them visible and the other invisible.
     */
    WebView linkWebView, mainWebView;
    /**
     * The loading image stays on screen until mainWebView reports its first title.
     */
    ImageView loadingIndicator;

    /**
     * setContentView must run before the findViewById calls, and all three fields must be assigned
     * before setupWebViews, which dereferences them.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // requestWindowFeature only takes effect when called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getSupportActionBar().hide();

        // Hiding a status bar
        View decorView = getWindow().getDecorView();
        // Hide the status bar.
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);

        setContentView(R.layout.activity_main);

        mainWebView = findViewById(R.id.webViewMain);
        linkWebView = findViewById(R.id.webViewLink);
        loadingIndicator = findViewById(R.id.loader);

        // A plain WebViewClient keeps links clicked in the bundled page inside linkWebView instead
        // of opening a browser.
        linkWebView.setWebViewClient(new WebViewClient());
        linkWebView.setWebChromeClient(new WebChromeClient());
        linkWebView.getSettings().setJavaScriptEnabled(true);
        linkWebView.getSettings().setAppCacheEnabled(true);
        linkWebView.getSettings().setDatabaseEnabled(true);
        // Initial scale 1 together with overview mode and a wide viewport zooms the page out to
        // fit the screen width.
        linkWebView.setInitialScale(1);
        linkWebView.getSettings().setLoadWithOverviewMode(true);
        linkWebView.getSettings().setUseWideViewPort(true);
        linkWebView.getSettings().setDomStorageEnabled(true);
        linkWebView.getSettings().setAllowFileAccess(true);
        linkWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            linkWebView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        linkWebView.getSettings().setDomStorageEnabled(true);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            linkWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        linkWebView.getSettings().setAllowFileAccess(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            linkWebView.getSettings().setAllowContentAccess(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            linkWebView.getSettings().setAllowFileAccessFromFileURLs(false);
            linkWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            if (cookieManager != null) {
                cookieManager.setAcceptThirdPartyCookies(linkWebView, true);
            }

        }

        // The bundled page is loaded straight away, so it is already rendered if the title check
        // later switches to it.
        linkWebView.loadUrl("file:///android_asset/site/index.html");


        // Runs last because it uses all three views found above.
        setupWebViews();

    }

    private void setupWebViews() {

        // Loading a site
        mainWebView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // Matching is on the joined scheme and host, so for example mailto:a@b has a null
                // host and gives "mailto:null", which contains "mail" and goes to an external app,
                // as does any host containing one of the substrings anywhere, such as vk.com.
                String site = uri.getScheme() + ":" + uri.getHost();
                if ((site.contains("vk")) ||
                        (site.contains("tele")) || (site.contains("instagram")) || (site.contains("mail")) || (site.contains("facebook")) || (site.contains("twitter"))) {

                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        // If no app can open the link, the exception is swallowed and returning
                        // true leaves the current page unchanged.
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No app opens this link: stay on the page
                    }
                    return true;

                } else {

                    // Every other address is loaded again in mainWebView itself, and returning
                    // true tells the WebView the navigation has been handled.
                    mainWebView.loadUrl(url);
                    return true;

                }


            }
        });

        // Choosing the visible view by the page title
        mainWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // Decides which view to show, based only on the newest title; false means the
                // remote page stays on top.
                boolean showLinkView = false;

                // When / if local link shown
                if (title.contains("LINK")) {
                    showLinkView = true;
                } else {

                    // Look for a site error message
                    System.out.println(title);
                    // This check sets the flag either way; the urlHostPath check below can then
                    // only turn it to true, never back to false.
                    if (title.contains("Webpage not available")){
                        System.out.println("No page");
                        showLinkView = true;
                    } else {
                        System.out.println("Good Page");
                        showLinkView = false;
                    }

                    // Another way to check the error
                    if (title.contains(urlHostPath)) {
                        showLinkView = true;
                    }
                }

                // Hide loader after load main view
                loadingIndicator.setVisibility(View.INVISIBLE);

                // Show and hide actual view
                if (showLinkView) {
                    mainWebView.setVisibility(View.INVISIBLE);
                    linkWebView.setVisibility(View.VISIBLE);
                } else {
                    mainWebView.setVisibility(View.VISIBLE);
                    linkWebView.setVisibility(View.INVISIBLE);
                }
            }
        });

        mainWebView.getSettings().setJavaScriptEnabled(true);
        mainWebView.getSettings().setAppCacheEnabled(true);
        mainWebView.getSettings().setDatabaseEnabled(true);
        mainWebView.setInitialScale(1);
        mainWebView.getSettings().setLoadWithOverviewMode(true);
        mainWebView.getSettings().setUseWideViewPort(true);
        mainWebView.getSettings().setDomStorageEnabled(true);
        mainWebView.getSettings().setAllowFileAccess(true);
        mainWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // The settings below mirror those of linkWebView, but mixed content is never allowed here,
        // whereas linkWebView always allows it.
        mainWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Hardware layers from KitKat on; older versions render this view in software.
            mainWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            mainWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mainWebView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mainWebView.getSettings().setDomStorageEnabled(true);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mainWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        mainWebView.getSettings().setAllowFileAccess(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mainWebView.getSettings().setAllowContentAccess(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mainWebView.getSettings().setAllowFileAccessFromFileURLs(false);
            mainWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            if (cookieManager != null) {
                cookieManager.setAcceptThirdPartyCookies(mainWebView, true);
            }
        }

        mainWebView.loadUrl(urlScheme+urlHostPath);

        // Kept hidden until onReceivedTitle picks a view, so the remote page is not shown before
        // its title has been checked.
        mainWebView.setVisibility(View.INVISIBLE);
    }

    public void onBackPressed() {
        // Back button in main site view
        System.out.println("Back click");
        // Only mainWebView's history is consulted, even while linkWebView is the visible one;
        // without history the default back action runs.
        if(mainWebView.canGoBack() == true){
            mainWebView.goBack();
            System.out.println("Can do it");

        } else {
            super.onBackPressed();
        }

    }
}
