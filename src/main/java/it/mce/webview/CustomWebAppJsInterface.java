package it.mce.webview;

import android.webkit.JavascriptInterface;

import it.mce.activity.MainActivity;

/**
 * The "Android" object of the map pages: a tapped hall opens its map, a tapped stand lists its
 * exhibitors. The page calls from the WebView's thread, so both move to the main thread.
 */
public class CustomWebAppJsInterface {

    private final MainActivity mActivity;

    public CustomWebAppJsInterface(MainActivity activity) {
        mActivity = activity;
    }

    @JavascriptInterface
    public void openPadiglione(final String codice_padiglione) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.setPadiglioneMapFragment(codice_padiglione);
            }
        });
    }

    @JavascriptInterface
    public void openStand(final String codice_padiglione, final String codice_stand) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.listener.onStandClicked(codice_padiglione, codice_stand);
            }
        });
    }
}
