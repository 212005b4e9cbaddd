/*
 * AndroidAnnotations fragment that, once its views are bound, sets up a WebView with JavaScript
 * enabled and loads the general map HTML from filesdir. The page talks back through
 * CustomWebAppJsInterface, which requires the host activity to be a MainActivity.
 */
package it.mce.fragment;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import it.mce.R;
import it.mce.Utils.DownloaderManager;
import it.mce.activity.MainActivity;
import it.mce.webview.CustomWebAppJsInterface;
import it.mce.webview.CustomWebClient;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * The map tab: the overall map of the fair from filesdir. A tapped hall opens its map through the
 * page's "Android" interface.
 */
@EFragment(R.layout.mappamain_layout)
public class MappaMainFragment extends Fragment {

    public static final String MAPPA_GENERALE = "mappa_generale.html";

    @ViewById(R.id.webview_main)
    WebView mWebView;

    @SuppressLint("SetJavaScriptEnabled")
    @AfterViews
    void setMainApp() {
        mWebView.setWebViewClient(new CustomWebClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The cast fails if any other activity hosts this fragment.
        mWebView.addJavascriptInterface(new CustomWebAppJsInterface((MainActivity) getActivity()), "Android");

        // init must run before getFile, because getFile resolves names against the directory that
        // init sets.
        DownloaderManager.init(getActivity());
        File map_html = DownloaderManager.getFile(MAPPA_GENERALE);
        // When the file is not in filesdir, nothing is loaded and the WebView stays empty.
        if (map_html != null) {
            mWebView.loadUrl("file://" + map_html.getAbsolutePath());
        }
    }
}
