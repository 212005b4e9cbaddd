/*
 * Shows two bundled HTML pages in one WebView, switched by two buttons that act like tabs. Each
 * page has an Italian and an English version, chosen by lingua. currenlyChecking records which
 * button is active, and setButtonColors paints that button orange and the other blue. The screen
 * also loads a banner ad, and the back arrow pops this fragment off the back stack.
 */
package it.mce.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import it.mce.R;
import it.mce.Utils.Constants;
import it.mce.Utils.Utils;

public class FragmentMcePresentazione extends Fragment {

    private Button buttonMce2016;
    private Button buttonSettori;
    private ImageView backArrow;
    private WebView webView;

    /**
     * Values for currenlyChecking; 0, the initial value, matches neither button, so both would be
     * painted blue.
     */
    private final int CHECKING_MCE2016 = 1;
    private final int CHECKING_SETTORI = 2;
    private int currenlyChecking = 0;

    private PublisherAdRequest mPublisherAdRequest;
    private PublisherAdView mPublisherAdView;

    /**
     * The language is read once, when the fragment is constructed. LANG_ITALIAN selects the _ita
     * pages and anything else selects the _eng pages.
     */
    int lingua = Utils.getLocaleLang();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_mce_presentazione, container, false);

        backArrow = (ImageView) view.findViewById(R.id.backArrow);
        buttonMce2016 = (Button) view.findViewById(R.id.button_mce2016);
        buttonSettori = (Button) view.findViewById(R.id.button_settori);
        webView = (WebView) view.findViewById(R.id.webView);
        mPublisherAdView = (PublisherAdView) view.findViewById(R.id.publisherAdView);

        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();

        // The ad request is built fresh on each view creation with default settings.
        mPublisherAdView.loadAd(adRequest);

        buttonMce2016.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The state must be set before setButtonColors, which reads it to decide the
                // colours.
                currenlyChecking = CHECKING_MCE2016;
                setButtonColors();

                if (lingua == Constants.LANG_ITALIAN) {
                    webView.loadUrl("file:///android_asset/MCE2016_MCE_ita.html");
                } else {
                    webView.loadUrl("file:///android_asset/MCE2016_MCE_eng.html");
                }
            }
        });

        buttonSettori.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                currenlyChecking = CHECKING_SETTORI;
                setButtonColors();

                if (lingua == Constants.LANG_ITALIAN) {
                    webView.loadUrl("file:///android_asset/MCE2016_iSettori_ita.html");
                } else {
                    webView.loadUrl("file:///android_asset/MCE2016_iSettori_eng.html");
                }

            }
        });

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        // callOnClick runs the MCE2016 handler right away, so the first page loads and its button
        // turns orange as soon as the screen opens; the two lines after it set the same state
        // again.
        buttonMce2016.callOnClick();
        currenlyChecking = CHECKING_MCE2016;
        setButtonColors();

        return view;
    }

    /**
     * Colours follow currenlyChecking only. For example, with CHECKING_SETTORI (2) buttonMce2016
     * becomes blue and buttonSettori orange; with 0 both are blue.
     */
    private void setButtonColors() {
        int colorOrange = getResources().getColor(R.color.orangeMCE);
        int colorBlue = getResources().getColor(R.color.blue_MCE);

        if(currenlyChecking == CHECKING_MCE2016) {
            buttonMce2016.setTextColor(colorOrange);
        } else {
            buttonMce2016.setTextColor(colorBlue);
        }
        if(currenlyChecking == CHECKING_SETTORI) {
            buttonSettori.setTextColor(colorOrange);
        } else {
            buttonSettori.setTextColor(colorBlue);
        }
    }

}
