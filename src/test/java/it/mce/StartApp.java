package it.mce;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import backend.BackendServer;

import it.mce.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, as the README gives it: the backend stand-in on this machine, then the
 * launcher activity under Robolectric; prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer backend = AppDriver.startBackend();
        try {
            final MainActivity main = AppDriver.startApp();
            final ListView news = (ListView) main.findViewById(R.id.newsList);
            // Either outcome ends the wait: an adapter when the feed loaded, the empty text when
            // it failed; the output below branches the same way.
            AppDriver.waitFor(() -> news.getAdapter() != null
                    || main.findViewById(R.id.emptyTextView).getVisibility() == View.VISIBLE);

            StringBuilder out = new StringBuilder("\n=== MCE: main screen ===\nTabs:");
            TabWidget tabs = main.mTabHost.getTabWidget();
            for (int i = 0; i < tabs.getChildCount(); i++) {
                TextView tab = (TextView) tabs.getChildAt(i).findViewById(R.id.textView);
                // The current tab is wrapped in brackets, for example "[Home]" at start.
                out.append("  ").append(i == main.mTabHost.getCurrentTab() ? "[" + tab.getText() + "]" : tab.getText());
            }
            out.append("\nHome links:");
            for (int id : new int[]{R.id.text_mce_2016, R.id.text_espositori, R.id.text_eventi, R.id.text_convegni,
                    R.id.text_my_mce, R.id.text_visitarci}) {
                out.append("  ").append(((TextView) main.findViewById(id)).getText());
            }
            out.append("\nNews:\n");
            // A null adapter means the wait ended on the empty text.
            if (news.getAdapter() == null) {
                out.append("  ").append(((TextView) main.findViewById(R.id.emptyTextView)).getText()).append('\n');
            } else {
                for (int i = 0; i < news.getAdapter().getCount(); i++) {
                    // Rows are built from the adapter without a convert view, the same way
                    // MainScreenTest reads them.
                    View row = news.getAdapter().getView(i, null, (ViewGroup) news);
                    out.append("  ").append(((TextView) row.findViewById(R.id.dataPost)).getText()).append(" | ")
                            .append(((TextView) row.findViewById(R.id.messaggioPost)).getText()).append('\n');
                }
            }
            System.out.println(out);
        } finally {
            backend.stop();
        }
    }
}
