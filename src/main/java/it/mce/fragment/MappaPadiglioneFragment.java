/*
 * Shows the map of one hall in a WebView, optionally jumping to a stand anchor, and lists the
 * exhibitors of a stand when asked. onCreateView reads codice_padiglione and codice_stand from the
 * arguments and looks up the Padiglione row. The AndroidAnnotations @AfterViews methods then run
 * with those fields already set: they fill the title and load the hall's HTML file from
 * DownloaderManager. The WebView gets a JavaScript bridge named Android bound to MainActivity, and
 * the fragment implements the activity's stand listener, which queries exhibitors by hall and
 * stand. mIsWebViewAvailable and the destroy steps keep getWebView and setHightlightPadiglione
 * from using a WebView whose view has been torn down.
 */
package it.mce.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Select;

import it.mce.R;
import it.mce.Utils.BackPressedFromDetailListener;
import it.mce.Utils.DownloaderManager;
import it.mce.Utils.Utils;
import it.mce.activity.MainActivity;
import it.mce.adapter.EspositoreAdapter;
import it.mce.db.Espositore;
import it.mce.db.Padiglione;
import it.mce.webview.CustomWebAppJsInterface;
import it.mce.webview.CustomWebClient;

import java.io.File;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class MappaPadiglioneFragment extends Fragment implements MainActivity.SetListaInMappaPadigioneListener,
        BackPressedFromDetailListener {

    public static final String TAG = MappaPadiglioneFragment.class.getSimpleName();

    @ViewById(R.id.webview_main)
    WebView mWebView;

    @ViewById(R.id.text_padiglione)
    TextView text_padiglione;

    @ViewById(R.id.backArrow)
    ImageView backArrow;

    String codice_padiglione, codice_stand;
    Padiglione padiglione;

    /**
     * True from setMainApp until onDestroyView; getWebView returns null outside that window.
     */
    private boolean mIsWebViewAvailable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing a null root means layout parameters from the root element are not applied to the
        // view.
        View view = inflater.inflate(R.layout.mappa_padiglione_layout, null);
        // The fragment needs arguments containing codice_padiglione; without a Bundle, getString
        // would fail with a NullPointerException.
        Bundle bundle = getArguments();

        codice_padiglione = bundle.getString("codice_padiglione");
        codice_stand = bundle.getString("codice_stand");

        padiglione = MappaPadiglioneFragment.getPadiglione(codice_padiglione);

        return view;
    }

    @AfterViews
    void setUI() {
        if (padiglione != null) {
            text_padiglione.setText(padiglione.nome_padiglione_it);
        } else {
            Log.e(TAG, "Padiglione not found!");
        }
        text_padiglione.setEnabled(false);

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    /**
     * Moves the page to an in-page anchor by setting location.hash through a javascript: URL, with
     * spaces encoded; for example "Pad 1" becomes "#Pad%201". Does nothing once mWebView has been
     * cleared.
     */
    void setHightlightPadiglione(String padiglione) {

        String s = padiglione.replaceAll(" ", "%20");
        if (mWebView != null)
            mWebView.loadUrl("javascript:location.hash='#" + s + "'");
    }

    @SuppressLint("SetJavaScriptEnabled")
    @AfterViews
    void setMainApp() {

        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setWebViewClient(new CustomWebClient());
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Page scripts can call the CustomWebAppJsInterface methods through the global name
        // Android, which is why JavaScript is enabled above.
        mWebView.addJavascriptInterface(new CustomWebAppJsInterface((MainActivity) getActivity()), "Android");
        mIsWebViewAvailable = true;

        Log.i("MappaPadiglioneFragment", "Trying to open the file " +
                codice_padiglione.trim().replaceAll(" ", "_") + ".html");

        File map_html;
        DownloaderManager.init(getActivity());

        // The file name is the hall code trimmed with spaces turned into underscores; for example
        // " Hall 5 " becomes "Hall_5.html". If getFile returns null, nothing is loaded.
        map_html = DownloaderManager.getFile(
                codice_padiglione.trim().replaceAll(" ", "_") + ".html");

        if (map_html != null) {

            if (codice_stand == null || codice_stand.isEmpty()) {
                String url = "file://" + map_html.getAbsolutePath();
                mWebView.loadUrl(url);
            } else {
                // split the stand code at every letter/digit boundary
                String standParts[] = codice_stand.split("(?<=\\D)(?=\\d)|(?<=\\d)(?=\\D)");
                // For example, "A12" splits into "A" and "12", giving the anchor STAND_A_12;
                // "12B3" gives STAND_12_B_3.
                String idStand = "STAND";
                for (String part : standParts) idStand = idStand + "_" + part;
                // Spaces are stripped from the whole URL, including the file path, not only from
                // the anchor.
                String url = ("file://" + map_html.getAbsolutePath() + "#" + idStand).replace(" ", "");
                mWebView.loadUrl(url);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onPause() {
        super.onPause();
        // WebView.onPause and onResume are called only on Honeycomb or later, which is why the
        // methods carry TargetApi.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) mWebView.onPause();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onResume() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) mWebView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        mIsWebViewAvailable = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Destroying the WebView and nulling the field makes setHightlightPadiglione skip its work
        // from then on.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    public WebView getWebView() {
        return mIsWebViewAvailable ? mWebView : null;
    }

    /**
     * Returns the Padiglione whose DesPadiglione equals the given text, or null if none matches
     * (setUI handles null). The value goes through Utils.secureSqlVariable before it is
     * concatenated into the where clause.
     */
    public static Padiglione getPadiglione(String padiglione) {

        Log.i(TAG, "Provo ad aprire il padiglione '" + padiglione + "'");

        return new Select().from(Padiglione.class)
                .where("DesPadiglione = " +
                        Utils.secureSqlVariable(padiglione))
                .executeSingle();
    }

    // SetListaInMappaPadigioneListener

    @Override
    public void onStandClicked(String padiglione, String stand) {

        // Both hall and stand are reduced to the forms Utils returns before the query, so the
        // DesStand and DesPadiglione columns are matched against those forms rather than the raw
        // codes.
        String numeroPadiglione = Utils.getNumberOnlyFromHall(padiglione);
        final String stand_s = Utils.getNumberOnlyFromStand(stand);

        Log.d(TAG, "stand premuto : " + stand_s);
        final List<Espositore> listaEspositori =
                new Select().from(Espositore.class)
                        .where("DesStand = " +
                                Utils.secureSqlVariable(stand_s) +
                                " AND " +
                                "DesPadiglione = " +
                                Utils.secureSqlVariable(numeroPadiglione)).execute();
        // When at least one exhibitor matches, they are shown in a dialog list; an empty or null
        // result shows a toast instead.
        if (listaEspositori != null && !listaEspositori.isEmpty() &&
                listaEspositori.size() > 0) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.alert_dialog_list, null);
            ListView listView = (ListView) view.findViewById(R.id.alertDialogListView);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.dialog_title_espositori_presenti);
            builder.setView(view);
            builder.setNegativeButton(R.string.button_label_chiudi,
                    null);

            final AlertDialog dialog = builder.create();
            dialog.show();

            EspositoreAdapter adapter = new EspositoreAdapter(getActivity(),
                    listaEspositori, null);
            // Marks the adapter as used from the map; the adapter itself decides what that
            // changes.
            adapter.fromMappa = true;
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes the same list the adapter was given. The detail fragment
                    // gets this fragment as its listener before it is pushed, and the dialog is
                    // dismissed afterwards.
                    Espositore espositore = listaEspositori.get(position);
                    FragmentDettaglioEspositore fragment = new FragmentDettaglioEspositore();
                    fragment.setEspositore(espositore);
                    fragment.listener = MappaPadiglioneFragment.this;
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .add(R.id.realtabcontent, fragment)
                            .addToBackStack(null)
                            .commit();
                    dialog.dismiss();
                }
            });
        } else {
            Toast.makeText(getActivity(), R.string.message_non_ci_sono_espositori, Toast.LENGTH_LONG).show();
        }
    }

    //BackPressedFromDetailListener
    @Override
    public void onBackPressedFromDetail() {

    }
}
