/*
 * Shows one Evento, supplied through setEvento before the view is created, with its title, date,
 * place, time and description in the device language, an ad banner and a favourite star. A "more
 * info" label opens the link for that language when one exists, through the system's view intent.
 * The star shows whether any Preferiti row matches this event's prgEvento with type "evento".
 * Tapping the star deletes every such row or saves one new row, updating the in-memory list along
 * with the table. Detaching always calls listener.onBackPressedFromDetail, so the creator must set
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
import it.mce.db.Evento;
import it.mce.db.Preferiti;

import java.util.List;

public class FragmentDettaglioEvento extends Fragment {

    private ImageView backArrow;
    private ImageView imageStar;
    private ImageView imageMappa;
    private TextView titoloEvento;
    private TextView dataEluogo;
    private TextView testoEvento;
    private TextView more_info;
    private Evento mEvento;
    private PublisherAdView mPublisherAdView;
    private PublisherAdRequest mPublisherAdRequest;
    /**
     * Loaded once per view creation and kept in step with the table by the star handler.
     */
    private List<Preferiti> mListaPreferiti;
    /**
     * Set by the fragment that adds this detail; onDetach calls it without a null check.
     */
    public BackPressedFromDetailListener listener;
    /**
     * Read once when the fragment object is constructed, so a locale change only affects detail
     * fragments created afterwards.
     */
    int lingua = Utils.getLocaleLang();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dettaglio_evento, null);
        // Loads favourites of every type; the match below compares the ID and the type.
        mListaPreferiti = new Select().from(Preferiti.class).execute();
        backArrow = (ImageView) view.findViewById(R.id.backArrow);
        titoloEvento = (TextView) view.findViewById(R.id.titoloEvento);
        dataEluogo = (TextView) view.findViewById(R.id.eventoDataELuogo);
        imageStar = (ImageView) view.findViewById(R.id.starImageView);
        imageMappa = (ImageView) view.findViewById(R.id.mappaImageView);
        testoEvento = (TextView) view.findViewById(R.id.testoEvento);
        more_info = (TextView) view.findViewById(R.id.more_info);
        mPublisherAdView = (PublisherAdView) view.findViewById(R.id.publisherAdView);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        mPublisherAdView.loadAd(adRequest);
        //abilito lo scroll della textView
        testoEvento.setMovementMethod(new ScrollingMovementMethod());

        String luogo, ora, titolo, descrizione;

        // LANG_ITALIAN selects the Italian fields; any other value selects the English ones.
        if (lingua == Constants.LANG_ITALIAN) {
            // onCreateView dereferences mEvento from here on, so setEvento must be called before
            // the fragment is shown.
            luogo = mEvento.getDesLuogo_it();
            ora = mEvento.getDesOraEvento_it();
            titolo = mEvento.getDesTitolo_it();
            descrizione = mEvento.getDesDescription_it();

            // A null or empty link leaves more_info as the layout inflated it, with no click
            // handler.
            if (mEvento.getDesLinkIta() != null && !mEvento.getDesLinkIta().isEmpty()) {
                final String link = mEvento.getDesLinkIta();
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

        } else {
            luogo = mEvento.getDesLuogo_en();
            ora = mEvento.getDesOraEvento_en();
            titolo = mEvento.getDesTitolo_en();
            descrizione = mEvento.getDesDescription_en();

            if (mEvento.getDesLinkEng() != null && !mEvento.getDesLinkEng().isEmpty()) {
                final String link = mEvento.getDesLinkEng();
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

        }

        String data = Utils.formatToDDmmmm(mEvento.getDatDataEvento());
        // The parts are joined with " - ": date D, place L and time T give "D - L - T", and a null
        // part is concatenated as the text null.
        dataEluogo.setText(data + " - " + luogo + " - " + ora);
        titoloEvento.setText(titolo);
        testoEvento.setText(descrizione);

        //preparo il preferito
        final Preferiti preferito = new Preferiti();
        // The favourite is keyed by prgEvento and tagged "evento". Convegno favourites use the
        // same getter, so the match also compares the type.
        preferito.setPreferitoID(mEvento.getPrgEvento());
        preferito.setTipoPreferito("evento");
        //vedo se è preferito
        final boolean[] isPreferito = {false};
        // The loop does not stop at the first match, so duplicate rows only set the flag to true
        // again.
        for (Preferiti pref : mListaPreferiti) {
            if (pref.getPreferitoID().equals(mEvento.getPrgEvento()) && pref.getTipoPreferito().equals("evento")) {
                isPreferito[0] = true;
            }
        }
        if (isPreferito[0]) {
            imageStar.setImageResource(R.drawable.starfull);
        } else {
            imageStar.setImageResource(R.drawable.starempty);
        }
        //listener stella preferiti
        imageStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPreferito[0]) {
                    imageStar.setImageResource(R.drawable.starempty);
                    isPreferito[0] = false;
                    // Removes every matching row, duplicates included; remove(i--) steps i back so
                    // the element shifted into index i is checked next, which deletes both M rows
                    // in [X, M, M].
                    for (int i = 0; i < mListaPreferiti.size(); i++) {
                        if (mListaPreferiti.get(i).getPreferitoID().equals(mEvento.getPrgEvento()) && mListaPreferiti.get(i).getTipoPreferito().equals("evento")) {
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

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Popping the back-stack entry removes this fragment, which detaches it and so
                // runs onDetach below.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        return view;
    }

    public Evento getEvento() {
        return mEvento;
    }

    public void setEvento(Evento mEvento) {
        // Only stores the reference; it must be called before onCreateView, which reads the
        // event's fields.
        this.mEvento = mEvento;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Runs on every detach, not only after the back arrow, so the listener is told whenever
        // this detail leaves.
        listener.onBackPressedFromDetail();
    }

    public static interface DetailFragmentBackpressed {

        public void onBackPressedFromDettaglioEvento();
    }
}
