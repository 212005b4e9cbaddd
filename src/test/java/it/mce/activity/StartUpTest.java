/*
 * Robolectric tests of the splash start-up against a test backend. A first online start asks every
 * service, fills the database tables, copies the map files in the background and opens
 * MainActivity exactly once. Later starts send the stored last-update stamp and fetch only the
 * services whose served JSON file has a newer modification time. With the backend unreachable, no
 * network or a malformed batch, the splash shows a toast or dialog, and it moves on to
 * MainActivity only when at least one exhibitor is already stored. Tests that change modification
 * times work on a copy of the data in a temporary folder.
 */
package it.mce.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.activeandroid.query.Select;
import com.google.gson.JsonParser;

import backend.BackendServer;

import it.mce.AppDriver;
import it.mce.AppTest;
import it.mce.R;
import it.mce.base.BaseSharedPreferences;
import it.mce.db.Convegno;
import it.mce.db.Espositore;
import it.mce.db.Evento;
import it.mce.db.MacroMerceologia;
import it.mce.db.Padiglione;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class StartUpTest extends AppTest {

    /**
     * Fixed past epoch-millisecond time given to served JSON files, so that a later start sees
     * them as not changed since its stored update.
     */
    private static final long LONG_AGO = 1450000000000L;

    /**
     * JUnit creates this folder before each test and deletes it afterwards, so data copies never
     * leak between tests.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Resolves a name inside the app's private "filesdir" directory, which is where the tests
     * expect the general map and the hall maps to be stored.
     */
    private File filesdir(String name) {
        return new File(app.getDir("filesdir", Context.MODE_PRIVATE), name);
    }

    /**
     * Keeps only the update checks and the service calls made from index from onward, dropping any
     * other request. Taking the request count before a start isolates that start: with 10 requests
     * logged and a start that sends CheckUpdates and then Eventi, servicesAskedSince(10) returns
     * exactly those two.
     */
    private List<String> servicesAskedSince(int from) {
        List<String> asked = new ArrayList<>();
        for (String request : backend.requests().subList(from, backend.requests().size())) {
            // Update checks are matched by prefix because each one carries its date as a query
            // parameter.
            if (request.startsWith("CheckUpdates") || List.of(BackendServer.SERVICES).contains(request)) {
                asked.add(request);
            }
        }
        return asked;
    }

    @Test
    public void firstStartOnlineStoresEverythingAndOpensMain() throws Exception {
        backend = AppDriver.startBackend();
        SplashScreenActivity_ splash = AppDriver.startSplash();
        AppDriver.next(splash, MainActivity.class);

        assertTrue(splash.isFinishing());
        // Comparing as sets ignores order and repeats. The empty date parameter is what a start
        // sends when no update has been stored yet.
        assertEquals(Set.of("CheckUpdates?date=", "Espositori", "Eventi", "MacroMerceologie", "Mapimages", "Convegni"),
                new HashSet<>(servicesAskedSince(0)));
        assertEquals(4, new Select().from(Espositore.class).execute().size());
        assertEquals(2, new Select().from(Evento.class).execute().size());
        assertEquals(2, new Select().from(Convegno.class).execute().size());
        assertEquals(3, new Select().from(MacroMerceologia.class).execute().size());
        assertEquals(2, new Select().from(Padiglione.class).execute().size());

        BaseSharedPreferences prefs = new BaseSharedPreferences(app);
        assertTrue(prefs.areMapsSaved());
        assertTrue(filesdir("mappa_generale.html").exists());
        // The stamp is five dash-separated number groups, starting with a four-digit year.
        assertTrue(prefs.getLastUpdate().matches("\\d{4}-\\d\\d-\\d\\d-\\d\\d-\\d\\d"));

        // These files can still be arriving after MainActivity opens, so each one is polled until
        // its stored bytes equal the served bytes. substring(5) drops the "maps/" prefix, because
        // the stored copies sit directly in filesdir.
        for (String map : new String[]{"maps/HALL_01.html", "maps/HALL_01.png", "maps/HALL_02.html", "maps/HALL_02.png"}) {
            byte[] served = Files.readAllBytes(new File(AppDriver.DATA, map).toPath());
            File stored = filesdir(map.substring(5));
            AppDriver.waitFor(() -> {
                try {
                    return Arrays.equals(served, Files.readAllBytes(stored.toPath()));
                } catch (java.io.IOException e) {
                    return false;
                }
            });
        }
        // Lets background work and the main looper drain before checking, so a second MainActivity
        // intent queued late would still be caught.
        AppDriver.waitFor(AppDriver::backgroundIdle);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("MainActivity opens once", shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void laterStartsSendTheLastUpdateAndFetchOnlyWhatChanged() throws Exception {
        // Works on a copy, so modification times can be changed without touching the shared data
        // set.
        File data = AppDriver.copyData(temp.getRoot());
        for (String service : BackendServer.SERVICES) {
            new File(data, service + ".json").setLastModified(LONG_AGO);
        }
        backend = AppDriver.startBackend(data);
        AppDriver.startApp();
        // The stamp written by the first start; the next start has to send it back.
        String lastUpdate = new BaseSharedPreferences(app).getLastUpdate();
        // Deleting the general map shows whether later starts copy it again.
        assertTrue(filesdir("mappa_generale.html").delete());

        // One day in the future, so Eventi is newer than any stamp the app could hold.
        new File(data, "Eventi.json").setLastModified(System.currentTimeMillis() + 86400000L);
        int asked = backend.requests().size();
        AppDriver.startApp();
        // An exact list, so the order is checked and every other service must be absent.
        assertEquals(List.of("CheckUpdates?date=" + lastUpdate, "Eventi"), servicesAskedSince(asked));
        // Still two events after the refetch, so new data replaces the table instead of appending
        // to it.
        assertEquals(2, new Select().from(Evento.class).execute().size());
        assertFalse("the maps are copied on the first start only", filesdir("mappa_generale.html").exists());

        // With Eventi old again, the third start should send only the update check.
        new File(data, "Eventi.json").setLastModified(LONG_AGO);
        asked = backend.requests().size();
        AppDriver.startApp();
        assertEquals(1, servicesAskedSince(asked).size());
    }

    @Test
    public void backendDownShowsTheErrorThenUsesStoredData() throws Exception {
        // No backend is started in this test, so every request from the splash fails.
        SplashScreenActivity_ splash = AppDriver.startSplash();
        AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(app.getString(R.string.boot_error), ShadowToast.getTextOfLatestToast());

        // A single stored exhibitor is enough for the next start to open MainActivity, even though
        // the backend is still unreachable.
        saveExhibitor("E001");
        AppDriver.next(AppDriver.startSplash(), MainActivity.class);
        // The splash that failed never starts MainActivity itself.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void offlineStartOpensStoredDataOrClosesOnTheDialog() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        SplashScreenActivity_ splash = AppDriver.startSplash();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.nointernetboot_msg), shadowOf(dialog).getMessage().toString());
        // The dialog's positive button closes the splash.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());

        saveExhibitor("E001");
        AppDriver.next(AppDriver.startSplash(), MainActivity.class);
    }

    @Test
    public void aFailedServiceStartsFromTheStoredDataAndIsAskedAgain() throws Exception {
        File data = AppDriver.copyData(temp.getRoot());
        // With Espositori.json gone, only that service fails while the others are still served.
        assertTrue(new File(data, "Espositori.json").delete());
        saveExhibitor("E001");
        backend = AppDriver.startBackend(data);
        SplashScreenActivity_ splash = AppDriver.startSplash();
        AppDriver.next(splash, MainActivity.class);

        AppDriver.waitFor(AppDriver::backgroundIdle);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("MainActivity opens once", shadowOf(splash).getNextStartedActivity());
        // The stamp stays empty, as on a first start, so the next start sends an empty date and
        // asks for every service again.
        assertEquals("", new BaseSharedPreferences(app).getLastUpdate());
    }

    /**
     * Inserts an extra item before the last ']' of a served JSON array. For example, "[{a},{b}]"
     * becomes "[{a},{b}, {bad}]". A text with no ']' makes substring throw.
     */
    private static String batch(String service, String bad) throws Exception {
        String good = new String(Files.readAllBytes(new File(AppDriver.DATA, service + ".json").toPath()), "UTF-8");
        return good.substring(0, good.lastIndexOf(']')) + ", " + bad + "]";
    }

    @Test
    public void aMalformedItemRollsBackItsWholeBatchAndStartsFromStoredData() throws Exception {
        // The activity is only created, not started, and its parse methods are called directly.
        SplashScreenActivity_ splash = Robolectric.buildActivity(SplashScreenActivity_.class).create().get();
        // E009 carries nothing but its code. The whole batch, including the valid exhibitors, must
        // be rolled back, so the table ends up empty.
        splash.parseEspositori(new JsonParser().parse(batch("Espositori", "{\"CdaEspositore\": \"E009\"}")).getAsJsonArray());
        AppDriver.waitFor(AppDriver::backgroundIdle);

        assertTrue(new Select().from(Espositore.class).execute().isEmpty());
        // With nothing stored, the failed batch ends on the no-internet dialog.
        AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(app.getString(R.string.nointernetboot_msg),
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Once an exhibitor is stored, a failed event batch still leads to MainActivity but leaves
        // the event table empty.
        saveExhibitor("E001");
        splash = Robolectric.buildActivity(SplashScreenActivity_.class).create().get();
        splash.parseEvents(batch("Eventi", "{\"PrgEvento\": \"109\"}"));
        AppDriver.next(splash, MainActivity.class);
        assertTrue(new Select().from(Evento.class).execute().isEmpty());

        splash = Robolectric.buildActivity(SplashScreenActivity_.class).create().get();
        // A JSON array whose item is a number rather than an object.
        splash.parsePadiglioni("[1]");
        AppDriver.next(splash, MainActivity.class);
    }

    @Test
    public void aSplashClosedBeforeTheDelayStartsNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        saveExhibitor("E001");

        // setup() runs create, start and resume. Being offline with stored data would lead on to
        // MainActivity after a delay, so the back press and destroy happen before that delay runs
        // out.
        ActivityController<SplashScreenActivity_> controller = Robolectric.buildActivity(SplashScreenActivity_.class).setup();
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        // Runs the main looper five seconds ahead, so any delayed start that is still pending
        // would fire now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    /**
     * Saves an exhibitor that has only its code set, which is enough to count as stored data.
     */
    private static void saveExhibitor(String code) {
        Espositore espositore = new Espositore();
        espositore.codice_espositore = code;
        espositore.save();
    }
}
