/*
 * Builds exhibitor rows with company name, hall and stand, a logo loaded by URL through Ion, and a
 * favorite star. Favorites come from the Preferiti table at construction and are re-read after
 * every notifyDataSetChanged. getView matches them by exhibitor code and the "espositore" type.
 * Star clicks flip a per-row flag, delete or save records, and update the list. starClickListener
 * is called only on removal. The public fromMappa flag chooses between two logo loading paths.
 */
package it.mce.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.koushikdutta.ion.Ion;

import it.mce.R;
import it.mce.Utils.Constants;
import it.mce.Utils.StarClickedListener;
import it.mce.activity.MainActivity;
import it.mce.db.Espositore;
import it.mce.db.Preferiti;

import java.util.List;

public class EspositoreAdapter extends ArrayAdapter<Espositore> {
    private static final String TAG = Espositore.class.getSimpleName();
    Context mContext;
    List <Espositore> mListaEspositori;
    /**
     * Public, so code outside the adapter can read or replace the cached favorites.
     */
    public List<Preferiti> mListaPreferiti;
    /**
     * When true, logos are fetched as bitmaps, with no default logo when the load fails.
     */
    public boolean fromMappa = false;
    public StarClickedListener starClickListener = null;
    Activity main;

    public EspositoreAdapter(Context context, List <Espositore> listaEspositori, StarClickedListener starClickListener){
        super(context, R.layout.row_espositori, listaEspositori);

        this.mContext = context;
        this.mListaEspositori = listaEspositori;
        // The cast means constructing with a context that is not a MainActivity throws
        // ClassCastException.
        this.main = (MainActivity) mContext;
        this.mListaPreferiti = new Select().from(Preferiti.class).execute();
        this.starClickListener = starClickListener;
    }


        /**
         * Re-reads the whole favorites table after notifying observers, so the cache reflects
         * records saved or deleted anywhere in the database.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            mListaPreferiti = new Select().from(Preferiti.class).execute();
        }


        // view lookup cache
    private static class ViewHolder {
        ImageView logoImageView;
        ImageView starImageView;
        TextView nomeEspositore;
        TextView posizioneEspositore;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        LayoutInflater inflater = null;
        View rowView = convertView;

        if (convertView == null) {
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.row_espositori, parent, false);
            holder = new ViewHolder();

            holder.logoImageView = (ImageView) rowView.findViewById(R.id.espositoreLogoImageView);
            holder.starImageView = (ImageView) rowView.findViewById(R.id.starImageView);
            holder.nomeEspositore = (TextView) rowView.findViewById(R.id.nomeEspositore);
            holder.posizioneEspositore = (TextView) rowView.findViewById(R.id.posizioneEspositore);
            rowView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Position indexes mListaEspositori, the same list given to super.
        Espositore espositore = mListaEspositori.get(position);

        final String codiceEspositore = espositore.getCodice_espositore();
        final String pad = espositore.getPadiglione();
        final String stand = espositore.getStand();
        holder.nomeEspositore.setText(espositore.getRagione_sociale());
        // The "HALL " prefix is fixed text and does not follow the device language.
        holder.posizioneEspositore.setText("HALL " + pad + " - " + stand);

        // Clearing first keeps a recycled row from showing the previous exhibitor's logo while the
        // new one loads or when no logo applies.
        holder.logoImageView.setImageDrawable(null);

        // stella preferito gestione
        final Preferiti preferito = new Preferiti();
        preferito.setPreferitoID(espositore.getCodice_espositore());
        preferito.setTipoPreferito("espositore");

        // One-element array so the click listener can flip the flag. Captured locals must be
        // effectively final.
        final boolean[] isPreferito = {false};
        for (Preferiti pref : mListaPreferiti) {
            // Matches on ID and type.
            if(pref.getPreferitoID().equals(espositore.getCodice_espositore()) && pref.getTipoPreferito().equals("espositore"))
                isPreferito[0] = true;
        }

        if(isPreferito[0])
            holder.starImageView.setImageResource(R.drawable.starfull);
        else
            holder.starImageView.setImageResource(R.drawable.starempty);

        // Replaced on every bind, so a recycled row's star acts on the exhibitor now shown.
        holder.starImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if(isPreferito[0]){
                    holder.starImageView.setImageResource(R.drawable.starempty);
                    isPreferito[0] = false;

                    // TOLGO DALLA TABELLA DEI PREFERITI
                    for (int i = 0; i < mListaPreferiti.size(); i++) {
                        if(mListaPreferiti.get(i).getPreferitoID().equals(codiceEspositore) && mListaPreferiti.get(i).getTipoPreferito().equals("espositore")){
                            mListaPreferiti.get(i).delete();
                            // remove(i--) steps back so the element shifted into slot i is also
                            // checked. Every duplicate match is deleted from both the table and
                            // the list.
                            mListaPreferiti.remove(i--);
                        }
                    }

                    // Notifies with EXHIBITORS_STAR_CLICKED only when a favorite is removed.
                    if (starClickListener != null)
                        starClickListener.onStarClicked(Constants.EXHIBITORS_STAR_CLICKED);

                } else {
                    holder.starImageView.setImageResource(R.drawable.starfull);
                    isPreferito[0] = true;

                    // AGGIUNGO ALLA TABELLA DEI PREFERITI
                    mListaPreferiti.add(preferito);
                    // The object added to the cache is the one saved, so a later delete acts on
                    // the persisted row.
                    preferito.save();
                }

            }
        });

        String urlLogo = espositore.getLogo();
        // se non ha il logo devo gestire
        if(urlLogo==null||urlLogo.isEmpty()){

                holder.logoImageView.setImageResource(R.drawable.logoespositore);

        }else{


                if (!fromMappa) {

                    // Default path: Ion loads straight into the view and falls back to
                    // logoespositore on error.
                    Ion.with(holder.logoImageView)
                            .error(R.drawable.logoespositore)
                            .load(espositore.getLogo());

                } else {

                    // The bitmap is loaded into the view in the background; if it fails, the logo
                    // stays cleared from the step above.
                    Ion.with(mContext).load(espositore.getLogo()).withBitmap().intoImageView(holder.logoImageView);
                }

        }
        return rowView;
    }






}
