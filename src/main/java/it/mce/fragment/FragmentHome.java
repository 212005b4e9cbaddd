/*
 * Builds the home screen: a list of Facebook posts plus a row of text links. As soon as the view
 * exists it asks ApiWebServices for the posts, passing one callback for success and one for
 * failure. The success callback fills mListaNewsFacebook, and the list's item handler reads that
 * same list when a post is tapped. Some links push a new fragment into realtabcontent on the back
 * stack, while others hand a numeric code to the host activity. The host activity must implement
 * LinkClickListener, because onCreate casts it unconditionally and would throw a
 * ClassCastException otherwise.
 */
package it.mce.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabWidget;
import android.widget.TextView;

import it.mce.R;
import it.mce.adapter.FacebookPostsAdapter;
import it.mce.api.ApiWebServices;
import it.mce.base.CallableArrayList;
import it.mce.model.FacebookPost;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class FragmentHome extends Fragment {

    private static final String TAG = FragmentHome.class.getSimpleName();
    private ListView mNewsList;
    private TextView mce2016;
    private TextView espositori;
    private TextView eventi;
    private TextView convegni;
    private TextView myMce;
    private TextView perVisitarci;
    private TextView emptyText;
    private ProgressBar progressBar;
    private ArrayList<FacebookPost> mListaNewsFacebook;
    List<FacebookPost> newsList;

    private ApiWebServices mApiWebServices;

    /**
     * Implemented by the host activity, which receives a numeric code for links it handles itself;
     * this fragment sends 1 for espositori and 3 for myMce.
     */
    public static interface LinkClickListener {
        public void onLinkClicked(int link);
    }

    private LinkClickListener listener;

    public TabWidget tabWidget;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so listener and mApiWebServices already exist when
        // onCreateView starts the fetch and wires the taps.
        listener = (LinkClickListener) getActivity();
        mApiWebServices = new ApiWebServices(getActivity());

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_home, container, false);

        mNewsList = (ListView) view.findViewById(R.id.newsList);
        mce2016 = (TextView) view.findViewById(R.id.text_mce_2016);
        espositori = (TextView) view.findViewById(R.id.text_espositori);
        eventi = (TextView) view.findViewById(R.id.text_eventi);
        convegni = (TextView) view.findViewById(R.id.text_convegni);
        perVisitarci = (TextView) view.findViewById(R.id.text_visitarci);
        myMce = (TextView) view.findViewById(R.id.text_my_mce);
        emptyText = (TextView) view.findViewById(R.id.emptyTextView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBarNewsList);

        // The fetch starts only after progressBar, emptyText and mNewsList have been looked up,
        // because its callbacks touch all three.
        getFacebookNews();

        eventi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentEventi fragmentEventi = new FragmentEventi();
                // add keeps the home view in the container underneath the new fragment, and
                // addToBackStack lets Back remove it again.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.realtabcontent, fragmentEventi)
                        .addToBackStack(null)
                        .commit();
            }
        });

        mce2016.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentMcePresentazione fragmentMcePresentazione = new FragmentMcePresentazione();
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.realtabcontent, fragmentMcePresentazione)
                        .addToBackStack(null)
                        .commit();
            }
        });

        perVisitarci.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentPerVisitarci fragmentPerVisitarci = new FragmentPerVisitarci();
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.realtabcontent, fragmentPerVisitarci)
                        .addToBackStack(null)
                        .commit();
            }
        });

        espositori.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        convegni.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentConvegni fragmentConvegni = new FragmentConvegni();
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.realtabcontent, fragmentConvegni)
                        .addToBackStack(null)
                        .commit();
            }
        });

        mNewsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FragmentDettaglioNews dettaglioNews = new FragmentDettaglioNews();
                // Rows only exist once the success callback has set an adapter built from
                // mListaNewsFacebook, so position indexes that same list.
                dettaglioNews.setFacebookPost(mListaNewsFacebook.get(position));
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.realtabcontent, dettaglioNews)
                        .addToBackStack(null)
                        .commit();
            }
        });

        // Setting a listener replaces any earlier one on the view, so this handler is the one that
        // runs for espositori and sends code 1.
        espositori.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLinkClicked(1);
            }
        });
        myMce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLinkClicked(3);
            }
        });


        return view;
    }

    /**
     * Shows the spinner, then hands both callbacks to getFacebookPosts; exactly which one runs and
     * when is up to ApiWebServices.
     */
    private void getFacebookNews() {
        progressBar.setVisibility(View.VISIBLE);

        CallableArrayList funcOK = new CallableArrayList() {
            @Override
            public Void call() throws Exception {
                // On success the spinner is hidden and getArray() becomes the backing list, so
                // later item taps resolve against these posts.
                progressBar.setVisibility(View.INVISIBLE);
                mListaNewsFacebook = getArray();

                FacebookPostsAdapter adapter = new FacebookPostsAdapter(getActivity(), mListaNewsFacebook);
                mNewsList.setAdapter(adapter);
                return null;
            }
        };

        Callable funcNotOK = new Callable() {
            @Override
            public Void call() throws Exception {
                // On failure the list gets no adapter and the empty-text view is shown in its
                // place.
                progressBar.setVisibility(View.INVISIBLE);
                emptyText.setVisibility(View.VISIBLE);
                return null;
            }
        };

        Log.d(TAG, "GETTING FACEBOOK NEWS");
        mApiWebServices.getFacebookPosts(funcOK, funcNotOK);
    }
}
