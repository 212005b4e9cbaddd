/*
 * Runs the main screen as five tabs in a FragmentTabHost, each with an icon-and-label indicator
 * inflated from one tab layout. When the tab changes, every label is reset to white, the current
 * one turns orange and the fragment back stack is emptied. setPadiglioneMapFragment pushes a hall
 * map fragment over the tab content and keeps it as the stand listener. onLinkClicked and
 * setMainFragment switch tabs by index. onResume highlights the current label again and sends an
 * asynchronous Graph API request.
 */
package it.mce.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import it.mce.R;
import it.mce.fragment.FragmentEspositori;
import it.mce.fragment.FragmentHome;
import it.mce.fragment.FragmentInfo;
import it.mce.fragment.FragmentMyMce;
import it.mce.fragment.MappaMainFragment_;
import it.mce.fragment.MappaPadiglioneFragment;
import it.mce.fragment.MappaPadiglioneFragment_;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Implementing LinkClickListener lets FragmentHome switch tabs by index through onLinkClicked.
 */
public class MainActivity extends FragmentActivity implements FragmentHome.LinkClickListener {


    private FrameLayout frameLayout;
    private TabWidget tabWidget;
    public FragmentTabHost mTabHost;
    /**
     * Null until setPadiglioneMapFragment runs, then the most recently pushed hall map fragment,
     * which must therefore implement SetListaInMappaPadigioneListener.
     */
    public SetListaInMappaPadigioneListener listener;
    public static final String TAG = MainActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // init tabwidget
        tabWidget = (TabWidget)findViewById(android.R.id.tabs);
        tabWidget.setStripEnabled(true); // abilitiamo il segno sotto tab

        // init tabhost
        mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
        // setup must come before any addTab; R.id.realtabcontent holds both the tab fragments and
        // the map fragments pushed later.
        mTabHost.setup(this, getSupportFragmentManager(),R.id.realtabcontent);

        // The order of these calls fixes the tab indices used by setCurrentTab: home 0, espositori
        // 1, mappa 2, myMce 3, info 4. Each indicator key must match a string checked in
        // getTabIndicator, e.g. lower-case "mymce".
        mTabHost.addTab(mTabHost.newTabSpec("home").setIndicator(getTabIndicator("home")),FragmentHome.class,null);
        mTabHost.addTab(mTabHost.newTabSpec("espositori").setIndicator(getTabIndicator("espositori")), FragmentEspositori.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("mappa").setIndicator(getTabIndicator("mappa")),MappaMainFragment_.class,null);
        mTabHost.addTab(mTabHost.newTabSpec("myMce").setIndicator(getTabIndicator("mymce")), FragmentMyMce.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("info").setIndicator(getTabIndicator("info")), FragmentInfo.class, null);

        // The listener is registered after the tabs are added, so it does not run for the tab made
        // current by the first addTab; onResume colours that one.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                // Every indicator is reset first, and each must contain R.id.textView, which the
                // tab layout inflated in getTabIndicator provides, or the cast result is null.
                for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++)
                {
                    mTabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
                    TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.textView); //Unselected Tabs
                    tv.setTextColor(Color.parseColor("#ffffff"));
                }

                mTabHost.getTabWidget().getChildAt(mTabHost.getCurrentTab())
                        .setBackgroundColor(Color.TRANSPARENT);


                // Once the current label is orange, the back stack is popped inclusively, so hall
                // maps pushed by setPadiglioneMapFragment do not stay over the newly chosen tab.
                TextView tv = (TextView) mTabHost.getCurrentTabView().findViewById(R.id.textView);
                tv.setTextColor(getResources().getColor(R.color.orangeMCE)); //Selected Tab


                // svuotiamo il back stack al cambio di tab
                getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

            }
        }
        );

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        // The default handling pops a back stack entry such as the hall map first, and finishes
        // the activity only when the stack is empty.
        super.onBackPressed();
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Runs on every resume, including the first, which the tab change listener misses.
        TextView tv = (TextView)mTabHost.getCurrentTabView().findViewById(R.id.textView);
        tv.setTextColor(getResources().getColor(R.color.orangeMCE)); //Selected Tab

        // richiesta dei post della pagina MCE
        String app_id = "YOUR_FACEBOOK_APP_ID";
        String app_secret = "YOUR_FACEBOOK_APP_SECRET";
        // The two strings are joined with "|" and sent as the access_token parameter; the request
        // is repeated on each resume, and its callback leaves the response unused.
        String token = app_id + "|" + app_secret;
        Bundle bundle = new Bundle();
        bundle.putString("access_token", token);
        new GraphRequest(null, "/MCEMostraConvegnoExpocomfort/posts", bundle, HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                    }
                }).executeAsync();

    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    /**
     * Inflating with a null root gives the view no parent layout params; an unknown key leaves the
     * layout's default image and text.
     */
    private View getTabIndicator(String indicator)
    {
        View view = LayoutInflater.from(this).inflate(R.layout.tab, null);
        ImageView imgTab = (ImageView)view.findViewById(R.id.imageView);
        TextView  txt = (TextView)view.findViewById(R.id.textView);

        if(indicator.equals("home"))
        {
            imgTab.setImageResource(R.drawable.icohome);
            txt.setText(R.string.tab_text_home);
        }
        else if(indicator.equals("espositori"))
        {
            imgTab.setImageResource(R.drawable.icoespositori);
            txt.setText(R.string.tab_text_espositori);
        }
        else if(indicator.equals("mappa"))
        {
            imgTab.setImageResource(R.drawable.icomappa);
            txt.setText(R.string.tab_text_mappa);
        }
        else if(indicator.equals("mymce"))
        {
            imgTab.setImageResource(R.drawable.icomymce);
            txt.setText(R.string.tab_text_mymce);
        }
        else if(indicator.equals("info"))
        {
            imgTab.setImageResource(R.drawable.icoinfo);
            txt.setText(R.string.tab_text_info);
        }

        return view;
    }

    @Override
    public void onLinkClicked(int tabNumber) {


        // tabNumber is an index in the order the tabs were added in onCreate, so 0 is home.
        mTabHost.setCurrentTab(tabNumber);
    }


    public interface SetListaInMappaPadigioneListener {
        public void onStandClicked(String codice_padiglione, String codice_stand);
    }



    public void setPadiglioneMapFragment(String codice_padiglione){
        setPadiglioneMapFragment(codice_padiglione, null);
    }

    /**
     * codice_stand is null when the one-argument overload is used. The fragment is added rather
     * than replaced, so the tab fragment stays underneath, and the entry is removed by back or by
     * a tab change.
     */
    public void setPadiglioneMapFragment(String codice_padiglione, String codice_stand ) {


        Bundle bundle = new Bundle();
        bundle.putString("codice_padiglione",codice_padiglione);
        bundle.putString("codice_stand",codice_stand);

        Log.i(TAG,"setEspositoreDetailFragment " + codice_padiglione);

        MappaPadiglioneFragment mappaPadiglioneFragment = new MappaPadiglioneFragment_();
        listener = mappaPadiglioneFragment;
        mappaPadiglioneFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.realtabcontent, mappaPadiglioneFragment).addToBackStack("mappaPadiglioneFragment").commit();


    }

    public void setMainFragment() {

        // Index 0 is the home tab added first in onCreate; changing tabs also clears the back
        // stack.
        mTabHost.setCurrentTab(0); //torniamo al primo fragment della lista
    }



}
