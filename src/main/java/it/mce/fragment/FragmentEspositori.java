/*
 * Shows the exhibitor list from the ActiveAndroid database and lets the user narrow it by name, or
 * by nation, hall and product category. onCreateView wires the views and, on first creation only,
 * starts GetEspositoriFromDB, whose onPostExecute stores the full list, installs the adapter and
 * attaches the search-box watcher. The text watcher and the search button both call filterList and
 * swap the ListView adapter between the full and the filtered list. listaFiltrataEsposta records
 * which list is shown, so item taps and the return from a detail screen index the right one.
 * setSpinners builds its choices from the loaded list, so the filter panel opens only after
 * loading has finished.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.activeandroid.query.Select;

import it.mce.R;
import it.mce.Utils.BackPressedFromDetailListener;
import it.mce.Utils.Constants;
import it.mce.Utils.Utils;
import it.mce.activity.MainActivity;
import it.mce.adapter.EspositoreAdapter;
import it.mce.db.Espositore;
import it.mce.db.MacroMerceologia;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Registered as the detail fragment's listener on each item tap, so closing the detail calls
 * onBackPressedFromDetail here.
 */
public class FragmentEspositori extends Fragment implements BackPressedFromDetailListener {

	private static final String TAG = FragmentEspositori.class.getSimpleName();

	private ListView listViewEspositori;
	private EditText editTextRicerca;
	private ImageView imageViewPlus;
	private ProgressBar mProgressBar;

	/**
	 * mListaEspositori stays null until the background load ends; mListaEspositoriFiltrata holds
	 * the latest result of filterList.
	 */
	private List<Espositore> mListaEspositori,mListaEspositoriFiltrata;
	private EspositoreAdapter mAdapter;

	private LinearLayout searchOptionsLayout;
	private Spinner spinnerMerceologico, spinnerNazione,spinnerPadiglione;
	private ImageView startSearchImageView, backArrow;
	private TextView textCerca;
	private RelativeLayout layoutRimuovifiltri;

	/**
	 * Read once when the fragment object is built; chooses Italian or English category text in
	 * both setSpinners and filterList, so spinner labels and matched text agree.
	 */
	int lingua = Utils.getLocaleLang();
	
	/**
	 * First visible row at the last item tap, restored by onBackPressedFromDetail.
	 */
	private int positionClicked = 0;
	
	/**
	 * True while the adapter shows mListaEspositoriFiltrata; item taps and onBackPressedFromDetail
	 * read it to pick the list.
	 */
	private boolean listaFiltrataEsposta = false;

