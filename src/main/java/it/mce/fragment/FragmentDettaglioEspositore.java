/*
 * Shows one Espositore, supplied through setEspositore before the view is created: name, hall and
 * stand, contact details, logo, goods categories and description, with the last two chosen by
 * device language. A map icon asks the hosting MainActivity to open the hall map at the stand,
 * zero-padding one-character hall codes. A favourite star shows whether a Preferiti row with this
 * exhibitor's code and type "espositore" exists. Tapping the star deletes all such rows or saves
 * one new row. Detaching always calls listener.onBackPressedFromDetail, so the listener must be
 * set before the fragment is removed.
 */
package it.mce.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.koushikdutta.ion.Ion;

import it.mce.R;
import it.mce.Utils.BackPressedFromDetailListener;
import it.mce.Utils.Constants;
import it.mce.Utils.Utils;
import it.mce.activity.MainActivity;
import it.mce.db.Espositore;
import it.mce.db.Preferiti;

import java.util.List;

public class FragmentDettaglioEspositore extends Fragment {

    private Espositore mEspositore;
    private ImageView backArrow;
    private ImageView logoEspositore;
    private TextView nomeEspositore;
    private TextView posizioneEspositore;
    private ImageView starImageView;
    private ImageView mappaImageView;
    private TextView textAttivitaEspositore;
    private TextView textSitoEspositore;
    private TextView textIndirizzo;
    private TextView textLocalita;
    private TextView textEmail;
    private TextView textTelefono;
    private TextView textFax;
    private TextView textMerceologieEspositore;
    /**
     * Set by whoever adds this fragment; onDetach calls it without a null check.
     */
    public BackPressedFromDetailListener listener;
    //languange
    int lingua = Utils.getLocaleLang();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dettaglio_espositore, container, false);

        backArrow = (ImageView) view.findViewById(R.id.backArrow);
        logoEspositore = (ImageView) view.findViewById(R.id.logoEspositore);
        nomeEspositore = (TextView) view.findViewById(R.id.nomeEspositore);
        posizioneEspositore = (TextView) view.findViewById(R.id.posizioneEspositore);
        starImageView = (ImageView) view.findViewById(R.id.starImageView);
        mappaImageView = (ImageView) view.findViewById(R.id.mappaImageView);
        textAttivitaEspositore = (TextView) view.findViewById(R.id.textAttivitaEspositore);
        textSitoEspositore = (TextView) view.findViewById(R.id.textSitoEspositore);
        textIndirizzo = (TextView) view.findViewById(R.id.textIndirizzoEspositore);
        textLocalita = (TextView) view.findViewById(R.id.textLocalitaEspositore);
        textEmail = (TextView) view.findViewById(R.id.textEmailEspositore);
        textTelefono = (TextView) view.findViewById(R.id.textTelefonoEspositore);
        textFax = (TextView) view.findViewById(R.id.textFaxEspositore);
        textMerceologieEspositore = (TextView) view.findViewById(R.id.textMerceologieEspositore);

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        mappaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast below needs the host activity to be MainActivity; any other host throws
                // ClassCastException on tap.
                String hall;
                // Pads a one-character hall code: "5" becomes "HALL 05", while "12" stays "HALL
                // 12"; an empty code stays empty and gives "HALL ".
                if (mEspositore.getPadiglione().length() == 1) {
                    hall = "0" + mEspositore.getPadiglione();
                } else {
                    hall = mEspositore.getPadiglione();
                }
                ((MainActivity) getActivity()).setPadiglioneMapFragment("HALL " + hall, mEspositore.getStand());
            }
        });

        String urlLogo = mEspositore.getLogo();
        // A null or empty URL falls back to the bundled placeholder drawable; otherwise Ion loads
        // the image from the URL into the view asynchronously.
        if (urlLogo != null && !urlLogo.isEmpty()) {
            Ion.with(logoEspositore).load(urlLogo);
        } else {
            logoEspositore.setImageResource(R.drawable.logoespositore);
        }

        //preparo il preferito
        final Preferiti preferito = new Preferiti();
        // onCreateView dereferences mEspositore throughout, so setEspositore must be called before
        // the fragment is shown; this row is only saved when the star is tapped on.
        preferito.setPreferitoID(mEspositore.getCodice_espositore());
        preferito.setTipoPreferito("espositore");
        //vedo se è preferito
        final List<Preferiti> listaPreferiti = new Select().from(Preferiti.class).execute();
        // The list is re-read on each view creation. The match compares the ID and the type. The
        // array lets the click listener change the flag.
        final boolean[] isPreferito = {false};
        // Continues past the first match, so duplicate rows only confirm the flag.
        for (Preferiti pref : listaPreferiti) {
            if (pref.getPreferitoID().equals(mEspositore.getCodice_espositore()) && pref.getTipoPreferito().equals("espositore")) {
                isPreferito[0] = true;
            }
        }
        if (isPreferito[0]) {
            starImageView.setImageResource(R.drawable.starfull);
        } else {
            starImageView.setImageResource(R.drawable.starempty);
        }
        // imposto il listener sulla stella preferiti. Al click salvo o cancello il preferito dal database
        starImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPreferito[0]) {
                    starImageView.setImageResource(R.drawable.starempty);
                    isPreferito[0] = false;
                    // Deletes every matching row from both the table and the list; remove(i--)
                    // steps i back so the element shifted into index i is checked too, which
                    // removes both M rows in [X, M, M].
                    for (int i = 0; i < listaPreferiti.size(); i++) {
                        if (listaPreferiti.get(i).getPreferitoID().equals(mEspositore.getCodice_espositore()) && listaPreferiti.get(i).getTipoPreferito().equals("espositore")) {
                            listaPreferiti.get(i).delete();
                            listaPreferiti.remove(i--);
                        }
                    }
                } else {
                    starImageView.setImageResource(R.drawable.starfull);
                    isPreferito[0] = true;
                    // Keeping the saved object in the list lets a later tap in this same view find
                    // it and delete it.
                    listaPreferiti.add(preferito);
                    preferito.save();
                }
            }
        });

        //imposto i dati all'interno della vista
        nomeEspositore.setText(mEspositore.getRagione_sociale());
        String pad = mEspositore.getPadiglione();
        String stand = mEspositore.getStand();
        // The hall is shown unpadded here, unlike the map call: label P, hall "5" and stand "B12"
        // give "P 5 - B12".
        posizioneEspositore.setText(getString(R.string.pad) + " " + pad + " - " + stand);
        textSitoEspositore.setText(mEspositore.getSito());
        textIndirizzo.setText(mEspositore.getIndirizzo());
        String cap = mEspositore.getCap();
        String localita = mEspositore.getComune();
        String nazione = mEspositore.getNazione();
        // Postal code C, town T and country N are shown as "C T - N".
        textLocalita.setText(cap + " " + localita + " - " + nazione);
        textEmail.setText(mEspositore.getEmail());
        textTelefono.setText(mEspositore.getTelefono());
        textFax.setText(mEspositore.getFax());
        //imposto i testi in base alla lingua
        if (lingua == Constants.LANG_ITALIAN) {
            textMerceologieEspositore.setText(mEspositore.getMerceologie());
            // The description texts are read from public fields directly, while the goods
            // categories come from getters.
            textAttivitaEspositore.setText(mEspositore.des_espositore);
        } else {
            textMerceologieEspositore.setText(mEspositore.getMerceologie_en());
            textAttivitaEspositore.setText(mEspositore.des_espositore_eng);
        }

        return view;
    }

    public Espositore getEspositore() {
        return mEspositore;
    }

    public void setEspositore(Espositore mEspositore) {
        this.mEspositore = mEspositore;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener.onBackPressedFromDetail();
    }
}
