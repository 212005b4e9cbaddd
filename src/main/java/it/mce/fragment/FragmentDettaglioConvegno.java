/*
 * Shows one Convegno, supplied through setConvegno before the view is created, with its title,
 * date, place, time and description in the device language, an ad banner and a favourite star. The
 * star state comes from scanning every stored Preferiti row for this event's prgEvento tagged
 * "convegno". Tapping the star either deletes all matching rows or saves one new row, keeping the
 * in-memory list and the table in step. A "more info" label opens the link for that language when
 * one exists. Detaching always calls listener.onBackPressedFromDetail, so the creator must set
 * listener before the fragment can be removed.
 */
package it.mce.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import it.mce.R;
import it.mce.Utils.BackPressedFromDetailListener;
import it.mce.Utils.Constants;
import it.mce.Utils.Utils;
import it.mce.db.Convegno;
import it.mce.db.Preferiti;

import java.util.List;

public class FragmentDettaglioConvegno extends Fragment {

    private ImageView backArrow;
    private ImageView imageStar;
    private ImageView imageMappa;
    private TextView titoloConvegno;
    private TextView dataEluogo;
    private TextView testoConvegno;
    private TextView more_info;
    private Convegno mConvegno;
    private PublisherAdView mPublisherAdView;
    private PublisherAdRequest mPublisherAdRequest;
    /**
     * Set by the list fragment that creates this detail; onDetach dereferences it with no null
     * check.
     */
    public BackPressedFromDetailListener listener;
    private List<Preferiti> mListaPreferiti;
    /**
     * Evaluated once when the fragment object is constructed, so a locale change only affects
     * detail fragments created afterwards.
     */
    int lingua = Utils.getLocaleLang();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dettaglio_convegno, null);
        // Loads favourites of every type; the match below compares the ID and the type.
        mListaPreferiti = new Select().from(Preferiti.class).execute();
        backArrow = (ImageView) view.findViewById(R.id.backArrow);
        titoloConvegno = (TextView) view.findViewById(R.id.titoloConvegno);
        dataEluogo = (TextView) view.findViewById(R.id.convegnoDataELuogo);
        imageStar = (ImageView) view.findViewById(R.id.starImageView);
        imageMappa = (ImageView) view.findViewById(R.id.mappaImageView);
        testoConvegno = (TextView) view.findViewById(R.id.testoConvegno);
        more_info = (TextView) view.findViewById(R.id.more_info);
        mPublisherAdView = (PublisherAdView) view.findViewById(R.id.publisherAdView);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        mPublisherAdView.loadAd(adRequest);
        //abilito lo scroll della textView
        testoConvegno.setMovementMethod(new ScrollingMovementMethod());
        //preparo il preferito
        final Preferiti preferito = new Preferiti();
        // onCreateView dereferences mConvegno from here on, so setConvegno must run before the
        // fragment is added; the row is built now but is only saved when the star is tapped on.
        preferito.setPreferitoID(mConvegno.getPrgEvento());
        preferito.setTipoPreferito("convegno");
        //vedo se è preferito
        final boolean[] isPreferito = {false};
        // The loop does not stop at the first match, so duplicate rows for the same event only set
        // the flag to true again.
        for (Preferiti pref : mListaPreferiti) {
            if (pref.getPreferitoID().equals(mConvegno.getPrgEvento()) && pref.getTipoPreferito().equals("convegno")) {
                isPreferito[0] = true;
            }
        }
        if (isPreferito[0]) {
            imageStar.setImageResource(R.drawable.starfull);
        } else {
            imageStar.setImageResource(R.drawable.starempty);
        }
        //onclick stella preferiti
        imageStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPreferito[0]) {
                    imageStar.setImageResource(R.drawable.starempty);
                    isPreferito[0] = false;
                    // Removes every matching row, duplicates included. After remove, the next
                    // element shifts into index i, so remove(i--) makes the loop's i++ land on
                    // that same index again; in [X, M, M] both M rows are deleted.
                    for (int i = 0; i < mListaPreferiti.size(); i++) {
                        if (mListaPreferiti.get(i).getPreferitoID().equals(mConvegno.getPrgEvento()) && mListaPreferiti.get(i).getTipoPreferito().equals("convegno")) {
                            mListaPreferiti.get(i).delete();
                            mListaPreferiti.remove(i--);
                        }
                    }
                } else {
                    imageStar.setImageResource(R.drawable.starfull);
                    isPreferito[0] = true;
                    // Keeping the saved object in the list lets a later tap in this same view find
                    // it and delete it.
                    mListaPreferiti.add(preferito);
                    preferito.save();
                }
            }
        });

        //inizializzo la view

        String data = Utils.formatToDDmmmm(mConvegno.getDatDataEvento());
        String luogo, ora, titolo, descrizione;

        // LANG_ITALIAN selects the Italian fields; any other value selects the English ones.
        if (lingua == Constants.LANG_ITALIAN) {

            luogo = mConvegno.getDesLuogo_it();
            ora = mConvegno.getDesOraEvento_it();
            titolo = mConvegno.getDesTitolo_it();
            descrizione = mConvegno.getDesDescription_it();

            // A null or empty link leaves more_info as the layout inflated it, with no click
            // handler.
            if (mConvegno.getDesLinkIta() != null && !mConvegno.getDesLinkIta().isEmpty()) {
                final String link = mConvegno.getDesLinkIta();
                more_info.setVisibility(View.VISIBLE);
                more_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_VIEW with the parsed URI lets the system pick which app opens the
                        // link.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(link));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // A link with no scheme, or one that no app opens, opens nothing.
                        }
                    }
                });
            }

        } else {
            luogo = mConvegno.getDesLuogo_en();
            ora = mConvegno.getDesOraEvento_en();
            titolo = mConvegno.getDesTitolo_en();
            descrizione = mConvegno.getDesDescription_en();

            if (mConvegno.getDesLinkEng() != null && !mConvegno.getDesLinkEng().isEmpty()) {
                final String link = mConvegno.getDesLinkEng();
                more_info.setVisibility(View.VISIBLE);
                more_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(link));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // A link with no scheme, or one that no app opens, opens nothing.
                        }
                    }
                });
            }

        }

        titoloConvegno.setText(titolo);
        // The parts are joined with " - ": date D, place L and time T give "D - L - T", and a null
        // part is concatenated as the text null.
        dataEluogo.setText(data + " - " + luogo + " - " + ora);
        testoConvegno.setText(descrizione);

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Popping the entry added by the list's tap removes this fragment, which detaches
                // it and so runs onDetach below.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        return view;
    }

    public Convegno getConvegno() {
        return mConvegno;
    }

    public void setConvegno(Convegno mConvegno) {
        // Only stores the reference; it must be called before onCreateView, which reads the
        // event's fields.
        this.mConvegno = mConvegno;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Runs on every detach, not only after the back arrow, so the list redraws whenever this
        // detail leaves.
        listener.onBackPressedFromDetail();
    }
}
