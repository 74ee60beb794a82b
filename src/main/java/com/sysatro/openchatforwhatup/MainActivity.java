/*
 * Lets the user enter a country code and mobile number and opens a chat link for that number, with
 * ads, a navigation drawer and rating prompts around it. onCreate looks up the views, starts the
 * banner and interstitial ads, wires the drawer and configures the rating library. The send button
 * re-reads connectivity and loads the link in the embedded WebView, whose client hands every
 * navigation to an external app. The country picker dialog fills the code field through
 * fillFields. progressDialog is shared state: it is shown when a send starts and closed in onPause
 * or when no app can open the URL. Back presses show a rate/exit dialog instead of leaving
 * directly.
 */
package com.sysatro.openchatforwhatup;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kobakei.ratethisapp.RateThisApp;

import java.util.TreeSet;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * These view fields stay null until onCreate assigns them, so every click handler and
     * fillFields depend on onCreate having run first.
     */
    WebView webView;
    EditText mobileInput, codeInput;
    Button sendButton;
    /**
     * Shown when a send starts loading. It is closed in onPause, which runs when the external app
     * comes to the front, or by the WebView client when no app handles the URL.
     */
    ProgressDialog progressDialog;
    TextView infoText;
    private InterstitialAd interstitialAd;
    private AdView bannerAd;
    private FirebaseAnalytics analytics;



    /**
     * A non-static inner class, so it can call the activity's startActivity and reach
     * progressDialog. A new instance is installed on every send.
     */
    private class UrlOpeningWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Every URL the WebView tries to navigate to is handed to whatever app handles
            // ACTION_VIEW. Returning true stops the WebView from loading it itself. When no app
            // handles it, nothing opens and the loading dialog is closed.
            try {
                startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                progressDialog.dismiss();
            }
            return true;
        }
    }

    /**
     * Returning true consumes the long press, so a normal click does not fire after it as well.
     */
    class PlusLongClickListener implements View.OnLongClickListener {
        public boolean onLongClick(View view) {
            button_longClick(view);
            return true;
        }
    }

    //Function to autofill the coutrycode
    public void fillFields (String countryCode, String mobile) {
        // A null argument leaves that field untouched. The country picker passes null for the
        // number, so only the code changes.
        if (countryCode != null) {
            codeInput.setText("");
            codeInput.append(countryCode);
        }
        if (mobile != null) {
            mobileInput.setText("");
            mobileInput.append(mobile);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Share sends plain text containing the store link for this package. More apps opens a
        // store search and falls back to a web page when no app handles market URIs.
        int id = item.getItemId();

        if (id == R.id.nav_share) {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_TEXT, "Open In whatsapp is free app you can use anywhere any place : " + "\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(i);
        } else if (id == R.id.nav_moreapp) {

            String applicationPackageName = this.getPackageName();
            try {
                // Check if Google Play Store is present.
                this.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://search?q=" + "Example+Developer")));
            } catch (ActivityNotFoundException anfe) {
                // load web page instead
                this.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/" +
                                "apps/details?id=" + applicationPackageName)));
            }

        }


            // The drawer closes and true is returned for every item, including ids that match
            // neither branch.
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    //Method to handle the button clicks
    public void button_click (View v) {
        // Only the plus view is handled; a short press lists the entries as stored, while a long
        // press lists them reversed.
        switch (v.getId()) {
            case R.id.txt_plus:
                showCountryPicker(false);
                break;
        }
    }
    public void button_longClick (View v) {
        switch (v.getId()) {
            case R.id.txt_plus:
                showCountryPicker(true);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so Back alone never closes the activity. Only the
        // Exit button finishes it, and dismissing the dialog leaves the activity open.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(MainActivity.this);
        builder.setTitle(R.string.app_name);
        builder.setIcon(R.mipmap.ic_launcher);

        builder.setMessage("Would you liked our app ? Could you please rate us ?");
        builder.setPositiveButton("RATE US", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent viewIntent =
                        new Intent("android.intent.action.VIEW",
                                Uri.parse("market://details?id=" + getPackageName()));
                viewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                try
                {
                    startActivity(viewIntent);
                } catch (ActivityNotFoundException e)
                {
                    // Runs only when no app handles the market URI; the same details page is then
                    // opened as a web URL.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));

                }
            }
        });
        builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wrapped in a one-element array because the anonymous click listener can only capture
        // effectively final locals. The array still lets each click replace the stored network
        // info.
        final NetworkInfo[] activeNetwork = new NetworkInfo[]{connectivityManager.getActiveNetworkInfo()};


        analytics = FirebaseAnalytics.getInstance(this);

        bannerAd = new AdView(MainActivity.this, "YOUR_BANNER_PLACEMENT_ID", AdSize.c);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(bannerAd);

        // Set a listener for ad events.
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void c(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void b(Ad ad) {

            }
        });

        bannerAd.loadAd();

        interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void d(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void c(Ad ad) {
            }

            @Override
            public void e(Ad ad) {
            }

            @Override
            public void b(Ad ad) {
            }


            // The interstitial is shown as soon as it finishes loading, so it appears once shortly
            // after each activity creation.
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd();
        PlusLongClickListener plusLongClickListener = new PlusLongClickListener();
        // Only the long press is wired here; short presses on the same view go to button_click.
        findViewById(R.id.txt_plus).setOnLongClickListener(plusLongClickListener);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // The rating library is configured before onStart runs. onStart then records the launch
        // and shows the dialog only when the library's conditions are met.
        RateThisApp.Config config = new RateThisApp.Config(3, 5);
        config.setTitle(R.string.my_own_title);
        config.setMessage(R.string.my_own_message);
        config.setUrl("https://play.google.com/store/apps/details?id="+this.getPackageName());
        RateThisApp.init(config);

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        sendButton = (Button)findViewById(R.id.button);
        webView = (WebView)findViewById(R.id.myWebView);
        mobileInput = (EditText)  findViewById(R.id.mobile);
        codeInput = (EditText) findViewById(R.id.code);
        infoText = (TextView) findViewById(R.id.textView3);
        // Restricts the mobile field to a numeric keyboard.
        mobileInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        sendButton.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {

                                              // Connectivity is queried again on every click
                                              // rather than reusing the value from onCreate, so
                                              // changes since startup are seen.
                                              activeNetwork[0] = connectivityManager.getActiveNetworkInfo();
                                              webView.setWebViewClient(new UrlOpeningWebViewClient());
                                              webView.getSettings().setJavaScriptEnabled(true);
                                              // Spaces and plus signs are stripped. For example, a
                                              // code of "+91 " becomes "91" and a mobile of "98765
                                              // 43210" becomes "9876543210", giving
                                              // phone=919876543210.
                                              String code = codeInput.getText().toString().replace(" ","").replace("+","");
                                              String mobile = mobileInput.getText().toString().replace(" ","");

                                              if (activeNetwork[0] != null && activeNetwork[0].isConnected()) {
                                                  // The page itself triggers navigation.
                                                  // UrlOpeningWebViewClient passes that navigation to
                                                  // an external app, and the progress dialog stays up
                                                  // until the activity pauses.
                                                  webView.loadUrl("https://api.whatsapp.com/send?phone="+code+mobile);
                                                  progressDialog.show();
                                              } else {
                                                  // Offline case: nothing is loaded. The snackbar's
                                                  // action has a null listener, so tapping "Action"
                                                  // only dismisses it.
                                                  View rootView = getWindow().getDecorView().getRootView();
                                                  rootView.setDrawingCacheEnabled(true);
                                                  rootView.setDrawingCacheEnabled(false);
                                                  Snackbar.make(rootView, "Network Not Available", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                                              }

                                          }
                                      }
        );
    }


    @Override
    protected void onDestroy() {
        // Both ads are created in onCreate; the null checks only matter if onCreate did not get
        // that far.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }

        if (bannerAd != null) {
            bannerAd.destroy();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing here keeps the loading dialog from still showing when the user returns from the
        // external app.
        progressDialog.dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        RateThisApp.onStart(this);
        RateThisApp.showRateDialogIfNeeded(this, R.style.MyAlertDialogStyle2);
    }

    //Shows a dialog to choose the country code
    public void showCountryPicker (boolean reverse) {
        // Each entry must contain ": ", because the reverse branch reads parts[1] and would throw
        // without it.
        String[] countries = getResources().getStringArray(R.array.countries_code);

        // A TreeSet sorts the entries alphabetically and drops duplicates. In reverse mode the
        // list is therefore ordered by code, e.g. "Name: +12" is stored as "+12 : Name".
        TreeSet<String> set = new TreeSet<String>();

        for (String s : countries) {
            if (reverse) {
                String[] parts = s.split(": ");
                set.add(parts[1] + " : " + parts[0]);
            } else {
                set.add(s);
            }
        }

        // Kept final so the click handler can map the tapped index back to the same sorted string.
        final String[] items = set.toArray(new String[0]);

        // Both orders reduce the chosen entry to '+' and digits. For example, "+12 : Name" and
        // "Name: +12" both yield "+12".
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_chooseCountry)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // Only the code ('+' and digits) of the chosen entry goes into the code
                        // field. Passing null for mobile leaves the number the user typed unchanged.
                        fillFields(items[item].replaceAll("[^+0-9]", ""),null);
                    }
                })
                .show();
    }
}