	/**
	 * The search box's watcher; each one added replaces the one before, so a keystroke filters once.
	 */
	private TextWatcher searchWatcher;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		Log.d(TAG,"on created");
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG,"on created view");

		View view = inflater.inflate(R.layout.fragment_espositori, container, false);

		listViewEspositori = (ListView)view.findViewById(R.id.listViewEspositori);
		editTextRicerca = (EditText)view.findViewById(R.id.editTextSearch);
		imageViewPlus = (ImageView)view.findViewById(R.id.plusSearchImage);
		mProgressBar = (ProgressBar)view.findViewById(R.id.progressBar);
		mProgressBar.setVisibility(View.INVISIBLE);
		//opzioni di ricerca
		searchOptionsLayout = (LinearLayout)view.findViewById(R.id.searchOptionslayout);
		spinnerMerceologico = (Spinner) view.findViewById(R.id.spinner_merceologico);
		spinnerNazione = (Spinner) view.findViewById(R.id.spinner_nazione);
		spinnerPadiglione = (Spinner) view.findViewById(R.id.spinner_padiglione);
		startSearchImageView = (ImageView) view.findViewById(R.id.startSearchImageView);
		textCerca = (TextView) view.findViewById(R.id.textCerca);
		layoutRimuovifiltri = (RelativeLayout) view.findViewById(R.id.removeFiltersLayout);
		backArrow = (ImageView) view.findViewById(R.id.backArrow);
		backArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                ((MainActivity) getActivity()).setMainFragment();
			}
		});

		imageViewPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the panel is ignored while mListaEspositori is null, because setSpinners
				// iterates that list.
				if (searchOptionsLayout.getVisibility() == View.GONE){
					if(mListaEspositori!= null) {
						searchOptionsLayout.setVisibility(View.VISIBLE);
						imageViewPlus.setImageResource(R.drawable.button_remove_filter);
						setSpinners();
					}
				} else if (searchOptionsLayout.getVisibility() == View.VISIBLE){
					searchOptionsLayout.setVisibility(View.GONE);
					imageViewPlus.setImageResource(R.drawable.button_plus);
				}
			}
		});

		// Each spinner's placeholder choice becomes "no filter" (empty string, or null for the
		// hall), and the name filter is always empty here. Example: nation "Italia" with the hall
		// and category placeholders gives filterList("", "Italia", null, "").
		View.OnClickListener searchListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String filtroNazione = (String) spinnerNazione.getSelectedItem();
				String filtroMerceologie = (String) spinnerMerceologico.getSelectedItem();
				String filtroPadiglioneValue = (String) spinnerPadiglione.getSelectedItem(); // padiglione

				Integer filtroPadiglione = null;

				if(filtroMerceologie.equals(getActivity().getString(R.string.spinner_element_scegli_merceologico))) {
					filtroMerceologie="";
				}
				if(filtroNazione.equals(getActivity().getString(R.string.spinner_element_scegli_nazione))) {
					filtroNazione="";
				}
				if(!filtroPadiglioneValue.equals(getActivity().getString(R.string.spinner_element_scegli_padiglione))) {
					// Hall entries other than the placeholder were built by setSpinners from
					// parsed integers, so this parse gets digits.
					filtroPadiglione = Integer.valueOf(filtroPadiglioneValue);
				}
				mListaEspositoriFiltrata = filterList("",filtroNazione,filtroPadiglione,filtroMerceologie);
				
				// A non-empty result replaces the adapter, closes the panel and shows the
				// remove-filters bar; an empty result keeps the current list and only shows a
				// dialog.
				if(mListaEspositoriFiltrata != null && mListaEspositoriFiltrata.size() !=0) {
					listaFiltrataEsposta = true;
					mAdapter = new EspositoreAdapter(getActivity(), mListaEspositoriFiltrata, null);
					listViewEspositori.setAdapter(mAdapter);					
					layoutRimuovifiltri.setVisibility(View.VISIBLE);
					searchOptionsLayout.setVisibility(View.GONE);
					imageViewPlus.setImageResource(R.drawable.button_plus);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(R.string.message_dialog_nessun_risultato);
					builder.setPositiveButton("OK",null);
					AlertDialog dialog = builder.create();
					dialog.show();
				}

			}
		};
		
		// Clearing the text below also fires the search watcher with "", which goes through
		// filterFromEditText and ends in the unfiltered state as well.
		layoutRimuovifiltri.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listaFiltrataEsposta = false;
				mAdapter = new EspositoreAdapter(getActivity(), mListaEspositori, null);
				listViewEspositori.setAdapter(mAdapter);
				layoutRimuovifiltri.setVisibility(View.GONE);
				editTextRicerca.setText("");
			}
		});

		startSearchImageView.setOnClickListener(searchListener);


		// mAdapter outlives the view, so when the view is rebuilt from the back stack the existing
		// adapter and filter state are reused and the database is read again only if no adapter
		// exists yet.
		if(mAdapter != null){
			listViewEspositori.setAdapter(mAdapter);
			if(listaFiltrataEsposta) {
				layoutRimuovifiltri.setVisibility(View.VISIBLE);
			} else {
				layoutRimuovifiltri.setVisibility(View.GONE);
			}
		} else {
			mProgressBar.setVisibility(View.VISIBLE);
		
			new GetEspositoriFromDB().execute();
		}

		listViewEspositori.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stores the scroll position rather than the tapped row, so the list reopens at
				// the same view when the detail closes.
				positionClicked = listViewEspositori.getFirstVisiblePosition();
				Espositore espositore = null;
				
				if(listaFiltrataEsposta) {
					if( mListaEspositoriFiltrata!=null && mListaEspositoriFiltrata.size() >= position ) {
						espositore = mListaEspositoriFiltrata.get(position);
					}
				} else {
					if(mListaEspositori != null && mListaEspositori.size() >= position) {
						espositore = mListaEspositori.get(position);
					}	
				}

				if (espositore!=null){
					FragmentDettaglioEspositore fragment = new FragmentDettaglioEspositore();
					fragment.setEspositore(espositore);
					fragment.listener = FragmentEspositori.this;
					// The detail is added on top of this fragment, and the back-stack entry lets
					// Back remove it.
					getActivity().getSupportFragmentManager()
							.beginTransaction()
							.add(R.id.realtabcontent,fragment,"").addToBackStack(null)
							.commit();
				}
			}
		});
		return view;
	}
	
	// method to setup spinners with independents elements
	private void setSpinners() {
		Set<String> setNazioni = new TreeSet<>();
		Set<Integer> setPadiglioni = new TreeSet<>();

		for (Espositore espositore:mListaEspositori) {
			setNazioni.add(espositore.getNazione());
			try {
				setPadiglioni.add(Integer.parseInt(espositore.getPadiglione()));
			}
			catch (Exception e) {
				Log.e(TAG, "cannot parse");
			}
		}

		//convert Set to list
		List<String> listaNazioni	    = new ArrayList<>(setNazioni);
		List<String> listaPadiglioni = new ArrayList<>();

		for (Integer numero : setPadiglioni){
			listaPadiglioni.add(String.valueOf(numero));
		}

		//addElement "selziona un elemento" alle spinners
		listaNazioni.add(0,getActivity().getString(R.string.spinner_element_scegli_nazione));
		listaPadiglioni.add(0,getActivity().getString(R.string.spinner_element_scegli_padiglione));

		//nazioni
		ArrayAdapter<String> nazioniAdapter = new ArrayAdapter<>(getActivity(),android.R.layout.simple_spinner_item,listaNazioni);
		nazioniAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerNazione.setAdapter(nazioniAdapter);

		//padiglioni
		ArrayAdapter<String> padiglioniAdapter = new ArrayAdapter<>(getActivity(),android.R.layout.simple_spinner_item,listaPadiglioni);
		padiglioniAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerPadiglione.setAdapter(padiglioniAdapter);

		//merceologie
		List<MacroMerceologia> listaMacromerceologia = new Select().from(MacroMerceologia.class).execute();
		List<String> listaMerci = new ArrayList<>();
		listaMerci.add(getActivity().getString(R.string.spinner_element_scegli_merceologico));
		for (MacroMerceologia merce:listaMacromerceologia) {
			if (lingua == Constants.LANG_ITALIAN) listaMerci.add(merce.desMacroMerceologia);
			else listaMerci.add(merce.desMacroMerceologia_en);
		}
		ArrayAdapter<String> merceologiaAdapter = new ArrayAdapter<>(getActivity(),android.R.layout.simple_spinner_item,listaMerci);
		merceologiaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerMerceologico.setAdapter(merceologiaAdapter);
	}

	private List<Espositore> getEspositoriFromDB() {
		return new Select().from(Espositore.class).orderBy("DesRagSoc ASC").execute();
	}


	@Override
	public void onResume() {
		Log.d(TAG,"on resumed");

		super.onResume();

		//setto i listener dell'edittext
		editTextRicerca.removeTextChangedListener(searchWatcher);
		// Keeping the field lets the next onResume or onPostExecute remove this watcher before
		// adding its own.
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

		// Redraws the rows from the current list on return to this fragment.
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Counts the active filters, then keeps each exhibitor that passes all of them; with none
	 * active filtriDaSuperare is 0 and every exhibitor is kept. Name, nation and category are
	 * case-insensitive substring tests, the hall an exact integer match. Example: name "ab" and
	 * hall 3 need two passes; "Abc Srl" in hall 3 is kept, in hall 4 it scores one and is dropped.
	 */
	private List<Espositore> filterList(String filtroNome,String filtroNazione,Integer filtroPadiglione,String filtroMerceologia) {
		
		List<Espositore> listaFiltrata = new ArrayList<>();
		
		boolean filtroPadiglioneBool = false;
		
		if (filtroPadiglione != null) filtroPadiglioneBool = true;

		// order nome,nazione,padiglione,merceologia
		boolean[] filtri = new boolean[]{
			!filtroNome.isEmpty(),
			!filtroNazione.isEmpty(),
			filtroPadiglioneBool,
			!filtroMerceologia.isEmpty()
		};
		int filtriDaSuperare = 0;
		for(boolean b:filtri) {
			if(b) ++filtriDaSuperare;
		}
		
		for (Espositore espositore: mListaEspositori) {
			int filtriSuperati = 0;
			String nazioneEspositore = espositore.getNazione();
			String nomeEspositore 	 = espositore.getRagione_sociale();
			// A hall that fails to parse stays 0, so it only matches a hall filter of 0.
			Integer padiglioneEspositore = 0;
			try {
				padiglioneEspositore = Integer.valueOf(espositore.getPadiglione());
			} catch (Exception e) {
				Log.d(TAG,"cannot cast ");
			}  // 0: cannot parse
			
			String merceologiaEspositore;
			if (lingua == Constants.LANG_ITALIAN) {
				merceologiaEspositore = espositore.getMerceologie();
			} else {
				merceologiaEspositore = espositore.getMerceologie_en();
			}
			
			for (int i = 0; i<filtri.length; i++) {
				if (i==0 && filtri[0]) {
					if (nomeEspositore.toLowerCase().contains(filtroNome.toLowerCase())) ++filtriSuperati;
				}
				if (i==1 && filtri[1]) {
					if (nazioneEspositore.toLowerCase().contains(filtroNazione.toLowerCase())) ++filtriSuperati;
				}
				if (i==2 && filtri[2]) {
					if (padiglioneEspositore.equals(filtroPadiglione)) ++filtriSuperati;
				}
				if (i==3 && filtri[3]){
					if (merceologiaEspositore.toLowerCase().contains(filtroMerceologia.toLowerCase())) ++filtriSuperati;
				}
			}
			
			if(filtriSuperati == filtriDaSuperare) {
				listaFiltrata.add(espositore);
			}
		}
		
		return listaFiltrata;
	}


	@Override
	public void onBackPressedFromDetail() {
		// Rebuilds the adapter over whichever list was visible, then scrolls back to the saved
		// first visible row.
		if(listaFiltrataEsposta) {
			mAdapter = new EspositoreAdapter(getActivity(), mListaEspositoriFiltrata, null);
		} else {
			mAdapter = new EspositoreAdapter(getActivity(), mListaEspositori, null);
		}
		listViewEspositori.setAdapter(mAdapter);
		listViewEspositori.setSelection(positionClicked);
	}

	/**
	 * Filters by name only. Empty text matches everyone, and the branch below then returns to the
	 * unfiltered state. Text typed while the list loads is filtered when the load ends.
	 */
	private void filterFromEditText (String s) {
		// While the load is pending nothing is filtered; onPostExecute runs this again with any
		// text already typed.
		if (mListaEspositori == null) return;
		//filtro l'adapter                      nome,na,pad,merc
			mListaEspositoriFiltrata = filterList(s, "", null, "");
		
		if(mListaEspositoriFiltrata != null && mListaEspositoriFiltrata.size() !=0) {
			listaFiltrataEsposta = true;
			
			mAdapter = new EspositoreAdapter(getActivity(), mListaEspositoriFiltrata, null);
			listViewEspositori.setAdapter(mAdapter);
			
			layoutRimuovifiltri.setVisibility(View.VISIBLE);
			
			// The visibility was set to VISIBLE just above, so only the empty text decides this
			// branch.
			if(s.isEmpty() && layoutRimuovifiltri.getVisibility()==View.VISIBLE) {
				layoutRimuovifiltri.setVisibility(View.GONE);
				listaFiltrataEsposta = false;
				mAdapter = new EspositoreAdapter(getActivity(), mListaEspositori, null);
				listViewEspositori.setAdapter(mAdapter);
			}
		} else {
			// A non-matching keystroke keeps the previous adapter and opens one dialog per
			// keystroke.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.message_dialog_nessun_risultato);
			builder.setPositiveButton("OK",null);
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * The query runs off the main thread; onPostExecute applies the result on the main thread.
	 */
	private class GetEspositoriFromDB extends AsyncTask<Void, Void, List> {
		@Override
		protected List doInBackground(Void... params) {
			return new Select().from(Espositore.class).orderBy("DesRagSoc ASC").execute();
		}

		@Override
		protected void onPostExecute(List list) {
			mProgressBar.setVisibility(View.INVISIBLE);
			mListaEspositori = list;
			// getContext is null if the fragment was detached before the load ended; mAdapter then
			// stays null, so the next onCreateView starts a new load.
			if (getContext() != null) {
				mAdapter = new EspositoreAdapter(getContext(), list, null);
				listViewEspositori.setAdapter(mAdapter);
			}
			//setto i listener dell'edittext
			editTextRicerca.removeTextChangedListener(searchWatcher);
			// The watcher is attached only once the list exists, so filtering never runs on a null
			// list from here.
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
			// filtro le eventuali vicende inserite nel box di ricerca mentre caricava
			if(!editTextRicerca.getText().toString().isEmpty()) {
				filterFromEditText(editTextRicerca.getText().toString());
			}
		}
	}
}
