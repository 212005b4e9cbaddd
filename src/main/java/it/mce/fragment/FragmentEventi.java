/*
 * Lists every row of the ActiveAndroid Evento table under an ad banner. onCreateView reads the
 * table on the main thread each time the view is built and requests a new ad. Tapping a row adds
 * FragmentDettaglioEvento on top with this fragment as its listener, and when that detail closes
 * onBackPressedFromDetail rebuilds the adapter from the same stored list.
 */
package it.mce.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.activeandroid.query.Select;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import it.mce.R;
import it.mce.Utils.BackPressedFromDetailListener;
import it.mce.adapter.EventoAdapter;
import it.mce.db.Evento;

import java.util.List;

public class FragmentEventi extends Fragment implements BackPressedFromDetailListener{


	private ListView listViewEvento;
	private EventoAdapter mAdapter;
	private List<Evento> mListaEventi;
	private ImageView backArrow;

	private PublisherAdView mPublisherAdView;
    private PublisherAdRequest mPublisherAdRequest;


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_eventi, container, false);
		listViewEvento = (ListView)view.findViewById(R.id.listViewEventi);
        backArrow = (ImageView) view.findViewById(R.id.backArrow);
        //google admob
        mPublisherAdView = (PublisherAdView)view.findViewById(R.id.publisherAdView);
        // Default request, sent again every time the view is created.
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        mPublisherAdView.loadAd(adRequest);

        //initialize mAdapter
        mListaEventi = getEventiFromDB();
        mAdapter = new EventoAdapter(getActivity(), mListaEventi, null);
        listViewEvento.setAdapter(mAdapter);

		//listners
		backArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Pops the top back-stack transaction of the activity's fragment manager.
                getActivity().getSupportFragmentManager().popBackStack();
			}
		});

		listViewEvento.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter is built over mListaEventi, so the row position indexes that list
				// directly.
				Evento evento = mListaEventi.get(position);
                FragmentDettaglioEvento fragmentDettaglioEvento = new FragmentDettaglioEvento();
                fragmentDettaglioEvento.setEvento(evento);
                fragmentDettaglioEvento.listener = FragmentEventi.this;
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.realtabcontent,fragmentDettaglioEvento).addToBackStack(null).commit();
			}
		});

		return view;
	}

	private List<Evento> getEventiFromDB() {
		return new Select().from(Evento.class).execute();
	}

    @Override
    public void onBackPressedFromDetail() {
        // Reuses the stored list without a new query, so rows reflect the table as read at view
        // creation.
        mAdapter = new EventoAdapter(getActivity(), mListaEventi, null);
        listViewEvento.setAdapter(mAdapter);
    }
}
