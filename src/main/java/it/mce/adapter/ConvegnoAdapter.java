/*
 * Fills list rows for conference items with a formatted date, place, time and title in Italian or
 * English, plus a star that marks the item as a favorite. The Preferiti table is read once into
 * mListaPreferiti when the adapter is built. Each getView scans that in-memory list by event ID
 * and the "convegno" type to pick the star image. Clicking the star flips a per-row flag, deletes
 * or saves the database record, and keeps the in-memory list in step with the table. The listener
 * is notified only when a favorite is removed.
 */
package it.mce.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.query.Select;

import it.mce.R;
import it.mce.Utils.Constants;
import it.mce.Utils.StarClickedListener;
import it.mce.Utils.Utils;
import it.mce.db.Convegno;
import it.mce.db.Preferiti;

import java.util.List;

public class ConvegnoAdapter extends ArrayAdapter<Convegno> {
    Context mContext;
    /**
     * Same list handed to super, so position in getView indexes the adapter's own items.
     */
    List <Convegno> mlistaConvegni;
    List <Preferiti> mListaPreferiti;
    private StarClickedListener starClickedListener;
    /**
     * Read once when the adapter is built; any value other than LANG_ITALIAN selects the English fields.
     */
    int lingua = Utils.getLocaleLang();

    public ConvegnoAdapter(Context context, List <Convegno> listaConvegni, StarClickedListener starClickedListener){
        super(context, R.layout.row_convegno, listaConvegni);

        this.mContext = context;
        this.mlistaConvegni = listaConvegni;
        this.starClickedListener = starClickedListener;
        // Loaded only here. No method of this class reloads it, so favorites changed outside this
        // adapter are not seen until a new adapter is built.
        this.mListaPreferiti = new Select().from(Preferiti.class).execute();
    }

    // view lookup cache
    private static class ViewHolder {
        ImageView starImaveView;
        TextView titoloConvegno;
        TextView dataEluogo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        LayoutInflater inflater = null;
        View rowView = convertView;

        // A new row is inflated with attachToRoot false so the ListView can attach it. The holder
        // goes in the tag, and recycled rows skip the findViewById lookups.
        if (convertView == null) {
            inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.row_convegno, parent, false);
            holder = new ViewHolder();

            holder.starImaveView = (ImageView) rowView.findViewById(R.id.starImageView);
            holder.titoloConvegno = (TextView) rowView.findViewById(R.id.convegnoTitle);
            holder.dataEluogo = (TextView) rowView.findViewById(R.id.eventoDataELuogo);
            rowView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Convegno convegno = mlistaConvegni.get(position);

        final String codiceConvegno = convegno.getPrgEvento();
        // Date, place and time are joined below as "date - place - time".
        final String data = Utils.formatToDDmmmm(convegno.getDatDataEvento());
        String luogo = "";
        String ora = "";
        String titolo= "";

        if (lingua == Constants.LANG_ITALIAN) {
            luogo = convegno.getDesLuogo_it();
            ora = convegno.getDesOraEvento_it();
            titolo = convegno.getDesTitolo_it();
        }else {
            luogo = convegno.getDesLuogo_en();
            ora = convegno.getDesOraEvento_en();
            titolo = convegno.getDesTitolo_en();
        }


        holder.dataEluogo.setText(data + " - " + luogo + " - " + ora);
        holder.titoloConvegno.setText(titolo);

        // stella evento preferito gestione
        final Preferiti preferito = new Preferiti();
        preferito.setPreferitoID(convegno.getPrgEvento());
        preferito.setTipoPreferito("convegno");

        // One-element array so the anonymous click listener can read and flip the flag, since
        // captured locals must be effectively final.
        final boolean[] isPreferito = {false};
        for (Preferiti pref : mListaPreferiti) {
            // Matches on ID and type.
            if(pref.getPreferitoID().equals(convegno.getPrgEvento()) && pref.getTipoPreferito().equals("convegno")){
                isPreferito[0] = true;
            }
        }

        if(isPreferito[0]){
            holder.starImaveView.setImageResource(R.drawable.starfull);
        } else {
            holder.starImaveView.setImageResource(R.drawable.starempty);
        }

        // Each bind sets a new listener, so a recycled row's star acts on the conference now
        // shown, not on the one bound earlier.
        holder.starImaveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(isPreferito[0]){
                    holder.starImaveView.setImageResource(R.drawable.starempty);
                    isPreferito[0] = false;

                    // TOLGO DALLA TABELLA DEI PREFERITI
                    for (int i = 0; i < mListaPreferiti.size(); i++) {
                        // Matches on ID and type, the same rule as the display check.
                        if(mListaPreferiti.get(i).getPreferitoID().equals(codiceConvegno) && mListaPreferiti.get(i).getTipoPreferito().equals("convegno")){
                            mListaPreferiti.get(i).delete();
                            // remove(i--) steps back so the element that slid into slot i is
                            // checked next. For [A, A, B] with A matching, i=0 removes the first
                            // A, i returns to 0 and the second A is removed too.
                            mListaPreferiti.remove(i--);
                        }
                    }

                    // Called only on removal, with CONFERENCES_STAR_CLICKED. Adding a favorite
                    // does not notify.
                    if (starClickedListener != null)
                        starClickedListener.onStarClicked(Constants.CONFERENCES_STAR_CLICKED);

                } else {
                    holder.starImaveView.setImageResource(R.drawable.starfull);
                    isPreferito[0] = true;

                    // AGGIUNGO ALLA TABELLA DEI PREFERITI
                    mListaPreferiti.add(preferito);
                    // The same object is kept in the list and saved, so a later removal calls
                    // delete on this persisted record.
                    preferito.save();
                }


            }
        });




        return rowView;
    }






}
