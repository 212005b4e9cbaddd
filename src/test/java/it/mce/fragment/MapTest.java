/*
 * Tests of map navigation. The map tab loads the general map from the private files directory into
 * a WebView. The page's "Android" JavaScript interface is called directly, as the page's script
 * would, to open a hall, report a stand with no exhibitors or list a stand's exhibitors in a
 * dialog. From the exhibitor detail, the map button opens the hall at its stand. The setup waits
 * for the hall pages, which are downloaded after the main screen opens.
 */
package it.mce.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import it.mce.AppDriver;
import it.mce.AppTest;
import it.mce.R;
import it.mce.webview.CustomWebAppJsInterface;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MapTest extends AppTest {

    @Before
    public void start() throws Exception {
        startApp();
        // The splash opens the main screen while the hall maps it downloads are still coming.
        AppDriver.waitFor(() -> new File(mapUrl("HALL_01.html").substring(7)).exists()
                && new File(mapUrl("HALL_02.html").substring(7)).exists());
    }

    private String mapUrl(String page) {
        return "file://" + new File(main.getDir("filesdir", Context.MODE_PRIVATE), page).getAbsolutePath();
    }

    private static WebView webView(Fragment fragment) {
        return (WebView) fragment.getView().findViewById(R.id.webview_main);
    }

    /**
     * The object the WebView exposes to its page under the name "Android".
     */
    private static CustomWebAppJsInterface android(Fragment fragment) {
        return (CustomWebAppJsInterface) shadowOf(webView(fragment)).getJavascriptInterface("Android");
    }

    @Test
    public void tabThenHallThenStandThenExhibitor() throws Exception {
        main.mTabHost.setCurrentTab(2);
        Fragment overall = top();
        assertTrue(overall instanceof MappaMainFragment_);
        assertEquals(mapUrl("mappa_generale.html"), shadowOf(webView(overall)).getLastLoadedUrl());

        // "HALL 01" opens the fragment titled "Padiglione 1" with HALL_01.html.
        android(overall).openPadiglione("HALL 01");
        Fragment hall = top();
        assertTrue(hall instanceof MappaPadiglioneFragment_);
        assertEquals("Padiglione 1", ((TextView) hall.getView().findViewById(R.id.text_padiglione)).getText().toString());
        assertEquals(mapUrl("HALL_01.html"), shadowOf(webView(hall)).getLastLoadedUrl());
        hall.getView().findViewById(R.id.backArrow).performClick();
        assertEquals(overall, top());

        android(overall).openPadiglione("HALL 01");
        hall = top();
        // Stand C3 has no exhibitors, so only a toast appears.
        android(hall).openStand("HALL 01", "STAND C3");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.message_non_ci_sono_espositori), ShadowToast.getTextOfLatestToast());

        // Stand A12 has two exhibitors, so a dialog lists them.
        android(hall).openStand("HALL 01", "STAND A12");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListView list = (ListView) dialog.findViewById(R.id.alertDialogListView);
        assertEquals(2, list.getAdapter().getCount());
        ImageView logo = (ImageView) list.getAdapter().getView(0, null, (ViewGroup) list).findViewById(R.id.espositoreLogoImageView);
        // A width of -1 means the row shows a drawable with no size while the logo is still
        // loading.
        assertEquals("the row does not wait for its logo", -1, logo.getDrawable().getIntrinsicWidth());
        // Ion loads a view's image in the background once the view is first drawn.
        logo.getDrawable().draw(new Canvas());
        AppDriver.waitFor(() -> logo.getDrawable().getIntrinsicWidth() > 0);
        View row = list.getAdapter().getView(1, null, (ViewGroup) list);
        assertEquals(R.drawable.logoespositore, shadowOf(((ImageView) row.findViewById(R.id.espositoreLogoImageView)).getDrawable()).getCreatedFromResId());
        assertEquals("Bianchi Climatizzazione Srl", ((TextView) row.findViewById(R.id.nomeEspositore)).getText().toString());
        assertEquals("HALL 1 - A12", ((TextView) row.findViewById(R.id.posizioneEspositore)).getText().toString());

        // Picking an exhibitor closes the dialog and opens its detail.
        shadowOf(list).performItemClick(1);
        Fragment detail = top();
        assertTrue(detail instanceof FragmentDettaglioEspositore);
        assertEquals("Bianchi Climatizzazione Srl", ((TextView) detail.getView().findViewById(R.id.nomeEspositore)).getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theDetailMapButtonOpensTheHallAtTheStand() throws Exception {
        main.mTabHost.setCurrentTab(1);
        ListView list = (ListView) top().getView().findViewById(R.id.listViewEspositori);
        AppDriver.waitFor(() -> list.getAdapter() != null);
        // Position 2 of the sorted list is Calor GmbH, the exhibitor in hall 2.
        shadowOf(list).performItemClick(2);
        top().getView().findViewById(R.id.mappaImageView).performClick();

        Fragment hall = top();
        assertTrue(hall instanceof MappaPadiglioneFragment_);
        assertEquals("Padiglione 2", ((TextView) hall.getView().findViewById(R.id.text_padiglione)).getText().toString());
        // The URL ends with an anchor for the exhibitor's stand, so the page opens at that stand.
        assertEquals(mapUrl("HALL_02.html") + "#STAND_B_5", shadowOf(webView(hall)).getLastLoadedUrl());
    }
}
