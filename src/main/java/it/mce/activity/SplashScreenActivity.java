/*
 * Shows a splash screen with an ad, then after a five-second delay either refreshes the local
 * ActiveAndroid database from the web services or, when offline, opens the main screen with what
 * is already stored. The update check returns the services that changed. Each listed service
 * clears its completion flag, is fetched through ApiWebServices, and its result is parsed on a
 * background thread inside a transaction that replaces the old rows. Every completion path calls
 * startMainApp, which opens MainActivity only when all six flags are true again, while failures
 * fall back to startExpressApp. On first launch, preloaded map files are copied from assets in
 * parallel with the delay.
 */
package it.mce.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import it.mce.R;
import it.mce.Utils.DownloaderManager;
import it.mce.Utils.Utils;
import it.mce.api.ApiWebServices;
import it.mce.base.BaseSharedPreferences;
import it.mce.base.CallableArrayList;
import it.mce.base.CallableHashMap;
import it.mce.db.Convegno;
import it.mce.db.Espositore;
import it.mce.db.Evento;
import it.mce.db.MacroMerceologia;
import it.mce.db.Padiglione;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity
public class SplashScreenActivity extends AppCompatActivity {

    private static final String TAG = SplashScreenActivity.class.getSimpleName();

    private ProgressBar mProgressBar;
    private BaseSharedPreferences mPrefs;
    private ApiWebServices mApiWebservices;

    private PublisherAdView mPublisherAdView;

    /**
     * Completion flags, one per part of an update: true means that part needs no more work.
     * parseCheckUpdates sets all of them true, then clears only those whose service is listed.
     * Each parser sets its own flag back after storing, and startMainApp waits for all six.
     */
    private boolean espositori_ended = false;
    private boolean merceologie_end = false;
    private boolean padiglioni_end = false;
    private boolean download_files = false;
    private boolean eventi_end = false;
    private boolean convegni_end = false;

