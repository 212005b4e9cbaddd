/*
 * Shows the user's starred items in one list, with three tabs for exhibitors, events and
 * conferences. On the first view creation, GetDataFromDB loads the full Evento, Convegno and
 * Espositore tables off the main thread. When it finishes it opens the exhibitor tab and installs
 * the search box watcher. Each tab refresh reads the Preferiti rows of its type, matches them by
 * code against the loaded table and refills the list its adapter wraps. Only the exhibitor tab has
 * a search bar: typed text and the nation, pavilion and product-category spinners both go through
 * filterList over the starred exhibitors. Detail fragments and the adapters are given this
 * fragment as listener, so closing a detail rebuilds the adapter and a star change re-runs the
 * matching tab refresh.
 */
package it.mce.fragment;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import it.mce.R;
import it.mce.Utils.BackPressedFromDetailListener;
import it.mce.Utils.Constants;
import it.mce.Utils.StarClickedListener;
import it.mce.activity.MainActivity;
import it.mce.adapter.ConvegnoAdapter;
import it.mce.adapter.EspositoreAdapter;
import it.mce.adapter.EventoAdapter;
import it.mce.db.Convegno;
import it.mce.db.Espositore;
import it.mce.db.Evento;
import it.mce.db.MacroMerceologia;
import it.mce.db.Preferiti;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class FragmentMyMce extends Fragment implements BackPressedFromDetailListener,StarClickedListener {

    /**
     * All three tabs share this one list view; switching tab swaps its adapter and the empty-view
     * text.
     */
    private ListView mListViewPreferiti;
    private ConvegnoAdapter mConvegnoAdapter;
    /**
     * Full tables loaded by GetDataFromDB; each stays null until that task has run, and the
     * refresh methods return early while it is null.
     */
    private List<Convegno> mListaConvegni;
    /**
     * Created in onCreateView and wrapped by the tab adapters; refreshes clear and refill these
     * same objects, so the existing adapter keeps pointing at current data.
     */
    private List<Convegno> mListaConvegniPreferiti;
    private EventoAdapter mEventoAdapter;
    private List<Evento> mListaEventi;
    private List<Evento> mListaEventiPreferiti;
    private EspositoreAdapter mEspositoreAdapter;
    private List<Espositore> mListaEspositorePreferiti;
    private List<Espositore> mListaEspositore;
    /**
     * Result of the last filterList call; item clicks read from it instead of the starred list
     * while listaFiltrataEsposta is true.
     */
    private List<Espositore> mListaEspositoriFiltrata;

    /**
     * Preferiti rows of one type, re-queried on every refresh; their getPreferitoID is matched
     * against item codes.
     */
    private List<Preferiti> mListaIDEspositorePreferiti;
    private List<Preferiti> mListaIDEventiPreferiti;
    private List<Preferiti> mListaIDConvegniPreferiti;


    private ProgressBar mProgressBar;
    private Button buttonEspositori;
    private Button buttonConvegni;
    private Button buttonEventi;

    /**
     * Tab codes stored in currenlyChecking; item clicks, back-from-detail handling and button
     * colours all branch on them.
     */
    private final int CHECKING_ESPOSITORI = 1;
    private final int CHECKING_EVENTI = 2;
    private final int CHECKING_CONVEGNI = 3;
    /**
     * Stays 0 until the first onCreateView selects the exhibitor tab; a later view creation finds
     * it non-zero and skips the load.
     */
    private int currenlyChecking = 0;

    private PublisherAdView mPublisherAdView;
    private PublisherAdRequest mPublisherAdRequest;

    /**
     * First visible row when an exhibitor was opened, restored by onBackPressedFromDetail so the
     * list keeps its scroll position.
     */
    private int positionClicked=0;
    /**
     * True while the list shows mListaEspositoriFiltrata instead of the full starred exhibitor
     * list.
     */
    private boolean listaFiltrataEsposta=false;
    private static final String TAG = FragmentMyMce.class.getSimpleName();

    private RelativeLayout mLayoutSearchBar;
    private EditText editTextRicerca;
    private RelativeLayout layoutRimuovifiltri;
    private LinearLayout searchOptionsLayout;
    private ImageView imageViewPlus;
    private ImageView startSearchImageView;
    private ImageView backArrow;

    private Spinner spinnerNazione;
    private Spinner spinnerPadiglione;
    private Spinner spinnerMerceologico;

    TextView emptyView;

    /**
     * The search box's watcher; each one added replaces the one before, so a keystroke filters once.
     */
    private TextWatcher searchWatcher;

    /**
     * Empty-list messages; they are read from resources in onCreate and set on emptyView by each
     * tab refresh.
     */
    private String nessunEvento="";
    private String nessunConvegno="";
    private String nessunEspositore="";

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public FragmentMyMce() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nessunEvento=getString(R.string.message_eventi_preferiti_vuoti);
        nessunConvegno=getString(R.string.message_convegni_preferiti_vuoti);
        nessunEspositore=getString(R.string.message_espositori_preferiti_vuoti);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds every view, loads the banner ad, wires all listeners, and either starts the
        // database load or rebuilds the exhibitor tab from data already loaded.
        View view=inflater.inflate(R.layout.fragment_my_mce,container,false);
        editTextRicerca=(EditText)view.findViewById(R.id.editTextSearch);
        imageViewPlus=(ImageView)view.findViewById(R.id.plusSearchImage);
        layoutRimuovifiltri=(RelativeLayout) view.findViewById(R.id.removeFiltersLayout);
        startSearchImageView=(ImageView) view.findViewById(R.id.startSearchImageView);
        searchOptionsLayout=(LinearLayout)view.findViewById(R.id.searchOptionslayout);
        spinnerMerceologico=(Spinner) view.findViewById(R.id.spinner_merceologico);
        spinnerNazione=(Spinner) view.findViewById(R.id.spinner_nazione);
        spinnerPadiglione=(Spinner) view.findViewById(R.id.spinner_padiglione);
        mLayoutSearchBar=(RelativeLayout) view.findViewById(R.id.researchBar);
        mProgressBar=(ProgressBar) view.findViewById(R.id.progressBar);
        buttonEspositori=(Button) view.findViewById(R.id.buttonEspositori);
        buttonConvegni=(Button) view.findViewById(R.id.buttonConvegni);
        buttonEventi=(Button) view.findViewById(R.id.buttonEventi);
        emptyView=(TextView)view.findViewById(R.id.textView);
        mListViewPreferiti=(ListView) view.findViewById(R.id.listViewPreferiti);

        // A new ad request is built and loaded on every view creation.
        mPublisherAdView = (PublisherAdView) view.findViewById(R.id.publisherAdView);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .build();
        mPublisherAdView.loadAd(adRequest);
        backArrow = (ImageView) view.findViewById(R.id.backArrow);
        // Back arrow hands control to MainActivity, so the host activity must be a MainActivity.
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).setMainFragment();
            }
        });

        // The list view shows emptyView whenever the current adapter has no rows; its text is set
        // per tab.
        mListViewPreferiti.setEmptyView(emptyView);

        // Fresh lists on each view creation; the adapters below wrap these exact objects.
        mListaEventiPreferiti = new ArrayList<>();
        mListaEspositorePreferiti = new ArrayList<>();
        mListaConvegniPreferiti = new ArrayList<>();


        Log.d(TAG,""+System.currentTimeMillis());


        Log.d(TAG,""+System.currentTimeMillis());

        // Adapters get this fragment as their star listener, which routes star changes to
        // onStarClicked.
        mConvegnoAdapter = new ConvegnoAdapter(getContext(),mListaConvegniPreferiti,this);
        mEventoAdapter = new EventoAdapter(getContext(),mListaEventiPreferiti,this);
        mEspositoreAdapter=new EspositoreAdapter(getContext(),mListaEspositorePreferiti,this);

        // The position indexes the list behind the current adapter, so the list chosen here must
        // match the one the active tab or filter last set.
        mListViewPreferiti.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // se era gia attiva la lista degli espositori
                if(currenlyChecking == CHECKING_ESPOSITORI){
                    // Saved before opening the detail so the scroll position can be restored on
                    // return.
                    positionClicked=mListViewPreferiti.getFirstVisiblePosition();
                    Espositore espositore;
                    // A filter is on, so the adapter was built on the filtered list and the
                    // position refers to it.
                    if(listaFiltrataEsposta){
                        espositore = mListaEspositoriFiltrata.get(position);
                    }else{
                        espositore = mListaEspositorePreferiti.get(position);
                    }


                    FragmentDettaglioEspositore fragment = new FragmentDettaglioEspositore();
                    fragment.setEspositore(espositore);
                    fragment.listener = FragmentMyMce.this;
                    // The detail is added on top and pushed on the back stack, so this fragment's
                    // view stays under it and pressing back reveals it again.
                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.realtabcontent, fragment).addToBackStack(null).commit();

                } else if(currenlyChecking == CHECKING_CONVEGNI){
                    // Conference and event tabs have no filter, so the position always refers to
                    // their starred list.
                    Convegno convegno = mListaConvegniPreferiti.get(position);

                    FragmentDettaglioConvegno fragmentDettaglioConvegno = new FragmentDettaglioConvegno();
                    fragmentDettaglioConvegno.setConvegno(convegno);
                    fragmentDettaglioConvegno.listener = FragmentMyMce.this;
                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.realtabcontent, fragmentDettaglioConvegno).addToBackStack(null).commit();
                }
                else if(currenlyChecking == CHECKING_EVENTI) {
                    Evento evento = mListaEventiPreferiti.get(position);
                    FragmentDettaglioEvento fragmentDettaglioEvento = new FragmentDettaglioEvento();
                    fragmentDettaglioEvento.setEvento(evento);
                    fragmentDettaglioEvento.listener = FragmentMyMce.this;
                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.realtabcontent, fragmentDettaglioEvento).addToBackStack(null).commit();
                }
            }
        });

        imageViewPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the filter panel; the icon switches between the plus and remove-filter
                // images to match.
                if(searchOptionsLayout.getVisibility() == View.GONE){
                    if(mListaEspositorePreferiti != null) {
                        searchOptionsLayout.setVisibility(View.VISIBLE);
                        imageViewPlus.setImageResource(R.drawable.button_remove_filter);
                        // Spinners are rebuilt from the current starred exhibitors each time the
                        // panel opens.
                        setSpinners();
                    }

                }else
                if(searchOptionsLayout.getVisibility() == View.VISIBLE){
                    searchOptionsLayout.setVisibility(View.GONE);
                    imageViewPlus.setImageResource(R.drawable.button_plus);
                }
            }
        });
        // Applies the spinner filters. The typed name is not used here, because filterList
        // receives an empty name.
        View.OnClickListener searchListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String filtroNazione = (String)spinnerNazione.getSelectedItem();
                String filtroMerceologie = (String)spinnerMerceologico.getSelectedItem();

                String filtroPadiglioneValue = (String)spinnerPadiglione.getSelectedItem();

                // The placeholder entry at index 0 of each spinner means no filter; it becomes an
                // empty string, or null for the pavilion.
                if (filtroMerceologie.equals(getActivity().getString(R.string.spinner_element_scegli_merceologico))) {
                    filtroMerceologie = "";
                }
                if (filtroNazione.equals(getActivity().getString(R.string.spinner_element_scegli_nazione))) {
                    filtroNazione = "";
                }

                Integer filtroPadiglione = null;
                if (!filtroPadiglioneValue.equals(getActivity().getString(R.string.spinner_element_scegli_padiglione)))    {
                    // Pavilion entries are built from parsed integers in setSpinners, so any
                    // non-placeholder value parses back, for example "12" to 12.
                    filtroPadiglione = Integer.valueOf(filtroPadiglioneValue);
                }

                mListaEspositoriFiltrata = filterList("",filtroNazione,filtroPadiglione,filtroMerceologie);

                // On a match the filtered list is shown, the remove-filters bar appears and the
                // panel closes with its icon reset to plus.
                if(mListaEspositoriFiltrata != null && mListaEspositoriFiltrata.size() != 0){

                    listaFiltrataEsposta=true;
                    EspositoreAdapter adapter = new EspositoreAdapter(getActivity(),mListaEspositoriFiltrata,FragmentMyMce.this);
                    mListViewPreferiti.setAdapter(adapter);
                    layoutRimuovifiltri.setVisibility(View.VISIBLE);
                    searchOptionsLayout.setVisibility(View.GONE);
                    imageViewPlus.setImageResource(R.drawable.button_plus);
                } else {
                    // With no match a dialog reports that nothing was found, and the list view
                    // keeps its current adapter.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.message_dialog_nessun_risultato);
                    builder.setPositiveButton("OK", null);

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        };
        startSearchImageView.setOnClickListener(searchListener);


        layoutRimuovifiltri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Goes back to the full starred list and hides the remove-filters bar.
                listaFiltrataEsposta=false;
                EspositoreAdapter adapter = new EspositoreAdapter(getActivity(),mListaEspositorePreferiti,FragmentMyMce.this);
                mListViewPreferiti.setAdapter(adapter);
                layoutRimuovifiltri.setVisibility(View.GONE);
                // Clearing the text also fires the text watcher, which runs filterFromEditText
                // with an empty string.
                editTextRicerca.setText("");
            }
        });

        // Each tab button re-queries the stars for its type and shows them.
        buttonEspositori.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               refreshStarredExhibitors();
            }
        });

        buttonEventi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshEventsList();
            }
        });

        buttonConvegni.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshConvegniList();
            }
        });

        // First creation: mark the exhibitor tab, show the spinner and load the tables. The task's
        // end fills the tab.
        if(currenlyChecking==0) {
            currenlyChecking=CHECKING_ESPOSITORI;
            setButtonColors();
            mProgressBar.setVisibility(View.VISIBLE);
            new GetDataFromDB().execute();
        }
        else{
            // Tables are already in memory from an earlier creation, so the exhibitor tab is
            // rebuilt directly.
            buttonEspositori.callOnClick();
        }

        return view;
    }

    public void refreshConvegniList(){
        // A tab tapped before GetDataFromDB has loaded the lists waits for it; its end builds the
        // exhibitor tab.
        if (mListaConvegni == null) return;
        // Conferences have no search, so the search bar and the remove-filters bar are hidden.
        mLayoutSearchBar.setVisibility(View.GONE);
        if(layoutRimuovifiltri.getVisibility()==View.VISIBLE)layoutRimuovifiltri.setVisibility(View.GONE);

        // Each refresh re-reads the stars, so stars added or removed elsewhere appear at once.
        mListaIDConvegniPreferiti = new Select().from(Preferiti.class).where("tipo = ?", "convegno").execute();
        mListaConvegniPreferiti.clear();
        // Every star is compared with every conference, and matches are appended in star order.
        // For example, stars with IDs 7 and 3 give conference 7 first, then conference 3.
        for(Preferiti preferito: mListaIDConvegniPreferiti){

            for(Convegno convegno: mListaConvegni) {
                if(convegno.getPrgEvento().equals(preferito.getPreferitoID())){
                    mListaConvegniPreferiti.add(convegno);
                }
            }
        }
        currenlyChecking = CHECKING_CONVEGNI;
        setButtonColors();
        emptyView.setText(nessunConvegno);
        mListViewPreferiti.setAdapter(mConvegnoAdapter);
    }

    public void refreshEventsList(){
        if (mListaEventi == null) return;
        mLayoutSearchBar.setVisibility(View.GONE);
        if(layoutRimuovifiltri.getVisibility()==View.VISIBLE)layoutRimuovifiltri.setVisibility(View.GONE);

        // Events are matched on getPrgEvento, like conferences, but only against stars of type
        // "evento".
        mListaIDEventiPreferiti = new Select().from(Preferiti.class).where("tipo = ?", "evento").execute();
        mListaEventiPreferiti.clear();
        for(Preferiti preferito: mListaIDEventiPreferiti){

            for(Evento evento: mListaEventi) {
                if(evento.getPrgEvento().equals(preferito.getPreferitoID())){
                    mListaEventiPreferiti.add(evento);
                }
            }
        }
        currenlyChecking = CHECKING_EVENTI;
        setButtonColors();
        emptyView.setText(nessunEvento);
        mListViewPreferiti.setAdapter(mEventoAdapter);
    }

    /**
     * Re-reads starred exhibitors and shows them. When a filter is active, the filtered list is
     * shown instead of the full one, less the exhibitors no longer starred.
     */
    public void refreshStarredExhibitors(){
        if (mListaEspositore == null) return;

        // The search bar belongs to the exhibitor tab only; the remove-filters bar returns if a
        // filter is still active.
        mLayoutSearchBar.setVisibility(View.VISIBLE);
        if(listaFiltrataEsposta){
            if(layoutRimuovifiltri.getVisibility()==View.GONE) {
                layoutRimuovifiltri.setVisibility(View.VISIBLE);
            }

        }

        // Exhibitors are matched on getCodice_espositore against stars of type "espositore".
        mListaIDEspositorePreferiti = new Select().from(Preferiti.class).where("tipo = ?", "espositore").execute();
        mListaEspositorePreferiti.clear();
        for(Preferiti preferito: mListaIDEspositorePreferiti){

            for (Espositore espositore : mListaEspositore) {
                if(espositore.getCodice_espositore().equals(preferito.getPreferitoID())){
                    mListaEspositorePreferiti.add(espositore);
                }
            }
        }
        currenlyChecking = CHECKING_ESPOSITORI;
        setButtonColors();
        emptyView.setText(nessunEspositore);

        if(!listaFiltrataEsposta) {
            mListViewPreferiti.setAdapter(mEspositoreAdapter);
        }else{
            // retainAll removes filtered entries that equals no longer finds in the rebuilt
            // starred list, so an unstarred exhibitor disappears from the filtered view.
            mListaEspositoriFiltrata.retainAll(mListaEspositorePreferiti);
            mListViewPreferiti.setAdapter(new EspositoreAdapter(getActivity(),mListaEspositoriFiltrata,this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing the stored watcher first means only one is ever attached, even though onResume
        // and GetDataFromDB each install one.
        editTextRicerca.removeTextChangedListener(searchWatcher);
        editTextRicerca.addTextChangedListener(searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-filters the starred exhibitors by name using the whole current
                // text.
                filterFromEditText(s.toString());
            }
        });



    }

    /**
     * Reads the three tables in the background and then builds the first tab on the main thread;
     * its return value is not read.
     */
    private class GetDataFromDB extends AsyncTask<Void,Void,HashMap>{

        @Override
        protected HashMap doInBackground(Void... params) {

            // These assignments are what later turn the null checks in the refresh methods into
            // real work.
            mListaEventi = new Select().from(Evento.class).execute();
            mListaConvegni = new Select().from(Convegno.class).execute();
            mListaEspositore=new Select().from(Espositore.class).execute();

            return null;
        }

        @Override
        protected void onPostExecute(HashMap map) {
            mProgressBar.setVisibility(View.GONE);
            // The tables are loaded now, so the click runs refreshStarredExhibitors in full.
            buttonEspositori.callOnClick();
            // Replaces any watcher attached in onResume, so a keystroke still triggers one filter
            // pass.
            editTextRicerca.removeTextChangedListener(searchWatcher);
            editTextRicerca.addTextChangedListener(searchWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    filterFromEditText(s.toString());
                }
            });

            // The watcher only reacts to later edits, so text already in the box is applied once
            // here.
            if(!editTextRicerca.getText().toString().isEmpty())filterFromEditText(editTextRicerca.getText().toString());

        }
    }

    /**
     * The active tab's button is orange and the other two are blue, chosen by currenlyChecking.
     */
    private void setButtonColors(){
        int colorOrange=getResources().getColor(R.color.orangeMCE);
        int colorBlue=getResources().getColor(R.color.blue_MCE);
        if(currenlyChecking==CHECKING_ESPOSITORI){
            buttonEspositori.setTextColor(colorOrange);
        }else{
            buttonEspositori.setTextColor(colorBlue);
        }

        if(currenlyChecking==CHECKING_CONVEGNI){
            buttonConvegni.setTextColor(colorOrange);
        }else{
            buttonConvegni.setTextColor(colorBlue);
        }

        if(currenlyChecking==CHECKING_EVENTI){
            buttonEventi.setTextColor(colorOrange);
        }else{
            buttonEventi.setTextColor(colorBlue);
        }
    }

    @Override
    public void onBackPressedFromDetail() {
        // Returning from a detail rebuilds the current tab's adapter on its backing list.
        if(currenlyChecking == CHECKING_EVENTI) {
            mEventoAdapter=new EventoAdapter(getContext(),mListaEventiPreferiti,this);
            mListViewPreferiti.setAdapter(mEventoAdapter);

        }

        if(currenlyChecking == CHECKING_CONVEGNI){
            mConvegnoAdapter = new ConvegnoAdapter(getContext(),mListaConvegniPreferiti,this);
            mListViewPreferiti.setAdapter(mConvegnoAdapter);
        }

        if(currenlyChecking == CHECKING_ESPOSITORI) {
            if(listaFiltrataEsposta){
                // The same list the item click used is chosen, filtered or full, according to
                // listaFiltrataEsposta.
                mEspositoreAdapter = new EspositoreAdapter(getContext(),mListaEspositoriFiltrata,this);
            }else{
                mEspositoreAdapter = new EspositoreAdapter(getContext(),mListaEspositorePreferiti,this);

            }

            mListViewPreferiti.setAdapter(mEspositoreAdapter);
           // Scrolls back to the first row that was visible when the exhibitor was opened.
           mListViewPreferiti.setSelection(positionClicked);
        }
    }

    /**
     * Filters the starred exhibitors. Empty strings and a null pavilion mean that filter is off,
     * and an exhibitor is kept only if it passes every active filter.
     */
    private List<Espositore> filterList(String filtroNome,String filtroNazione, Integer filtroPadiglione, String filtroMerceologia){


        List<Espositore> listaFiltrata= new ArrayList<>();
        boolean filtroPadiglioneBool=false;
        if(filtroPadiglione!=null)filtroPadiglioneBool=true;

        // Active flags in the order name, nation, pavilion, product category; the loop below
        // checks each index against the same order.
        boolean[] filtri={!filtroNome.isEmpty(),!filtroNazione.isEmpty(),filtroPadiglioneBool,!filtroMerceologia.isEmpty()};
        // Counts the active filters. For example, a name plus a pavilion gives 2, and with none
        // active it is 0, so every starred exhibitor is kept.
        int filtriDaSuperare=0;
        for(boolean b:filtri){
            if(b)filtriDaSuperare++;
        }


        for(Espositore espositore:mListaEspositorePreferiti){

            int filtriSuperati=0;
            String nazioneEspositore=espositore.getNazione();
            String nomeEspositore=espositore.getRagione_sociale();
            // A pavilion that does not parse stays 0, so it can only match a pavilion filter of 0.
            Integer padiglioneEspositore =0;

            try{
              padiglioneEspositore =Integer.valueOf(espositore.getPadiglione());
            }catch(Exception e){
                Log.d(TAG,"cannot cast ");
            }
            String merceologiaEspositore = espositore.getMerceologie();

            for (int i = 0; i < filtri.length; i++) {

                if((i == 0) && (filtri[0])){
                    if(nomeEspositore.toLowerCase().contains(filtroNome.toLowerCase()))filtriSuperati++;
                }

                if((i == 1) && (filtri[1])){
                    // Nation, name and product-category tests are case-insensitive substring
                    // checks. For example, filter "ita" matches "Italia".
                    if(nazioneEspositore.toLowerCase().contains(filtroNazione.toLowerCase()))filtriSuperati++;

                }

                if((i == 2) && (filtri[2])){
                    // Pavilion is an exact match on the parsed integer: filter 3 matches "3" but
                    // not "13".
                    if(padiglioneEspositore.equals(filtroPadiglione)) filtriSuperati++;

                }

                if((i == 3) && (filtri[3])){
                    if(merceologiaEspositore.toLowerCase().contains(filtroMerceologia.toLowerCase())) {
                        filtriSuperati++;
                    }
                }


            }
            // Kept only when the passed count equals the active count; with name "ab" and pavilion
            // 3, "Labo" in pavilion 3 passes 2 of 2.
            if(filtriSuperati == filtriDaSuperare) listaFiltrata.add(espositore);
        }
        return listaFiltrata;

    }

    /**
     * Fills the three spinners. Nations and pavilions come from the starred exhibitors, and
     * product categories from the MacroMerceologia table.
     */
    private void setSpinners() {
        // TreeSet removes duplicates and sorts: nations alphabetically, pavilions numerically, so
        // 9 comes before 10.
        Set<String> setNazioni = new TreeSet<>();
        Set<Integer> setPadiglioni = new TreeSet<>();
        for (Espositore espositore : mListaEspositorePreferiti) {
            setNazioni.add(espositore.getNazione());

            try{
                // Pavilions that do not parse as integers are logged and left out of the spinner.
                setPadiglioni.add(Integer.parseInt(espositore.getPadiglione()));
            }catch (Exception e){Log.e(TAG,"cannot parse");}
        }



        ArrayList<String> listaNazioni = new ArrayList<>(setNazioni);
        ArrayList<String> listaPadiglioni = new ArrayList<>();

        for (Integer numero : setPadiglioni) {
            listaPadiglioni.add(String.valueOf(numero));
        }


        // The placeholder is inserted at index 0 so it is the default selection, which the search
        // listener reads as no filter.
        listaNazioni.add(0, getActivity().getString(R.string.spinner_element_scegli_nazione));
        listaPadiglioni.add(0, getActivity().getString(R.string.spinner_element_scegli_padiglione));

        // Creating adapter for nazioni spinner
        ArrayAdapter<String> nazioniAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, listaNazioni);

        // Drop down layout style - list view with radio button
        nazioniAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerNazione.setAdapter(nazioniAdapter);
        // Creating adapter for padiglioni spinner
        ArrayAdapter<String> padiglioniAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, listaPadiglioni);
        // Drop down layout style - list view with radio button
        padiglioniAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPadiglione.setAdapter(padiglioniAdapter);
        

        // Categories are listed in query order after the placeholder, without sorting or removing
        // duplicates.
        List<MacroMerceologia> listaMacromerceologia = new Select().from(MacroMerceologia.class).execute();
        ArrayList<String> listaMerci = new ArrayList<>();
        listaMerci.add(getActivity().getString(R.string.spinner_element_scegli_merceologico));

        for (MacroMerceologia merce : listaMacromerceologia) {
            listaMerci.add(merce.desMacroMerceologia);
        }
        // Creating adapter for merceologie spinner
        ArrayAdapter<String> merceologiaAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, listaMerci);
        // Drop down layout style - list view with radio button
        merceologiaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMerceologico.setAdapter(merceologiaAdapter);
    }

    /**
     * Star changes from the adapters or details re-run the matching tab refresh; unknown star
     * types are ignored.
     */
    @Override
    public void onStarClicked(int starType) {
        if(starType==Constants.CONFERENCES_STAR_CLICKED){
            refreshConvegniList();
        }else if(starType==Constants.EVENTS_STAR_CLICKED){
            refreshEventsList();
        }else if(starType==Constants.EXHIBITORS_STAR_CLICKED){
            refreshStarredExhibitors();
        }
    }

    /**
     * Name-only filter driven by the search box. An empty string passes every starred exhibitor,
     * and the block below then shows the full list again.
     */
    private void filterFromEditText(String s){

        // Nation, pavilion and category are off here, so the spinner filters do not combine with
        // typed text.
        mListaEspositoriFiltrata = filterList(s,"",null,"");
        if(mListaEspositoriFiltrata != null && mListaEspositoriFiltrata.size() != 0){

            listaFiltrataEsposta=true;
            mEspositoreAdapter = new EspositoreAdapter(getActivity(),mListaEspositoriFiltrata,FragmentMyMce.this);
            mListViewPreferiti.setAdapter(mEspositoreAdapter);
            layoutRimuovifiltri.setVisibility(View.VISIBLE);

            // Cleared text: since the filtered list equals the full one, the bar is hidden and the
            // full starred list is shown again.
            if(s.isEmpty()){
                if(layoutRimuovifiltri.getVisibility()==View.VISIBLE){
                    layoutRimuovifiltri.setVisibility(View.GONE);
                    listaFiltrataEsposta=false;
                    mEspositoreAdapter = new EspositoreAdapter(getActivity(),mListaEspositorePreferiti,FragmentMyMce.this);
                    mListViewPreferiti.setAdapter(mEspositoreAdapter);
                }
            }
        } else {
            // A name with no match, or an empty starred list, shows the no-result dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.message_dialog_nessun_risultato);
            builder.setPositiveButton("OK", null);

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }


}
