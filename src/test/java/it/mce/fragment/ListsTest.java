/*
 * UI tests of the exhibitor, event, conference and My MCE lists on the main screen of a started
 * app. Row helpers build each row from the list's adapter and read its texts. Favourites are saved
 * or read straight from the Preferiti table, and the star icon is identified by the resource it
 * was created from. openEarly and oneDialogAKeystroke cover timing cases: typing before a list has
 * loaded, and a no-result dialog repeating after the screen is paused and resumed. Most tests use
 * the four exhibitors, two events and two conferences of the bundled data.
 */
package it.mce.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;

import it.mce.AppDriver;
import it.mce.AppTest;
import it.mce.R;
import it.mce.db.Preferiti;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ListsTest extends AppTest {

    @Before
    public void start() throws Exception {
        startApp();
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Builds a new row through getView with no view to reuse, so rows can be read without the list
     * being laid out.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, (ViewGroup) list);
    }

    /**
     * Names in adapter order, taken from each row's nomeEspositore text.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.nomeEspositore)).getText().toString());
        }
        return names;
    }

    /**
     * Ids of the favourites of one type, in table order, with duplicates kept.
     */
    private static List<String> starred(String type) {
        List<String> ids = new ArrayList<>();
        for (Preferiti preferito : new Select().from(Preferiti.class).where("tipo = ?", type).<Preferiti>execute()) {
            ids.add(preferito.getPreferitoID());
        }
        return ids;
    }

    /**
     * The drawable resource the star was created from, which tells starfull apart from starempty.
     */
    private static int star(View parent) {
        return shadowOf(((ImageView) parent.findViewById(R.id.starImageView)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Saves a favourite directly, without checking whether the same one already exists.
     */
    private static void star(String type, String id) {
        Preferiti preferito = new Preferiti();
        preferito.setTipoPreferito(type);
        preferito.setPreferitoID(id);
        preferito.save();
    }

    /**
     * The tab's view as it is created, before its list has loaded.
     */
    private View openEarly(int tab) {
        // Running the pending transactions makes the tab's fragment view exist at once, so a test
        // can act on it while its list is still loading.
        main.mTabHost.setCurrentTab(tab);
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getView();
    }

    /**
     * Text that matches nothing shows one dialog, however often the screen was resumed.
     */
    private void oneDialogAKeystroke() {
        // Pausing and resuming first means that a search reaction added on each resume would show
        // up as more than one new dialog.
        top().onPause();
        top().onResume();
        int shown = ShadowDialog.getShownDialogs().size();
        ((EditText) view(R.id.editTextSearch)).setText("zzz");
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    private ListView openList(int tab, int listId) throws InterruptedException {
        main.mTabHost.setCurrentTab(tab);
        ListView list = (ListView) view(listId);
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /**
     * Events and conferences: rows, the star of a row and of the detail, the detail and its link.
     */
    private void listAndDetail(int link, int listId, int titleId, int detailTitleId, int detailTextId, String type,
                               String[] row, String detailText) {
        // The same id starred under the other type checks that stars are kept separately per type.
        String other = type.equals("evento") ? "convegno" : "evento";
        // Starring twice leaves two identical rows, so the first click on the full star below must
        // remove both of them.
        star(type, row[2]);
        star(type, row[2]);
        star(other, row[2]);
        view(link).performClick();
        ListView list = (ListView) view(listId);
        // The bundled data has two items of each of these types.
        assertEquals(2, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals(row[0], text(first, R.id.eventoDataELuogo));
        assertEquals(row[1], text(first, titleId));

        assertEquals(R.drawable.starfull, star(first));
        // Five clicks from starred must alternate the stored favourite and the icon, ending
        // unstarred, so the detail's star click below stars it again.
        first.findViewById(R.id.starImageView).performClick();
        assertEquals(List.of(), starred(type));
        first.findViewById(R.id.starImageView).performClick();
        assertEquals(List.of(row[2]), starred(type));
        assertEquals(R.drawable.starfull, star(first));
        first.findViewById(R.id.starImageView).performClick();
        assertEquals(List.of(), starred(type));
        assertEquals(R.drawable.starempty, star(first));
        first.findViewById(R.id.starImageView).performClick();
        assertEquals(List.of(row[2]), starred(type));
        assertEquals(R.drawable.starfull, star(first));
        first.findViewById(R.id.starImageView).performClick();

        // Opens the first row's detail.
        shadowOf(list).performItemClick(0);
        assertEquals(row[1], text(top().getView(), detailTitleId));
        assertEquals(detailText, text(top().getView(), detailTextId));
        view(R.id.starImageView).performClick();
        assertEquals(List.of(row[2]), starred(type));
        view(R.id.more_info).performClick();
        Intent browse = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(row[3], browse.getDataString());
        // From here on, Robolectric checks that some activity can handle each intent. None handles
        // the link, so the click must start nothing and must not crash.
        shadowOf(main.getApplication()).checkActivities(true);
        view(R.id.more_info).performClick();
        assertNull("no app opens the link", shadowOf(main).getNextStartedActivity());
        view(R.id.backArrow).performClick();

        // The second item has no link, so its more_info button is hidden. The favourite of the
        // other type was never touched.
        shadowOf(list).performItemClick(1);
        assertEquals(View.GONE, view(R.id.more_info).getVisibility());
        assertEquals(List.of(row[2]), starred(other));
    }

    @Test
    public void eventsListDetailAndStar() {
        // Row values in order: date, place and time, then title, id and link.
        listAndDetail(R.id.text_eventi, R.id.listViewEventi, R.id.eventoTitle, R.id.titoloEvento, R.id.testoEvento, "evento",
                new String[]{"15 March - Hall 1 - 10:00", "Opening", "101", "http://www.example.com/inaugurazione"},
                "Official opening of the exhibition.");
    }

    @Test
    public void conferencesListDetailAndStar() {
        listAndDetail(R.id.text_convegni, R.id.listViewConvegni, R.id.convegnoTitle, R.id.titoloConvegno, R.id.testoConvegno,
                "convegno", new String[]{"15 March - Verdi room - 14:00", "Nearly zero energy buildings", "201",
                        "http://www.example.com/nzeb"}, "Rules and technologies for nZEB buildings.");
    }

    @Test
    public void exhibitorSearchTypedWhileLoadingFiltersOnceLoaded() throws Exception {
        ((EditText) openEarly(1).findViewById(R.id.editTextSearch)).setText("cal");
        ListView list = (ListView) view(R.id.listViewEspositori);
        AppDriver.waitFor(() -> list.getAdapter() != null);
        assertEquals(List.of("Calor GmbH"), names(list));
        oneDialogAKeystroke();
    }

    @Test
    public void exhibitorsSortedSearchedAndShownInDetail() throws Exception {
        ListView list = openList(1, R.id.listViewEspositori);
        // Exhibitors are sorted by name. The row shows the hall in upper case ("HALL 1"), while
        // the detail uses "Hall 1".
        assertEquals(List.of("Aqua Termica S.p.A.", "Bianchi Climatizzazione Srl", "Calor GmbH", "Delta Energie SA"), names(list));
        assertEquals("HALL 1 - A12", text(row(list, 0), R.id.posizioneEspositore));

        EditText search = (EditText) view(R.id.editTextSearch);
        // Matching ignores case.
        search.setText("CAL");
        assertEquals(List.of("Calor GmbH"), names((ListView) view(R.id.listViewEspositori)));
        // Text that matches nothing shows a dialog and keeps the last list that did match.
        search.setText("zzz");
        assertEquals(main.getString(R.string.message_dialog_nessun_risultato),
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(List.of("Calor GmbH"), names(list));
        // Removing the filters restores all four exhibitors and hides the remove button.
        view(R.id.removeFiltersLayout).performClick();
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(View.GONE, view(R.id.removeFiltersLayout).getVisibility());

        shadowOf(list).performItemClick(0);
        View detail = top().getView();
        assertEquals("Aqua Termica S.p.A.", text(detail, R.id.nomeEspositore));
        assertEquals("Hall 1 - A12", text(detail, R.id.posizioneEspositore));
        assertEquals("Via Roma 1", text(detail, R.id.textIndirizzoEspositore));
        assertEquals("20100 Milano - Italia", text(detail, R.id.textLocalitaEspositore));
        assertEquals("info@aqua.example", text(detail, R.id.textEmailEspositore));
        assertEquals("+39 02 1234567", text(detail, R.id.textTelefonoEspositore));
        assertEquals("www.aqua.example", text(detail, R.id.textSitoEspositore));
        assertEquals("Heating; Water", text(detail, R.id.textMerceologieEspositore));
        assertEquals("Hydronic systems and pumps", text(detail, R.id.textAttivitaEspositore));
        view(R.id.starImageView).performClick();
        assertEquals(List.of("E001"), starred("espositore"));
        view(R.id.starImageView).performClick();
        assertEquals(List.of(), starred("espositore"));
        view(R.id.backArrow).performClick();

        shadowOf(list).performItemClick(1);
        // The second exhibitor shows the logoespositore drawable.
        assertEquals(R.drawable.logoespositore,
                shadowOf(((ImageView) view(R.id.logoEspositore)).getDrawable()).getCreatedFromResId());
    }

    /**
     * Opens the search options, picks each spinner by position and starts the search. Position 0
     * is the head entry that items skips, so 0 leaves that filter unset.
     */
    private void filter(int country, int hall, int category) {
        view(R.id.plusSearchImage).performClick();
        assertEquals(View.VISIBLE, view(R.id.searchOptionslayout).getVisibility());
        ((Spinner) view(R.id.spinner_nazione)).setSelection(country);
        ((Spinner) view(R.id.spinner_padiglione)).setSelection(hall);
        ((Spinner) view(R.id.spinner_merceologico)).setSelection(category);
        view(R.id.startSearchImageView).performClick();
    }

    /**
     * Starts at 1, skipping the head entry.
     */
    private static List<Object> items(Spinner spinner) {
        List<Object> items = new ArrayList<>();
        for (int i = 1; i < spinner.getAdapter().getCount(); i++) {
            items.add(spinner.getAdapter().getItem(i));
        }
        return items;
    }

    @Test
    public void exhibitorFiltersKeepThoseThatPassEveryChosenFilter() throws Exception {
        ListView list = openList(1, R.id.listViewEspositori);
        view(R.id.plusSearchImage).performClick();
        assertEquals(List.of("Francia", "Germania", "Italia"), items((Spinner) view(R.id.spinner_nazione)));
        assertEquals(List.of("1", "2"), items((Spinner) view(R.id.spinner_padiglione)));
        assertEquals(List.of("Heating", "Air conditioning", "Renewable energy"), items((Spinner) view(R.id.spinner_merceologico)));
        view(R.id.plusSearchImage).performClick();

        // Country 3 is Italia, which keeps the two Italian exhibitors.
        filter(3, 0, 0);
        assertEquals(List.of("Aqua Termica S.p.A.", "Bianchi Climatizzazione Srl"), names((ListView) view(R.id.listViewEspositori)));
        // Italia plus hall 1 plus the second category, Air conditioning.
        filter(3, 1, 2);
        assertEquals(List.of("Bianchi Climatizzazione Srl"), names((ListView) view(R.id.listViewEspositori)));
        // Italia plus hall 2 matches nobody, so a dialog shows and the previous result stays.
        filter(3, 2, 0);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(List.of("Bianchi Climatizzazione Srl"), names((ListView) view(R.id.listViewEspositori)));

        view(R.id.removeFiltersLayout).performClick();
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void myMceShowsTheStarredItemsAndFiltersTheStarredExhibitors() throws Exception {
        star("espositore", "E001");
        star("espositore", "E003");
        star("convegno", "201");
        ListView list = openList(3, R.id.listViewPreferiti);
        // Only the starred exhibitors appear, sorted by name.
        assertEquals(List.of("Aqua Termica S.p.A.", "Calor GmbH"), names(list));

        view(R.id.buttonEventi).performClick();
        // With no starred events, the list is empty and the message is shown.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(main.getString(R.string.message_eventi_preferiti_vuoti), text(top().getView(), R.id.textView));
        assertEquals(View.VISIBLE, view(R.id.textView).getVisibility());
        view(R.id.buttonConvegni).performClick();
        assertEquals("Nearly zero energy buildings", text(row(list, 0), R.id.convegnoTitle));
        view(R.id.buttonEspositori).performClick();

        ((EditText) view(R.id.editTextSearch)).setText("cal");
        assertEquals(List.of("Calor GmbH"), names(list));
        ((EditText) view(R.id.editTextSearch)).setText("");
        assertEquals(2, list.getAdapter().getCount());
        view(R.id.plusSearchImage).performClick();
        // The country spinner offers only the countries of the starred exhibitors.
        assertEquals(List.of("Germania", "Italia"), items((Spinner) view(R.id.spinner_nazione)));
        view(R.id.plusSearchImage).performClick();
        // Country 1 is Germania here.
        filter(1, 0, 0);
        assertEquals(List.of("Calor GmbH"), names(list));
        view(R.id.removeFiltersLayout).performClick();

        // Unstarring a row in My MCE removes it from the list at once.
        row(list, 0).findViewById(R.id.starImageView).performClick();
        assertEquals(List.of("Calor GmbH"), names(list));

        shadowOf(list).performItemClick(0);
        assertEquals("Calor GmbH", text(top().getView(), R.id.nomeEspositore));
        view(R.id.backArrow).performClick();
        // Back returns to My MCE with the list still matching the remaining favourites.
        assertTrue(top() instanceof FragmentMyMce);
        assertEquals(List.of("Calor GmbH"), names(list));
    }

    @Test
    public void myMceTabsWaitForTheLoadAndAFilterStaysRemovable() throws Exception {
        star("espositore", "E001");
        star("espositore", "E003");
        star("evento", "101");
        star("convegno", "201");
        // Keeps a database transaction open while the tabs are clicked, so a load running on
        // another thread cannot read until the clicks are done.
        ActiveAndroid.beginTransaction();
        try {
            View early = openEarly(3);
            early.findViewById(R.id.buttonEventi).performClick();
            early.findViewById(R.id.buttonConvegni).performClick();
        } finally {
            ActiveAndroid.endTransaction();
        }
        ListView list = (ListView) view(R.id.listViewPreferiti);
        AppDriver.waitFor(() -> list.getAdapter() != null);
        // Even after the early clicks on Eventi and Convegni, the loaded list shows the
        // exhibitors.
        assertEquals(List.of("Aqua Termica S.p.A.", "Calor GmbH"), names(list));
        oneDialogAKeystroke();

        ((EditText) view(R.id.editTextSearch)).setText("aqua");
        // Switching back to exhibitors keeps the typed filter, so the remove button stays visible.
        view(R.id.buttonEspositori).performClick();
        assertEquals(View.VISIBLE, view(R.id.removeFiltersLayout).getVisibility());
        assertEquals(List.of("Aqua Termica S.p.A."), names(list));
    }
}
