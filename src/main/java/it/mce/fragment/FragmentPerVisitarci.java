/*
 * Shows three bundled HTML pages in one WebView, switched by three buttons that act like tabs.
 * Each page has an Italian and an English version, chosen by lingua. Each click handler first
 * stores its constant in currenlyChecking, then calls setButtonColors, which paints the matching
 * button orange and the rest blue, and then loads the page. The first page is opened by simulating
 * a click before the view is returned. A banner ad is loaded below, and the back arrow pops the
 * fragment off the back stack.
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

public class FragmentPerVisitarci extends Fragment {

    private Button buttonComeArrivare;
    private Button buttonIngressoMce;
    private Button buttonServiziUtili;
    private WebView webView;
    private ImageView backArrow;
    private PublisherAdRequest mPublisherAdRequest;
    private PublisherAdView mPublisherAdView;

    /**
     * Values for currenlyChecking, one per button; the initial 0 matches none of them, so all
     * three buttons start blue.
     */
    private final int CHECKING_COME_ARRIVARE = 1;
    private final int CHECKING_INGRESSO = 2;
    private final int CHECKING_SERVIZI_UTILI = 3;
    private int currenlyChecking = 0;

    /**
     * The language is read once per instance. LANG_ITALIAN loads the _ita asset pages and any
     * other value loads the _eng pages.
     */
    int lingua = Utils.getLocaleLang();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_per_visitarci, container, false);

        backArrow = (ImageView) view.findViewById(R.id.backArrow);
        buttonComeArrivare = (Button) view.findViewById(R.id.buttonComeArrivare);
        buttonIngressoMce = (Button) view.findViewById(R.id.buttonIngressoMCE);
        buttonServiziUtili = (Button) view.findViewById(R.id.buttonServiziUtili);
        webView = (WebView) view.findViewById(R.id.webView);

        buttonComeArrivare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is stored before recolouring because setButtonColors reads
                // currenlyChecking and nothing else.
                currenlyChecking = CHECKING_COME_ARRIVARE;
                setButtonColors();

                if(lingua == Constants.LANG_ITALIAN) {
                    webView.loadUrl("file:///android_asset/Pervisitare_comearrivare_ita.html");
                } else {
                    webView.loadUrl("file:///android_asset/Pervisitare_comearrivare_eng.html");
                }
            }
        });

        buttonIngressoMce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    currenlyChecking = CHECKING_INGRESSO;
                    setButtonColors();
                if(lingua == Constants.LANG_ITALIAN) {
                    webView.loadUrl("file:///android_asset/Pervisitare_ingressoamce2016_ita.html");
                } else {
                    webView.loadUrl("file:///android_asset/Pervisitare_ingressoamce2016_eng.html");
                }

            }
        });

        buttonServiziUtili.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                currenlyChecking = CHECKING_SERVIZI_UTILI;
                setButtonColors();

                if(lingua == Constants.LANG_ITALIAN) {
                    webView.loadUrl("file:///android_asset/Pervisitare_serviziutili_ita.html");
                } else {
                    webView.loadUrl("file:///android_asset/Pervisitare_serviziutili_eng.html");
                }

            }
        });

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        // The simulated click loads the come-arrivare page and highlights its button; the next two
        // lines repeat the state that handler has already set.
        buttonComeArrivare.callOnClick();
        currenlyChecking = CHECKING_COME_ARRIVARE;
        setButtonColors();

        // The ad view is looked up and loaded only after the first page has started loading, on
        // every view creation.
        mPublisherAdView = (PublisherAdView) view.findViewById(R.id.publisherAdView);

        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();

        mPublisherAdView.loadAd(adRequest);

        return view;
    }

    /**
     * Each of the three buttons is checked independently against currenlyChecking, so exactly one
     * is orange when the value is 1, 2 or 3. For example, 3 gives blue, blue, orange.
     */
    private void setButtonColors() {
        int colorOrange = getResources().getColor(R.color.orangeMCE);
        int colorBlue = getResources().getColor(R.color.blue_MCE);

        //comearrivare
        if(currenlyChecking == CHECKING_COME_ARRIVARE) {
            buttonComeArrivare.setTextColor(colorOrange);
        } else {
            buttonComeArrivare.setTextColor(colorBlue);
        }
        //ingresso
        if(currenlyChecking == CHECKING_INGRESSO) {
            buttonIngressoMce.setTextColor(colorOrange);
        } else {
            buttonIngressoMce.setTextColor(colorBlue);
        }
        //serviziutili
        if(currenlyChecking == CHECKING_SERVIZI_UTILI) {
            buttonServiziUtili.setTextColor(colorOrange);
        } else {
            buttonServiziUtili.setTextColor(colorBlue);
        }
    }
}
