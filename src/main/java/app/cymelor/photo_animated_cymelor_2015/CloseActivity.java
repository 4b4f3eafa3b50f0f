/*
 * Builds the exit screen. It loads the ad page into the web view with a client that can call
 * hideLoading once loading ends, then shows the close dialog on top.
 */
package app.cymelor.photo_animated_cymelor_2015;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

/**
 * The exit screen: an ad page, hidden until it has loaded, under the dialog whose close image ends
 * the screen.
 */
public class CloseActivity extends Activity {
    /**
     * Set once any ad page has finished loading; AdWebViewClient reads it.
     */
    static boolean adLoaded = false;
    Intent viewIntent;
    private View loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.close);

        loading = findViewById(R.id.loading);
        WebView adPage = findViewById(R.id.ad_page);
        adPage.setWebViewClient(new AdWebViewClient(this));
        adPage.loadUrl(getString(R.string.close_ad_url));

        new CloseDialog(this).show();
    }

    /**
     * Called from the ad page's web view client. GONE removes the loading view from the layout, so
     * the ad page takes its space.
     */
    void hideLoading() {
        loading.setVisibility(View.GONE);
    }
}
