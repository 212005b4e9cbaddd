/*
 * Plain Robolectric tests that need no app start. They cover model parsing from JSON, Info queries
 * and updates, cleanAll clearing one table only, the news row format, the Utils helpers and the
 * fairs asset read by the splash. EVENT is a shared, unclosed JSON object; each test appends the
 * id key its model needs and the closing brace.
 */
package it.mce.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.activeandroid.query.Select;
import com.google.gson.Gson;

import it.mce.Utils.Utils;
import it.mce.activity.SplashScreenActivity_;
import it.mce.adapter.NewsListAdapter;
import it.mce.model.FacebookPost;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * Deliberately left without its closing brace, so that appending one id key and "}" gives
     * either an event or a conference.
     */
    private static final String EVENT = "{\"DesData\":\"2016-03-15T00:00:00\",\"DesDescription_en\":\"d en\",\"DesDescription_it\":\"d it\","
            + "\"DesLuogo_en\":\"l en\",\"DesLuogo_it\":\"l it\",\"DesOraEvento_en\":\"10\",\"DesOraEvento_it\":\"10\","
            + "\"DesTitolo_en\":\"t en\",\"DesTitolo_it\":\"t it\",\"DesLink_it\":\"li\",\"DesLink_en\":\"le\"";

    @Test
    public void modelsParseTheirJson() throws Exception {
        Evento evento = Evento.parse(new JSONObject(EVENT + ",\"PrgEvento\":\"101\"}"));
        assertEquals("101", evento.getPrgEvento());
        assertEquals("2016-03-15T00:00:00", evento.getDatDataEvento());
        assertEquals("li", evento.getDesLinkIta());
        assertEquals("le", evento.getDesLinkEng());

        Convegno convegno = Convegno.parse(new JSONObject(EVENT + ",\"PrgConvegno\":\"201\"}"));
        // The conference's id is read through getPrgEvento.
        assertEquals("201", convegno.getPrgEvento());
        // A conference needs PrgConvegno; supplying only PrgEvento makes parse throw.
        assertThrows(JSONException.class, () -> Convegno.parse(new JSONObject(EVENT + ",\"PrgEvento\":\"201\"}")));

        Info info = Info.parse(new JSONObject("{\"PrgInfo\":\"7\",\"DesInfoType\":\"t\",\"DesDescription_en\":\"Hall\",\"DesDescription_it\":\"\"}"));
        // An empty Italian description falls back to the English one.
        assertEquals("Hall", info.getDesDescription_it());
    }

    @Test
    public void infoQueriesAndCleanAll() throws Exception {
        Info seven = Info.parse(new JSONObject("{\"PrgInfo\":\"7\",\"DesInfoType\":\"t\",\"DesDescription_en\":\"a\",\"DesDescription_it\":\"b\"}"));
        Long id = seven.save();
        seven.setDesDescription_en("c");
        // Saving the same object again after a change returns the same row id, so the row is
        // updated rather than added.
        assertEquals(id, seven.save());
        // A row in another table, used to show that Info queries and cleanAll leave it alone.
        new NewsModel().save();

        assertEquals(1, Info.getAllInfos().size());
        assertEquals("c", Info.getSpecificInfo(7).getDesDescription_en());
        // An unknown id gives null rather than an exception.
        assertNull(Info.getSpecificInfo(8));
        Info.cleanAll();
        assertTrue(Info.getAllInfos().isEmpty());
        assertEquals(1, new Select().from(NewsModel.class).execute().size());
    }

    @Test
    public void cleanAllEmptiesOnlyItsOwnTable() throws Exception {
        Evento evento = Evento.parse(new JSONObject(EVENT + ",\"PrgEvento\":\"101\"}"));
        evento.save();
        Convegno convegno = Convegno.parse(new JSONObject(EVENT + ",\"PrgConvegno\":\"201\"}"));
        convegno.save();
        new Espositore().save();

        // Called on an instance, cleanAll empties only that model's table, even though events and
        // conferences share the same fields.
        evento.cleanAll();
        assertTrue(new Select().from(Evento.class).execute().isEmpty());
        assertEquals(1, new Select().from(Convegno.class).execute().size());
        convegno.cleanAll();
        assertTrue(new Select().from(Convegno.class).execute().isEmpty());
        assertEquals(1, new Select().from(Espositore.class).execute().size());
    }

    @Test
    public void newsListRowsShowThePost() {
        FacebookPost post = new Gson().fromJson("{\"message\":\"Ciao\",\"created_time\":\"2016-03-14T18:00:00+0000\"}", FacebookPost.class);
        NewsListAdapter adapter = new NewsListAdapter(RuntimeEnvironment.getApplication(), List.of(post));
        TextView row = (TextView) adapter.getView(0, null, null);
        // Day, full month name and year, then " - ", then the message.
        assertEquals("14 March 2016 - Ciao", row.getText().toString());
    }

    @Test
    public void utilsRules() {
        // The leading zero of the hall number is dropped, while "10" keeps both digits.
        assertEquals("1", Utils.getNumberOnlyFromHall("HALL 01"));
        assertEquals("10", Utils.getNumberOnlyFromHall("HALL 10"));
        assertEquals("A12", Utils.getNumberOnlyFromStand("STAND A12"));
        // The input is trimmed, the inner quote is doubled and the result is wrapped in single
        // quotes.
        assertEquals("'l''acqua'", Utils.secureSqlVariable(" l'acqua "));
        // The folder is dropped and the encoded space becomes an underscore.
        assertEquals("hall_1.pdf", Utils.getFileNameFromUrl("maps/hall%201.pdf"));
        assertEquals("15 March", Utils.formatToDDmmmm("2016-03-15T00:00:00"));
        // A date not in the ISO form gives an empty string.
        assertEquals("", Utils.formatToDDmmmm("15/03/2016"));
        // A write failure on the output stream reaches the caller as an IOException.
        assertThrows(IOException.class, () -> Utils.CopyStream(new ByteArrayInputStream(new byte[2048]), new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("full");
            }
        }));
    }

    @Test
    public void splashReadsTheFairsFromAssets() throws Exception {
        SplashScreenActivity_ splash = Robolectric.buildActivity(SplashScreenActivity_.class).create().get();
        // The first fair in the asset array has the code MCE.
        assertEquals("MCE", new org.json.JSONArray(splash.loadJSONFromAsset()).getJSONObject(0).getString("CdaManifestazione"));
    }
}
