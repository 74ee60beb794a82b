/*
 * Drives MainActivity in Robolectric through its main paths: sending a code and number loads a
 * chat link in the WebView, the country picker fills the code, the drawer shares or opens store
 * links, and back presses and repeated starts raise the exit and rate dialogs. Each test gets its
 * own activity from the controller field, already created, started and resumed. Helpers act on the
 * views as a user would and then read what the shadows recorded: the last loaded URL, the next
 * started intent or the newest dialog. Pending main-looper work runs before an intent is read, so
 * that starts posted to the looper are seen too.
 */
package com.sysatro.openchatforwhatup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.sysatro.openchatforwhatup";
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();

    private void send(String code, String mobile) {
        activity.codeInput.setText(code);
        activity.mobileInput.setText(mobile);
        activity.findViewById(R.id.button).performClick();
    }

    private String lastUrl() {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    private Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so each call yields the next one,
        // or null once none are left.
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    /**
     * The dialogs are built with the support library's AlertDialog, whose getButton reaches the
     * buttons; a framework AlertDialog would fail this cast.
     */
    private void click(Dialog dialog, int button) {
        ((android.support.v7.app.AlertDialog) dialog).getButton(button).performClick();
    }

    @Test
    public void startShowsToolbarAndBanner() {
        assertEquals("Open Chat", activity.getSupportActionBar().getTitle());
        assertTrue(((ViewGroup) activity.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void sendLoadsChatAndHandsNavigationToOtherApps() {
        // The plus sign and every space are dropped: "+91 " and "98 765" join to 9198765.
        send("+91 ", "98 765");
        assertEquals("https://api.whatsapp.com/send?phone=9198765", lastUrl());
        assertTrue(activity.progressDialog.isShowing());

        // True means the WebView does not load the link itself; the activity starts a view intent
        // for it instead.
        assertTrue(shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, STORE));
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(STORE, view.getDataString());

        // From here on, a start that no app can handle throws, as it would on a device; nothing
        // handles whatsapp:, so the call must still return true and hide the progress without
        // throwing.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, "whatsapp://send?phone=9198765"));
        assertFalse(activity.progressDialog.isShowing());
    }

    @Test
    public void sendWithoutNetworkLoadsNothing() {
        // A null active network is how the activity sees that there is no connection; it must then
        // neither load nor show progress.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        send("91", "98765");
        assertNull(lastUrl());
        assertFalse(activity.progressDialog.isShowing());
    }

    @Test
    public void pauseDismissesProgress() {
        send("91", "98765");
        controller.pause();
        assertFalse(activity.progressDialog.isShowing());
    }

    /** Opens the picker, checks that its entries are sorted, and chooses the given one. */
    private String[] pick(boolean longPress, String entry) {
        TextView plus = activity.findViewById(R.id.txt_plus);
        // A click and a long press list the same countries in two formats, name first or code
        // first.
        if (longPress) plus.performLongClick(); else plus.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.title_chooseCountry), shadowOf(dialog).getTitle());
        String[] items = Arrays.stream(shadowOf(dialog).getItems()).map(CharSequence::toString).toArray(String[]::new);
        String[] sorted = items.clone();
        Arrays.sort(sorted);
        assertArrayEquals(sorted, items);
        // The entry must be one of the items; a missing one gives index -1.
        shadowOf(dialog).clickOnItem(Arrays.asList(items).indexOf(entry));
        // Either format ends as the bare code with a plus, never the country name.
        assertEquals("+91", activity.codeInput.getText().toString());
        return items;
    }

    @Test
    public void countryPickerFillsTheCode() {
        // The resource array, once sorted, is exactly the short-click list, so that list shows the
        // entries as stored and only reorders them.
        String[] countries = activity.getResources().getStringArray(R.array.countries_code);
        Arrays.sort(countries);
        activity.mobileInput.setText("98765 43210");
        assertArrayEquals(countries, pick(false, "India: +91"));
        assertEquals("98765 43210", activity.mobileInput.getText().toString());
        // Cleared so the long-press pick is seen to fill the code again rather than leave the old
        // value.
        activity.codeInput.setText("");
        assertEquals(countries.length, pick(true, "+91 : India").length);

        activity.findViewById(R.id.button).performClick();
        // "+91" and "98765 43210" send as 919876543210.
        assertEquals("https://api.whatsapp.com/send?phone=919876543210", lastUrl());
    }

    private String choose(int id) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // False opens the drawer at once, without animation, so selection starts from an open
        // drawer.
        drawer.openDrawer(GravityCompat.START, false);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertTrue(activity.onNavigationItemSelected(nav.getMenu().findItem(id)));
        // A second of looper time lets the drawer's close and any posted start run.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        drawer.computeScroll(); // the close animation's last step, which a drawn frame would take
        Intent started = nextStarted();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Share carries its text as an extra; the store links carry a URI.
        return id == R.id.nav_share ? started.getStringExtra(Intent.EXTRA_TEXT) : started.getDataString();
    }

    @Test
    public void drawerSharesAndOpensTheStore() {
        assertTrue(choose(R.id.nav_share).endsWith("\n" + STORE));
        // Without checkActivities every intent starts, so the market search link goes through.
        assertEquals("market://search?q=Example+Developer", choose(R.id.nav_moreapp));

        // From here, market: links cannot start, and the only handler is the browser below for
        // https, so moreapp has to fall back to the https store page.
        shadowOf(activity.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        IntentFilter https = new IntentFilter(Intent.ACTION_VIEW);
        https.addCategory(Intent.CATEGORY_DEFAULT);
        https.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, https);
        assertEquals(STORE, choose(R.id.nav_moreapp));
    }

    @Test
    public void backAsksToRateOrExit() {
        activity.onBackPressed();
        click(ShadowDialog.getLatestDialog(), Dialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.sysatro.openchatforwhatup", nextStarted().getDataString());
        // Rating leaves the app open.
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        click(ShadowDialog.getLatestDialog(), Dialog.BUTTON_NEGATIVE);
        // The looper runs before the check, so a finish posted by the button counts too.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** Starts the app once more and hands back the dialog that this start showed, if any. */
    private Dialog startAgain() {
        // Dialogs are compared by identity: if the newest is still the old one, the new start
        // showed none.
        Dialog before = ShadowDialog.getLatestDialog();
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog after = ShadowDialog.getLatestDialog();
        return after == before ? null : after;
    }

    private void installedDaysAgo(int days) {
        // RateThisApp reads firstInstallTime from the package manager, so this ages the install
        // for the starts that follow.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days);
    }

    @Test
    public void ratePromptShowsOnceDue() {
        installedDaysAgo(4);
        // The field's activity was start 1, so starts 2 to 4 stay below the count and show
        // nothing.
        for (int start = 2; start <= 4; start++) assertNull(startAgain());
        // The fifth start, four days after install, is the first one due.
        Dialog prompt = startAgain();
        assertEquals(activity.getString(R.string.my_own_title), ((TextView) prompt.findViewById(R.id.alertTitle)).getText().toString());
        // Rate now marks the prompt answered, so the sixth start shows nothing.
        click(prompt, Dialog.BUTTON_POSITIVE);
        assertEquals(STORE, nextStarted().getDataString());
        assertNull(startAgain());
    }

    @Test
    public void ratePromptWaitsForTheInstallAge() {
        installedDaysAgo(1);
        // The fifth start is reached, as in the test above, but one day is under the required age,
        // so no prompt appears.
        for (int start = 2; start <= 5; start++) assertNull(startAgain());
    }
}
