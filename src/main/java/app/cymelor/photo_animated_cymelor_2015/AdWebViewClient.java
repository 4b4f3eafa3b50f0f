/*
 * Shows an ad page in a WebView for a CloseActivity. When the page finishes, the view becomes
 * visible, the loading indicator is hidden and the shared adLoaded flag is set. A load error
 * always shows a toast, but it closes the activity only if no page has loaded yet. Navigation is
 * split by URL scheme in shouldOverrideUrlLoading.
 */
package app.cymelor.photo_animated_cymelor_2015;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

class AdWebViewClient extends WebViewClient {
    final CloseActivity activity;

    AdWebViewClient(final CloseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {

        view.setVisibility(View.VISIBLE);

        this.activity.hideLoading();

        // The flag is static, so it is shared by all CloseActivity instances, and onReceivedError
        // checks it.
        CloseActivity.adLoaded = true;
    }

    @Override
    public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {

        Toast.makeText(this.activity.getApplicationContext(), "Unable to Load Ads.. Network Connection Error", Toast.LENGTH_SHORT).show();

        // Once an ad has loaded, later errors show only the toast and the activity stays open.
        if (!CloseActivity.adLoaded) {

            view.setVisibility(View.INVISIBLE);

            this.activity.hideLoading();

            super.onReceivedError(view, errorCode, description,
                    failingUrl);

            this.activity.finish();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {

        // Non-http(s) links go to ACTION_VIEW, and returning true keeps the WebView from loading
        // them. A link whose scheme no app handles is dropped.
        if (!url.startsWith("http") && !url.startsWith("https")) {

            // The intent is kept on the activity's viewIntent field before it is started.
            this.activity.viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                this.activity.startActivity(this.activity.viewIntent);
            } catch (ActivityNotFoundException e) {
                // do nothing
            }

            return true;
        }
        // Returning false lets the WebView load http(s) links itself.
        return false;
    }
}
