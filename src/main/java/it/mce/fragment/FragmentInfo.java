/*
 * Loads the Italian or the English info page from the app's assets into a WebView, chosen by
 * Utils.getLocaleLang.
 */
package it.mce.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import it.mce.R;
import it.mce.Utils.Constants;
import it.mce.Utils.Utils;

/**
 * The info tab: the fair's information page in the device's language.
 */
public class FragmentInfo extends Fragment {

    /**
     * Read once, when the fragment instance is created, so a later change of locale does not
     * affect this instance.
     */
    int lingua = Utils.getLocaleLang();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        WebView webView = (WebView) view.findViewById(R.id.webView);

        if (lingua == Constants.LANG_ITALIAN) {
            webView.loadUrl("file:///android_asset/Info_ita.html");
        } else {
            webView.loadUrl("file:///android_asset/Info_eng.html");
        }
        return view;
    }
}
