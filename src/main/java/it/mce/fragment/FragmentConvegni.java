/*
 * Lists every Convegno row read from the local database under an ad banner, and opens a detail
 * fragment for a tapped row. The list is read once in onCreateView, and both the adapter and the
 * click handler index into it, so positions stay aligned. A tap adds FragmentDettaglioConvegno on
 * top of this fragment with this fragment as its listener. When that detail detaches,
 * onBackPressedFromDetail rebuilds the adapter over the same in-memory list. The back arrow pops
 * the current back-stack entry.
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
import it.mce.adapter.ConvegnoAdapter;
import it.mce.db.Convegno;

import java.util.List;

public class FragmentConvegni extends Fragment implements BackPressedFromDetailListener {

    private ListView mListViewConvegni;
    private List<Convegno> mListaConvegni;
    private ConvegnoAdapter mAdapter;
    private ImageView backArrow;
    private PublisherAdView mPublisherAdView;
    private PublisherAdRequest mPublisherAdRequest;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_convegni, container, false);
        mListViewConvegni = (ListView) view.findViewById(R.id.listViewConvegni);
        backArrow = (ImageView) view.findViewById(R.id.backArrow);
        mPublisherAdView = (PublisherAdView) view.findViewById(R.id.publisherAdView);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        mPublisherAdView.loadAd(adRequest);
        // Read once per view creation; the click handler below indexes this same list, so the
        // adapter must be built from it and not from a fresh query.
        mListaConvegni = getConvegniFromDB();

        mAdapter = new ConvegnoAdapter(getActivity(), mListaConvegni, null);
        mListViewConvegni.setAdapter(mAdapter);

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        mListViewConvegni.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position comes from the adapter built on mListaConvegni, so it indexes the same
                // list; position 2 opens the third row in query order.
                Convegno convegno = mListaConvegni.get(position);
                FragmentDettaglioConvegno fragmentDettaglioConvegno = new FragmentDettaglioConvegno();
                fragmentDettaglioConvegno.setConvegno(convegno);
                // Must be set before the transaction commits, because the detail's onDetach calls
                // this listener without a null check.
                fragmentDettaglioConvegno.listener = FragmentConvegni.this;
                // add keeps this fragment's view under the detail, and addToBackStack lets
                // popBackStack remove the detail again.
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.realtabcontent, fragmentDettaglioConvegno).addToBackStack(null).commit();
            }
        });
        return view;
    }

    private List<Convegno> getConvegniFromDB() {
        // With no where clause, every Convegno row is loaded.
        return new Select().from(Convegno.class).execute();
    }

    @Override
    public void onBackPressedFromDetail() {
        // Rebuilt over the list already in memory, not re-read from the database, so rows changed
        // elsewhere meanwhile only appear when the view is created again.
        mAdapter = new ConvegnoAdapter(getActivity(), mListaConvegni, null);
        mListViewConvegni.setAdapter(mAdapter);
    }
}
