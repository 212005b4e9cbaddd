package it.mce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import it.mce.fragment.FragmentConvegni;
import it.mce.fragment.FragmentDettaglioNews;
import it.mce.fragment.FragmentEventi;
import it.mce.fragment.FragmentHome;
import it.mce.fragment.FragmentMcePresentazione;
import it.mce.fragment.FragmentPerVisitarci;

import java.io.File;
import java.util.Locale;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainScreenTest extends AppTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @After
    public void resetLocale() {
        // One test switches to Italian; resetting the locale keeps later tests, which expect
        // English pages and names, from inheriting it.
        Locale.setDefault(Locale.US);
    }

    private int color(int id) {
        // Resolves the resource to the ARGB value that getCurrentTextColor returns, so the two
        // compare directly.
        return main.getResources().getColor(id);
    }

    private void click(int id) {
        view(id).performClick();
    }

    private void back() {
        // Every detail screen used here has a backArrow, so this returns from the top fragment.
        click(R.id.backArrow);
    }

    /**
     * The page that the fragment's WebView loaded last, which must be one of the app's assets.
     */
    private String loaded(Fragment fragment) throws Exception {
        // The URL is taken from the WebView's shadow, meaning the last loadUrl call, not from a
        // rendered page.
        String url = shadowOf((WebView) fragment.getView().findViewById(R.id.webView)).getLastLoadedUrl();
        // Opening the asset throws if no file with that name is in the assets, so a wrong page
        // name fails the test before the assertEquals.
        main.getAssets().open(url.substring("file:///android_asset/".length())).close();
        return url;
    }

    @Test
    public void tabsShowIconAndNameAndTheCurrentOneInOrange() throws Exception {
        startApp();
        TabWidget tabs = main.mTabHost.getTabWidget();
        int[] icons = {R.drawable.icohome, R.drawable.icoespositori, R.drawable.icomappa, R.drawable.icomymce, R.drawable.icoinfo};
        String[] names = {"Home", "Exhibitors", "Map", "My MCE", "Info"};
        assertEquals(5, tabs.getTabCount());
        for (int i = 0; i < 5; i++) {
            ImageView icon = (ImageView) tabs.getChildTabViewAt(i).findViewById(R.id.imageView);
            TextView name = (TextView) tabs.getChildTabViewAt(i).findViewById(R.id.textView);
            // The shadow records the drawable resource that the icon was created from, so icons
            // compare by resource id.
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals(names[i], name.getText().toString());
            // At start only tab 0, the current one, is orange; the others are white.
            assertEquals(i == 0 ? color(R.color.orangeMCE) : Color.WHITE, name.getCurrentTextColor());
        }

        click(R.id.text_eventi);
        assertTrue(top() instanceof FragmentEventi);
        // Switching tabs while the events screen is open must clear the back stack, which the next
        // checks confirm as zero entries.
        main.mTabHost.setCurrentTab(4);
        // Runs the fragment transactions posted by the tab change before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        for (int i = 0; i < 5; i++) {
            TextView name = (TextView) tabs.getChildTabViewAt(i).findViewById(R.id.textView);
            assertEquals(i == 4 ? color(R.color.orangeMCE) : Color.WHITE, name.getCurrentTextColor());
        }
    }

    @Test
    public void homeListsThePagePostsAndOpensOne() throws Exception {
        startApp();
        ListView news = (ListView) main.findViewById(R.id.newsList);
        // The adapter is set only after the feed request completes on the looper, hence the wait.
        AppDriver.waitFor(() -> news.getAdapter() != null);
        assertEquals(3, news.getAdapter().getCount());
        View row = news.getAdapter().getView(0, null, (ViewGroup) news);
        assertEquals("14 March 2016", ((TextView) row.findViewById(R.id.dataPost)).getText().toString());
        assertEquals("Tutto pronto: domani apre MCE 2016!", ((TextView) row.findViewById(R.id.messaggioPost)).getText().toString());

        // Row 1 is the second post, dated 01 March 2016, whose message starts with "Scopri".
        shadowOf(news).performItemClick(1);
        assertTrue(top() instanceof FragmentDettaglioNews);
        assertEquals("01 March 2016", ((TextView) top().getView().findViewById(R.id.dataPost)).getText().toString());
        assertTrue(((TextView) top().getView().findViewById(R.id.messaggioPost)).getText().toString().startsWith("Scopri"));
        back();
        assertTrue(top() instanceof FragmentHome);
    }

    @Test
    public void homeShowsItsEmptyTextWhenTheFeedFails() throws Exception {
        // Works on a private copy, so deleting the feed file leaves the shared sample data
        // untouched.
        File data = AppDriver.copyData(temp.getRoot());
        // Removing the feed file makes the feed request fail, which is the case under test.
        assertTrue(new File(data, "MCEMostraConvegnoExpocomfort/posts.json").delete());
        startApp(data);
        View empty = main.findViewById(R.id.emptyTextView);
        AppDriver.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // Once the empty text shows, the progress bar has been hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.progressBarNewsList).getVisibility());
    }

    @Test
    public void homeLinksOpenTheirScreensOrSwitchTab() throws Exception {
        startApp();
        // The four links and the screens they open are paired by index.
        int[] links = {R.id.text_mce_2016, R.id.text_visitarci, R.id.text_eventi, R.id.text_convegni};
        Class<?>[] screens = {FragmentMcePresentazione.class, FragmentPerVisitarci.class, FragmentEventi.class, FragmentConvegni.class};
        for (int i = 0; i < links.length; i++) {
            click(links[i]);
            assertEquals(screens[i], top().getClass());
            back();
            assertTrue(top() instanceof FragmentHome);
        }
        // The exhibitors and My MCE links switch to tabs 1 and 3 instead of pushing a screen.
        click(R.id.text_espositori);
        assertEquals(1, main.mTabHost.getCurrentTab());
        // Goes back to Home so that the My MCE link is on screen again.
        main.mTabHost.setCurrentTab(0);
        click(R.id.text_my_mce);
        assertEquals(3, main.mTabHost.getCurrentTab());
    }

    @Test
    public void presentationAndVisitPagesLoadThePageOfTheButtonInTheDeviceLanguage() throws Exception {
        startApp();
        click(R.id.text_mce_2016);
        // The default locale is US at this point, so the English page loads.
        assertEquals("file:///android_asset/MCE2016_MCE_eng.html", loaded(top()));
        click(R.id.button_settori);
        assertEquals("file:///android_asset/MCE2016_iSettori_eng.html", loaded(top()));
        // The pressed button turns orange and the other one stays blue.
        assertEquals(color(R.color.orangeMCE), ((Button) top().getView().findViewById(R.id.button_settori)).getCurrentTextColor());
        assertEquals(color(R.color.blue_MCE), ((Button) top().getView().findViewById(R.id.button_mce2016)).getCurrentTextColor());
        back();

        // Changed before the visit screen opens, so even its first page is the Italian one.
        Locale.setDefault(Locale.ITALY);
        click(R.id.text_visitarci);
        assertEquals("file:///android_asset/Pervisitare_comearrivare_ita.html", loaded(top()));
        int[] buttons = {R.id.buttonComeArrivare, R.id.buttonIngressoMCE, R.id.buttonServiziUtili};
        String[] pages = {"comearrivare", "ingressoamce2016", "serviziutili"};
        for (int i = 0; i < 3; i++) {
            click(buttons[i]);
            assertEquals("file:///android_asset/Pervisitare_" + pages[i] + "_ita.html", loaded(top()));
            // After each click, only the clicked button (i == j) is orange.
            for (int j = 0; j < 3; j++) {
                assertEquals(color(i == j ? R.color.orangeMCE : R.color.blue_MCE),
                        ((Button) top().getView().findViewById(buttons[j])).getCurrentTextColor());
            }
        }
    }

    @Test
    public void infoTabShowsTheInfoPage() throws Exception {
        startApp();
        main.mTabHost.setCurrentTab(4);
        // With an English default locale, FragmentInfo picks Info_eng.html.
        assertEquals("file:///android_asset/Info_eng.html", loaded(top()));
    }
}