    /**
     * Kept as fields so onDestroy can cancel the delayed check posted by getDatas.
     */
    private Handler mHandler;
    private Runnable mRunnable;
    /**
     * Delay in milliseconds before the network check; 5000 keeps the splash and its ad on screen
     * for five seconds.
     */
    private int SPLASH_TIME_OUT = 5000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        mPublisherAdView = (PublisherAdView) findViewById(R.id.publisherAdView);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        mPublisherAdView.loadAd(adRequest);
    }

    /**
     * Starts the launch sequence: creates the service client and preferences, starts the one-time
     * map copy on a background thread, and schedules the online/offline decision. The Handler is
     * created on the main thread, so the runnable runs there after SPLASH_TIME_OUT. The map copy
     * and the delay run in parallel, and nothing here waits for the copy to finish.
     */
    @AfterViews
    public void getDatas()
    {
        mApiWebservices = new ApiWebServices(this);
        mPrefs = new BaseSharedPreferences(this);

        // Copying happens on the first launch, or on any launch after the asset listing failed,
        // because writeMapsFromAssetToFile sets this flag only after a successful listing.
        if (!mPrefs.areMapsSaved()) {
            Log.d(TAG, "bisogna copiare le mappe da assets su file");
            writeMapsFromAssetToFile();
        }

        // The language is only logged; nothing below depends on it.
        String language = Locale.getDefault().getDisplayLanguage();
        Log.d(TAG, "The current displayed language is: " + language);
        language = Locale.getDefault().getLanguage();
        Log.d(TAG, "The current system language is: " + language);

        mHandler = new Handler();
        mRunnable = new Runnable() {

            @Override
            public void run() {

                // Connectivity is tested when the delay ends, not at launch, so a network that
                // comes up during the five seconds is used.
                if (isOnline()) {
                    checkUpdates();
                } else {
                    startExpressApp();
                }
            }
        };

        mHandler.postDelayed(mRunnable, SPLASH_TIME_OUT);
    }

    @Override
    protected void onDestroy() {
        // A splash closed before the delay ends (back pressed) neither checks nor starts anything.
        if (mHandler != null) mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    /**
     * Offline start, also taken when the update check or one of its services fails: MainActivity
     * opens only if at least one Espositore is already stored; otherwise the user sees an error
     * dialog and the splash screen closes. A closing splash starts nothing.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void startExpressApp() {
        if (isFinishing()) return;
        // Any stored exhibitor is taken as enough data to browse; the other tables are not
        // checked. After an exhibitor batch is rolled back, the rows from the previous run are
        // still here and the app opens with them.
        List<Espositore> tmp = new Select().from(Espositore.class).execute();

        if (tmp.size() > 0) {
            Log.d(TAG, "STARTING EXPRESS APP");
            Intent startMain = new Intent(this, MainActivity.class);

            // NEW_TASK together with CLEAR_TASK clears the task before MainActivity starts, so
            // pressing back there does not return to the splash.
            startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(startMain);
            finish();
        } else {
            Log.d(TAG, "NO DATA TO BE DISPLAYED!!");
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            alertDialogBuilder.setTitle(R.string.nointernetboot_title);
            alertDialogBuilder.setMessage(getResources().getString(R.string.nointernetboot_msg));
            alertDialogBuilder.setIcon(android.R.drawable.stat_notify_error);
            alertDialogBuilder.setPositiveButton(R.string.nointernetboot_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    finish();
                }
            });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    /**
     * The device counts as online only when an active network exists and reports both connected
     * and available; no active network (null) means offline. No request is sent, so a network that
     * cannot reach the server still takes the online path, whose failure callback leads to
     * startExpressApp.
     */
    public boolean isOnline() {
        ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();

        return (netInfo != null && netInfo.isConnected() && netInfo.isAvailable());
    }

    @UiThread
    void startMainApp() {
        // This gate is reached from every completion path, so several calls can arrive; only the
        // first call made once every flag is true opens MainActivity and records the update time,
        // since it finishes the splash.
        if (!isFinishing() && merceologie_end && espositori_ended && padiglioni_end && download_files && eventi_end && convegni_end) {
            Log.d(TAG, "STARTING MAIN APP");

            // The last-update time (the current timestamp passed through Utils.getDateAPI) is
            // written only here, once every listed service has completed. A failed or partial
            // update leaves the previous value in place.
            BaseSharedPreferences prefs = new BaseSharedPreferences(this);
            String timestamp = Utils.getActualTimeStamp().toString();

            prefs.setLastUpdate(Utils.getDateAPI(timestamp));

            Intent i = new Intent(this, MainActivity.class);

            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        }
    }

    /**
     * Runs on a background thread with the entries from the update check; each entry names a
     * changed service under WS_Url. Example: entries Espositori and Mapimages clear
     * espositori_ended, padiglioni_end and download_files and start getEspositori and
     * getPadiglioni. The final startMainApp call then finds flags still false and does nothing, so
     * MainActivity is opened by whichever of those services finishes last.
     */
    @Background
    void parseCheckUpdates(ArrayList<JsonObject> array) {
        // Every flag starts true so that services not listed count as done; with an empty list the
        // gate opens at once.
        espositori_ended = true;
        merceologie_end = true;
        padiglioni_end = true;
        download_files = true;
        eventi_end = true;
        convegni_end = true;

        Log.d(TAG, "PARSING WEBSERVICES TO BE CALLED");

        Log.d(TAG, "THERE ARE " + array.size() + " WEBSERVICES TO UPDATE");

        // Nothing changed on the server: the main app opens directly and still records the update
        // time.
        if ((array == null) || (array.isEmpty()) || (array.size() == 0)) {
            startMainApp();
            return;
        }

        List<String> apis = new ArrayList<String>();

        for (int i = 0; i < array.size(); i++) {
            JsonObject jsonObject = array.get(i);
            // Each entry must carry WS_Url as a string. Matching below ignores case, and names
            // that match no branch are dropped.
            String webService = jsonObject.get("WS_Url").getAsString();
            apis.add(webService);
        }

        // Only services listed for update must complete before the main app starts
        for (String api : apis) {
            if (api.equalsIgnoreCase("Espositori")) {
                espositori_ended = false;
            } else if (api.equalsIgnoreCase("Eventi")) {
                eventi_end = false;
            } else if (api.equalsIgnoreCase("MacroMerceologie")) {
                merceologie_end = false;
            } else if (api.equalsIgnoreCase("Mapimages")) {
                // Mapimages covers two steps, storing the hall rows and queuing the map downloads,
                // so both flags must come back true before the app starts.
                padiglioni_end = false;
                download_files = false;
            } else if (api.equalsIgnoreCase("Convegni")) {
                convegni_end = false;
            }
        }

        // Requests start only after the previous loop cleared every listed flag. If clearing and
        // starting were mixed, a fast first service could reach startMainApp while later flags
        // were still true and open the app too early.
        for (String api : apis) {
            if (api.equalsIgnoreCase("Espositori")) {
                getEspositori();
            } else if (api.equalsIgnoreCase("Eventi")) {
                getEvents();
            } else if (api.equalsIgnoreCase("MacroMerceologie")) {
                getMacromerceologie();
            } else if (api.equalsIgnoreCase("Mapimages")) {
                getPadiglioni();
            } else if (api.equalsIgnoreCase("convegni")) {
                getConvegni();
            }
        }

        // Reached as soon as the requests have been started, not when they have finished. It opens
        // the app only if no listed name matched a service.
        startMainApp();
    }

    /**
     * Asks the server which services changed. On success the array goes to parseCheckUpdates,
     * which moves the work off the callback thread. On failure a toast is shown, all flags are set
     * true and the offline start runs with stored data.
     */
    private void checkUpdates() {
        CallableArrayList funcok = new CallableArrayList() {
            @Override
            public Void call() throws Exception {
                ArrayList<JsonObject> array = getArray();
                parseCheckUpdates(array);
                return null;
            }
        };

        Callable funcNotOK = new Callable() {
            @Override
            public Void call() throws Exception {
                Log.e("Splash", "Errore inizio");
                Toast.makeText(SplashScreenActivity.this, R.string.boot_error, Toast.LENGTH_LONG).show();
                espositori_ended = true;
                merceologie_end = true;
                padiglioni_end = true;
                download_files = true;
                eventi_end = true;
                convegni_end = true;

                startExpressApp();
                return null;
            }
        };

        Log.d(TAG, "CALLING CHECK UPDATES");
        mApiWebservices.checkUpdates(funcok, funcNotOK);
    }

    /**
     * Fetches the exhibitor list. A missing list marks exhibitors done and keeps the stored rows.
     * A failed request goes to the offline start, which can open MainActivity while other services
     * are still running; the isFinishing checks then stop later paths from starting anything.
     */
    private void getEspositori() {
        CallableHashMap funcOK = new CallableHashMap() {
            @Override
            public Void call() throws Exception {
                // Exhibitors arrive under "response" as an already parsed JsonArray, unlike the
                // other services, which deliver JSON text.
                JsonArray espositori_json = (JsonArray) getHashMap().get("response");

                if (espositori_json != null) {
                    parseEspositori(espositori_json);
                } else {
                    espositori_ended = true;
                    startMainApp();
                }

                return null;
            }
        };

        Callable funcNotOK = new Callable() {
            @Override
            public Void call() throws Exception {
                startExpressApp();
                return null;
            }
        };

        Log.d(TAG, "GETTING ESPOSITORI");
        mApiWebservices.getEspositoriAsArray(funcOK, funcNotOK);
    }

    /**
     * Fetches the hall list as JSON text. A null value, or the literal text "null" in any case,
     * counts as no data and keeps the stored rows. The same rule holds in the category, event and
     * conference fetches below.
     */
    private void getPadiglioni() {
        CallableHashMap funcOK = new CallableHashMap() {
            @Override
            public Void call() throws Exception {
                String padiglioni_string = (String) getHashMap().get("response");

                if ((padiglioni_string != null) && (!padiglioni_string.equalsIgnoreCase("null"))) {
                    parsePadiglioni(padiglioni_string);
                } else {
                    padiglioni_end = true;
                    startMainApp();
                }

                return null;
            }
        };

        Callable funcNotOK = new Callable() {
            @Override
            public Void call() throws Exception {
                startExpressApp();
                return null;
            }
        };

        Log.d(TAG, "GETTING PADIGLIONI");
        mApiWebservices.getPadiglioni(funcOK, funcNotOK);
    }

    /**
     * Fetches product categories as JSON text; no data marks merceologie_end only, and a failed
     * request takes the offline start.
     */
    private void getMacromerceologie() {
        CallableHashMap funcOK = new CallableHashMap() {
            @Override
            public Void call() throws Exception {
                String macromerceologie_json = (String) getHashMap().get("response");

                if ((macromerceologie_json != null) && (!macromerceologie_json.equalsIgnoreCase("null"))) {

                    parseMacromerceologie(macromerceologie_json);
                } else {
                    merceologie_end = true;
                    startMainApp();
                }

                return null;
            }
        };

        Callable funcNotOK = new Callable() {
            @Override
            public Void call() throws Exception {
                startExpressApp();
                return null;
            }
        };

        Log.d(TAG, "GETTING MACROMERCEOLOGIE");
        mApiWebservices.getMacroMerceologie(funcOK, funcNotOK);
    }

    /**
     * Fetches events as JSON text; no data marks eventi_end only, and a failed request takes the
     * offline start.
     */
    private void getEvents() {
        CallableHashMap funcOK = new CallableHashMap() {
            @Override
            public Void call() throws Exception {
                String events_str = (String) getHashMap().get("response");

                if ((events_str != null) && (!events_str.equalsIgnoreCase("null"))) {
                    parseEvents(events_str);
                } else {
                    eventi_end = true;
                    startMainApp();
                }

                return null;
            }
        };

        Callable funcNotOK = new Callable() {
            @Override
            public Void call() throws Exception {
                startExpressApp();
                return null;
            }
        };

        Log.d(TAG, "GETTING EVENTS");
        mApiWebservices.getEvents(funcOK, funcNotOK);
    }

    /**
     * Fetches conferences as JSON text; no data marks convegni_end only, and a failed request
     * takes the offline start.
     */
    private void getConvegni() {
        CallableHashMap funcOK = new CallableHashMap() {
            @Override
            public Void call() throws Exception {
                String convegni_str = (String) getHashMap().get("response");

                if ((convegni_str != null) && (!convegni_str.equalsIgnoreCase("null"))) {
                    parseConvegni(convegni_str);
                } else {
                    convegni_end = true;
                    startMainApp();
                }

                return null;
            }
        };

        Callable funcNotOK = new Callable() {
            @Override
            public Void call() throws Exception {
                startExpressApp();
                return null;
            }
        };

        Log.d(TAG, "GETTING EVENTS");
        mApiWebservices.getConvegni(funcOK, funcNotOK);
    }

    /**
     * Runs in the background inside one transaction: deletes all exhibitors, saves one Espositore
     * per array element, and commits only when every element was stored. CdaEspositore,
     * DesEspositore and DesEspositoreEng are read directly, so a missing one throws and abandons
     * the whole batch. The other fields go through getJsonString and default to "".
     */
    @Background
    void parseEspositori(JsonArray espositori_json) {
        Log.d(TAG, "Ci sono " + espositori_json.size() + " espositori da caricare");

        ActiveAndroid.beginTransaction();
        try {
            // The service sends the whole list, so it replaces the stored one.
            new Delete().from(Espositore.class).execute();
            for (int i = 0, size = espositori_json.size(); i < size; i++) {
                try {
                    JsonObject espositore_json = espositori_json.get(i).getAsJsonObject();
                    Espositore espositore = new Espositore();

                    espositore.codice_espositore = espositore_json.get("CdaEspositore").getAsString();
                    espositore.des_espositore = espositore_json.get("DesEspositore").getAsString();
                    espositore.des_espositore_eng = espositore_json.get("DesEspositoreEng").getAsString();

                    espositore.codice_manifestazione = getJsonString(espositore_json, "CdaManifestazione");
                    espositore.ragione_sociale = getJsonString(espositore_json, "DesRagSoc");
                    espositore.indirizzo = getJsonString(espositore_json, "DesIndirizzo");
                    espositore.cap = getJsonString(espositore_json, "DesCap");
                    espositore.comune = getJsonString(espositore_json, "DesComune");
                    espositore.provincia = getJsonString(espositore_json, "DesProvincia");
                    espositore.nazione = getJsonString(espositore_json, "DesNazione");
                    espositore.telefono = getJsonString(espositore_json, "DesTelefono");
                    espositore.fax = getJsonString(espositore_json, "DesFax");
                    espositore.email = getJsonString(espositore_json, "DesEmail");
                    espositore.sito = getJsonString(espositore_json, "DeSito");
                    espositore.padiglione = getJsonString(espositore_json, "DesPadiglione");
                    espositore.stand = getJsonString(espositore_json, "DesStand");
                    espositore.merceologie = getJsonString(espositore_json, "DesMerceologie");
                    espositore.merceologie_en = getJsonString(espositore_json, "DesMerceologie_en");
                    // A missing or null FlgAbilitaCatalogo yields false, which is what
                    // setShowCatalogo receives.
                    espositore.setShowCatalogo(getJsonBooleanField(espositore_json, "FlgAbilitaCatalogo"));
                    espositore.prgEspositore = getJsonString(espositore_json, "PrgEspositore");
                    espositore.urlLogo = getJsonString(espositore_json, "DesLogo");

                    Long id = espositore.save();

                    Log.i("Splash", "Espositore salvato ID: " + id + " - codice_espositore: " + espositore.codice_espositore);
                } catch (Exception exp) {
                    Log.e("Splash", "Errore parsing");
                    exp.printStackTrace();
                    // Returning here skips setTransactionSuccessful, so the finally block ends the
                    // transaction without success and every exhibitor saved earlier in this batch
                    // is rolled back; espositori_ended stays false and the app starts from the
                    // data stored before.
                    startExpressApp();
                    return;
                }
            }
            // Reached only when the loop stored every element, so the deletion and all inserts are
            // committed together.
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }

        Log.i("Splash", "###FINE");
        espositori_ended = true;
        startMainApp();
    }

    /**
     * Uses the same replace-all transaction for product categories, parsed from JSON text with
     * Gson. Every field goes through getJsonString, so a missing field becomes "" instead of
     * aborting the batch.
     */
    @Background
    void parseMacromerceologie(String macromerceologie_json) {
        JsonParser parser = new JsonParser();
        if (!parser.parse(macromerceologie_json).isJsonNull()) {
            JsonArray macromerceologie_array = parser.parse(macromerceologie_json).getAsJsonArray();

            Log.d(TAG, "Ci sono " + macromerceologie_array.size() + " macromerceologie da caricare");

            ActiveAndroid.beginTransaction();
            try {
                new Delete().from(MacroMerceologia.class).execute();
                for (int i = 0, size = macromerceologie_array.size(); i < size; i++) {
                    try {
                        JsonObject macromerceologia_json = macromerceologie_array.get(i).getAsJsonObject();
                        Log.i("yyyy", macromerceologia_json.toString());
                        MacroMerceologia macromerceologia = new MacroMerceologia();

                        macromerceologia.cdaMacroMerceologia = getJsonString(macromerceologia_json, "CdaMacroMerceologia");
                        macromerceologia.cdaManifestazione = getJsonString(macromerceologia_json, "CdaManifestazione");
                        macromerceologia.prgMacroMerceologia = getJsonString(macromerceologia_json, "PrgMacroMerceologia");
                        macromerceologia.numAnno = getJsonString(macromerceologia_json, "NumAnno");
                        macromerceologia.desMacroMerceologia_en = getJsonString(macromerceologia_json, "DesMacroMerceologia_en");
                        macromerceologia.desMacroMerceologia = getJsonString(macromerceologia_json, "DesMacroMerceologia");

                        macromerceologia.save();
                    } catch (Exception exp) {
                        Log.e("Splash", "Errore parsing");
                        exp.printStackTrace();
                        startExpressApp();
                        return;
                    }
                }
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }

            merceologie_end = true;
            startMainApp();
        }
    }

    /**
     * Replaces all hall rows the same way. DesPadiglione becomes the hall code, and the HTML and
     * image URLs saved here are the ones downloadPadiglioni fetches next. Text that is not a JSON
     * array throws before the transaction begins.
     */
    @Background
    void parsePadiglioni(String padiglioni_json) {
        JsonParser parser = new JsonParser();
        JsonArray padiglioni_array = parser.parse(padiglioni_json).getAsJsonArray();

        Log.d(TAG, "###Ci sono " + padiglioni_array.size() + " padiglioni da caricare");

        ActiveAndroid.beginTransaction();
        try {
            new Delete().from(Padiglione.class).execute();
            for (int i = 0, size = padiglioni_array.size(); i < size; i++) {
                try {
                    JsonObject padiglione_json = padiglioni_array.get(i).getAsJsonObject();
                    Padiglione padiglione = new Padiglione();

                    padiglione.codice_padiglione = getJsonString(padiglione_json, "DesPadiglione");
                    padiglione.nome_padiglione_en = getJsonString(padiglione_json, "DesPadiglione_en");
                    padiglione.nome_padiglione_it = getJsonString(padiglione_json, "DesPadiglione_it");
                    padiglione.url_html = getJsonString(padiglione_json, "UrlHtmlAndroid");
                    padiglione.url_image = getJsonString(padiglione_json, "UrlImageAndroid");
                    padiglione.last_mod = getJsonString(padiglione_json, "DatDataLastMod");

                    Log.i("Splash", "###url_html: " + padiglione.url_html);

                    padiglione.save();
                } catch (Exception exp) {
                    Log.e("Splash", "Errore parsing");
                    exp.printStackTrace();
                    startExpressApp();
                    return;
                }
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }

        // downloadPadiglioni is posted to the main thread and sets download_files itself. This
        // thread only marks the hall rows done and tries the gate.
        downloadPadiglioni();
        padiglioni_end = true;
        startMainApp();
    }

    /**
     * Parses events with org.json, each element turned into an Evento by Evento.parse. Both catch
     * blocks return before setTransactionSuccessful, so the rows saved in the loop, and any
     * database change cleanAll made, are rolled back and the app falls back to the offline start.
     * The inner catch handles malformed JSON; the outer one handles anything else thrown, such as
     * an error while saving.
     */
    @Background
    void parseEvents(String eventi_str) {
        ActiveAndroid.beginTransaction();
        try {
            new Evento().cleanAll();
            try {
                JSONArray items = new JSONArray(eventi_str);
                Log.d(TAG, "events size: " + items.length());
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    Evento evento = Evento.parse(item);
                    Long id = evento.save();

                    Log.i("Splash", "Record manifestazione salvato con ID " + id);
                }
            } catch (JSONException e) {
                Log.e(TAG, "error parse events");
                e.printStackTrace();
                startExpressApp();
                return;
            }
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "error parse events");
            e.printStackTrace();
            startExpressApp();
            return;
        } finally {
            ActiveAndroid.endTransaction();
        }

        eventi_end = true;
        startMainApp();
    }

    /**
     * Same pattern as parseEvents for conferences. Any exception rolls back the whole batch,
     * including the cleanAll step, and leads to the offline start with convegni_end still false.
     */
    @Background
    void parseConvegni(String convegni_str) {
        ActiveAndroid.beginTransaction();
        try {
            new Convegno().cleanAll();
            try {
                JSONArray items = new JSONArray(convegni_str);
                Log.d(TAG, "convegni size: " + items.length());
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    Convegno convegno = Convegno.parse(item);
                    Long id = convegno.save();

                    Log.i("Splash", "Record manifestazione salvato con ID " + id);
                }
            } catch (JSONException e) {
                Log.e(TAG, "error parse convegno 1");
                e.printStackTrace();
                startExpressApp();
                return;
            }
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "error parse convegno 2");
            e.printStackTrace();
            startExpressApp();
            return;
        } finally {
            ActiveAndroid.endTransaction();
        }

        convegni_end = true;
        startMainApp();
    }

    @UiThread
    void downloadPadiglioni() {
        // Every saved Padiglione row is read here, the ones just parsed, so each map is fetched
        // again.
        List<Padiglione> list = new Select().from(Padiglione.class).execute();

        Log.d(TAG, "###alla fine ho " + list.size() + " padiglioni");
        for (final Padiglione tmp : list) {
            // The local name is what DownloaderManager.extractFileName returns, with each %20
            // replaced by _ for the HTML file only; for example Pad%201.html would be stored as
            // Pad_1.html. The image name below is kept as returned. getDir("filesdir") is the
            // private directory the asset maps were copied into, so a download with the same name
            // replaces the preloaded copy.
            final File file_html = new File(getApplicationContext().getDir("filesdir", MODE_PRIVATE) + "/" + DownloaderManager.extractFileName(tmp.url_html).replaceAll("%20", "_"));

            Log.i("ppp", "###file_html: " + file_html.getAbsolutePath());
            // The download is written beside the copy left from an earlier run and replaces it only
            // once complete, so a failed download keeps the map stored before.
            Ion.with(getApplicationContext()).load(tmp.url_html).write(new File(file_html + ".part")).setCallback(new FutureCallback<File>() {

                @Override
                public void onCompleted(Exception e, File file) {
                    if (e != null) {
                        Log.e("Splash", "Error downloading file");
                        e.printStackTrace();
                        return;
                    }
                    file.renameTo(file_html);
                    Log.d("downloading", "###file salvato in " + file_html.getAbsolutePath());
                }
            });

            final File file_img = new File(getApplicationContext().getDir("filesdir", MODE_PRIVATE) + "/" + DownloaderManager.extractFileName(tmp.url_image));
            Ion.with(getApplicationContext()).load(tmp.url_image).write(new File(file_img + ".part")).setCallback(new FutureCallback<File>() {

                @Override
                public void onCompleted(Exception e, File file) {

                    if (e != null) {
                        Log.e("Splash", "Error downloading file");
                        e.printStackTrace();
                        return;
                    }

                    file.renameTo(file_img);
                    Log.d("downloading", "###file salvato in " + file_img.getAbsolutePath());
                }
            });
        }

        // Ion runs the downloads asynchronously, so this flag is set once every download has been
        // queued, before any of them finishes; the callbacks above only put each file in place and
        // log. They are tied to the application context, since Ion drops a finishing activity's
        // requests.
        download_files = true;
        startMainApp();
    }

    /**
     * Copies every file under assets/preloaded_maps into the private filesdir directory,
     * overwriting files with the same name. A file that fails to copy is logged and skipped while
     * the rest continue. The two streams are closed separately in finally, so a failing close of
     * one does not keep the other open.
     */
    @Background
    void writeMapsFromAssetToFile() {
        AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            files = assetManager.list("preloaded_maps");
        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file list.", e);
        }
        if (files != null) {
            Log.d(TAG, "sto copiando le mappe da asset a file");
            for (String filename : files) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = assetManager.open("preloaded_maps/" + filename);
                    File outFile = new File(getApplicationContext().getDir("filesdir", MODE_PRIVATE), filename);

                    Log.d("ppp", "from assets copying to directory " + outFile.getAbsolutePath());
                    out = new FileOutputStream(outFile);
                    copyFile(in, out);
                } catch (IOException e) {
                    Log.e("tag", "Failed to copy asset file: " + filename, e);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            Log.e(TAG, "file write exception: " + e);
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            Log.e(TAG, "file write exception: " + e);
                        }
                    }
                }
            }

            // The flag is set whenever the listing succeeded, even if single copies failed. A
            // failed listing leaves it unset, so the next launch tries the copy again.
            mPrefs.setMapSaved(true);
        }
    }

    /**
     * Copies in chunks of up to 1024 bytes until read returns -1, writing only the count actually
     * read. A 2500-byte file, for example, is typically written as 1024, 1024 and 452 bytes.
     * Neither stream is closed here; the caller closes them.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Never returns null. A missing key, a JSON null or a nested object gives "" (the object case
     * is logged). Any other value goes through Gson's getAsString and is trimmed, so " 12 "
     * becomes "12" and the number 7 becomes "7".
     */
    private String getJsonString(JsonObject json_object, String key) {
        String fieldValue = "";
        if (json_object.has(key)) {
            if (json_object.get(key).isJsonNull()) {
                fieldValue = "";
            } else if (json_object.get(key).isJsonObject()) {
                Log.e("getJsonString", "WRONG JSON field!!");
                fieldValue = "";
            } else {
                fieldValue = json_object.get(key).getAsString().trim();
            }
        }
        return fieldValue;
    }

    /**
     * Gives false when the key is missing (logged) or holds JSON null; otherwise the value is read
     * with Gson's getAsBoolean.
     */
    public boolean getJsonBooleanField(JsonObject json_object, String key) {
        boolean result = false;

        if (json_object.has(key)) {
            if (!json_object.get(key).isJsonNull()) {
                result = json_object.get(key).getAsBoolean();
            }
        } else {
            Log.d("JsonUtil", "Missing value for key " + key + "!");
        }

        return result;
    }

    /**
     * Reads assets/manifestazioni.json into a UTF-8 string, sizing the buffer from available() and
     * filling it with a single read. Returns null when the asset cannot be opened or read.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("manifestazioni.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }
}
