/*
 * Fills list rows for events with a formatted date, place, time and title chosen by language, plus
 * a favorite star. The Preferiti table is loaded once in the constructor. Each bind checks that
 * cached list by event ID and the "evento" type to pick the star image. A star click flips a
 * per-row flag, deletes or saves the database record, and mirrors the change in the cached list.
 * starClickedListener is told only about removals.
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
import it.mce.db.Evento;
import it.mce.db.Preferiti;

import java.util.List;

public class EventoAdapter extends ArrayAdapter<Evento> {
    Context mContext;
    /**
     * The same list given to super, so getView's position matches the adapter's items.
     */
    List <Evento> mlistaEventi;
    List<Preferiti> mListaPreferiti;
    StarClickedListener starClickedListener;
    /**
     * Read once at construction; any value other than LANG_ITALIAN selects the English fields.
     */
    int lingua = Utils.getLocaleLang();

    public EventoAdapter(Context context, List <Evento> listaEventi, StarClickedListener starClickedListener){
        super(context, R.layout.row_evento, listaEventi);

        this.mContext = context;
        this.mlistaEventi = listaEventi;
        // Read only here. Nothing in this class reloads it, so changes made outside this adapter
        // are missed until it is rebuilt.
        this.mListaPreferiti = new Select().from(Preferiti.class).execute();
        this.starClickedListener = starClickedListener;

    }

    // view lookup cache
    private static class ViewHolder {
        TextView titoloEvento;
        TextView dataEluogo;
        ImageView starImageView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        LayoutInflater inflater = null;
        View rowView = convertView;

        // New rows are inflated with attachToRoot false for the ListView to attach. Recycled rows
        // take their holder from the tag.
        if (convertView == null) {
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.row_evento, parent, false);
            holder = new ViewHolder();

            holder.starImageView = (ImageView) rowView.findViewById(R.id.starImageView);
            holder.titoloEvento = (TextView) rowView.findViewById(R.id.eventoTitle);
            holder.dataEluogo = (TextView) rowView.findViewById(R.id.eventoDataELuogo);
            rowView.setTag(holder);

        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        Evento evento = mlistaEventi.get(position);

        final String codiceEvento = evento.getPrgEvento();
        final String data = Utils.formatToDDmmmm(evento.getDatDataEvento());

        String luogo = "";
        String ora = "";
        String titolo= "";


        if (lingua == Constants.LANG_ITALIAN) {
            luogo = evento.getDesLuogo_it();
            ora = evento.getDesOraEvento_it();
            titolo = evento.getDesTitolo_it();
        }else {
            luogo = evento.getDesLuogo_en();
            ora = evento.getDesOraEvento_en();
            titolo = evento.getDesTitolo_en();
        }

        // lo setto
        holder.titoloEvento.setText(titolo);
        // Shown as "date - place - time". The date comes from Utils.formatToDDmmmm.
        holder.dataEluogo.setText(data + " - " + luogo + " - " + ora);


        // stella evento preferito gestione
        final Preferiti preferito = new Preferiti();
        preferito.setPreferitoID(evento.getPrgEvento());
        preferito.setTipoPreferito("evento");

        // controllo se è preferito o meno e metto la stella di conseguenza
        final boolean[] isPreferito = {false};
        for (Preferiti pref : mListaPreferiti) {
            // Matches on ID and type.
            if(pref.getPreferitoID().equals(evento.getPrgEvento()) && pref.getTipoPreferito().equals("evento")){
                isPreferito[0] = true;
            }
        }

        if(isPreferito[0]){
            holder.starImageView.setImageResource(R.drawable.starfull);
        } else {
            holder.starImageView.setImageResource(R.drawable.starempty);
        }


        // A fresh listener per bind keeps a recycled row's star tied to the event it now shows.
        holder.starImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if(isPreferito[0]){
                    holder.starImageView.setImageResource(R.drawable.starempty);
                    isPreferito[0] = false;

                    // TOLGO DALLA TABELLA DEI PREFERITI
                    for (int i = 0; i < mListaPreferiti.size(); i++) {
                        if(mListaPreferiti.get(i).getPreferitoID().equals(codiceEvento) && mListaPreferiti.get(i).getTipoPreferito().equals("evento")){
                            mListaPreferiti.get(i).delete();
                            // remove(i--) steps back so the element that moved into slot i is
                            // checked next. All matching duplicates are deleted.
                            mListaPreferiti.remove(i--);
                        }
                    }

                    // Sends EVENTS_STAR_CLICKED only on removal. Adding sends nothing.
                    if (starClickedListener != null)
                        starClickedListener.onStarClicked(Constants.EVENTS_STAR_CLICKED);

                } else {
                    holder.starImageView.setImageResource(R.drawable.starfull);
                    isPreferito[0] = true;

                    // AGGIUNGO ALLA TABELLA DEI PREFERITI
                    mListaPreferiti.add(preferito);
                    // The cached object is the saved one, so a later removal deletes this record.
                    preferito.save();
                }



            }
        });


        return rowView;
    }




}
