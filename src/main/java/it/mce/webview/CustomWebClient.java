package it.mce.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the links of the map pages inside their WebView.
 */
public class CustomWebClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
