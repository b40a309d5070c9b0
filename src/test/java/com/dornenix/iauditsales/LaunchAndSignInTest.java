/*
 * Drives the app from a cold launch through sign-in, password recovery and sign-out under
 * Robolectric, against the test server that the base class provides. Each test starts at
 * SplashScreen. Without a saved login it fetches the company and session lists, and with one it
 * fetches home data. It then opens the next screen, and follow returns that started activity so
 * the test can act on it. Results are checked on screen and in the static Common lists and the
 * ShareUtils preferences, which hold the state the screens share. Helpers at the end search
 * dialogs, pick a company through its filtered list and build Datamodel rows.
 */
package com.dornenix.iauditsales;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dornenix.iauditsales.activities.ForgotPasswordActivity;
import com.dornenix.iauditsales.activities.LoginActivity;
import com.dornenix.iauditsales.activities.MainActivity;
import com.dornenix.iauditsales.activities.SplashScreen;
import com.dornenix.iauditsales.common.Common;
import com.dornenix.iauditsales.common.ShareUtils;
import com.dornenix.iauditsales.datamodels.Datamodel;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchAndSignInTest extends AppTestBase {

    @Test
    public void launchWithoutProfileFetchesListsAndOpensLogin() {
        // With no saved login flag, the splash screen fills both Common lists and then opens
        // LoginActivity.
        Robolectric.buildActivity(SplashScreen.class).setup();
        follow(LoginActivity.class);
        // names(..., true) reads company names and names(..., false) reads years, so each list is
        // compared as plain strings in the order it holds them.
        assertEquals(Arrays.asList("Dornenix Traders", "Sunrise Retail"), names(Common.company_arraylist, true));
        assertEquals(Arrays.asList("2025-2026", "2026-2027"), names(Common.session_arrayList, false));
    }

    @Test
    public void launchWithProfileFetchesHomeDataAndOpensMain() {
        // signedInMain leaves a MainActivity running with a saved profile, and the home-data fetch
        // on the way fills the branch list and stores the next invoice number.
        signedInMain();
        assertEquals(2, Common.branch_arraylist.size());
        assertEquals("Pune Main", Common.branch_arraylist.get(0).getBranchName());
        assertEquals("Mumbai Andheri", Common.branch_arraylist.get(1).getBranchName());
        assertEquals("1001", prefs().getStringData("invoice_no"));
    }

    @Test
    public void launchWithServerDownShowsRetryWhichTriesAgain() throws Exception {
        // With the API pointed at deadUrl the launch request fails, so the splash screen must hide
        // its loader, show retry and the unknown-error toast, and start nothing.
        pointAt(deadUrl());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        View retry = splash.findViewById(R.id.btn_retry);
        // The reply arrives asynchronously, so the test waits for the button instead of checking
        // it at once.
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, splash.findViewById(R.id.loader).getVisibility());
        assertEquals(app.getString(R.string.error_msg_unknown), toast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // An HTTP error status answers with no body.
        pointAt(server.baseUrl() + "missing/");
        // A second failure, this time an HTTP error status, must leave the retry button showing
        // rather than open a screen.
        retry.performClick();
        waitFor(() -> retry.getVisibility() == View.VISIBLE);

        // Restoring the real base URL lets the third attempt succeed and go on to login with both
        // companies loaded.
        pointAt(server.baseUrl());
        retry.performClick();
        follow(LoginActivity.class);
        assertEquals(2, Common.company_arraylist.size());
    }

    @Test
    public void launchWithAnUnknownMemberShowsRetry() {
        // A saved login for member 99, which the server does not know, makes the home-data fetch
        // fail, so retry shows instead of MainActivity.
        prefs().saveString("is_login", "TRUE");
        prefs().saveString("memberid", "99");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitFor(() -> splash.findViewById(R.id.btn_retry).getVisibility() == View.VISIBLE);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void signInSavesProfileAndOpensMain() {
        LoginActivity login = launchLogin();
        pickCompany(login, "dorn", "Dornenix Traders");

        // Position 0 of the session spinner is the "Select Session" prompt, so position 2 is the
        // second year, 2026-2027, which is the value checked in preferences below.
        chooseSession(login, 2);
        type(login.findViewById(R.id.userName), "ravi@example.com");
        type(login.findViewById(R.id.userPass), "ravi123");
        login.findViewById(R.id.btnLogin).performClick();
        follow(MainActivity.class);

        // On success the profile the server returns for these credentials is written to
        // preferences, including member 11, the chosen session and the next invoice number.
        ShareUtils p = prefs();
        assertEquals("TRUE", p.getStringData("is_login"));
        assertEquals("11", p.getStringData("memberid"));
        assertEquals("Ravi Kumar", p.getStringData("user_name"));
        assertEquals("2026-2027", p.getStringData("session"));
        assertEquals("Maharashtra", p.getStringData("state"));
        assertEquals("1001", p.getStringData("invoice_no"));
    }

    @Test
    public void signInMistakesShowTheirWarnings() {
        // Each press stops at the first missing field in the order company, session, email or
        // mobile, then password, so filling them in one at a time walks through all four warnings.
        LoginActivity login = launchLogin();
        View submit = login.findViewById(R.id.btnLogin);
        submit.performClick();
        assertEquals("Please Select Company", toast());

        pickCompany(login, "sun", "Sunrise Retail");
        submit.performClick();
        assertEquals("Please Select Session", toast());

        chooseSession(login, 1);
        submit.performClick();
        assertEquals("Please Enter Email or Mobile", toast());

        type(login.findViewById(R.id.userName), "sneha@example.com");
        submit.performClick();
        assertEquals("Please Enter Password", toast());

        type(login.findViewById(R.id.userPass), "wrong");
        submit.performClick();
        // Only this attempt reaches the server, so the test waits for its reply toast. The screen
        // stays open and is_login stays an empty string.
        waitFor(() -> "Invalid username or password".equals(toast()));
        assertFalse(login.isFinishing());
        assertEquals("", prefs().getStringData("is_login"));
    }

    @Test
    public void sessionListDropsRepeatedYears() {
        // The lists are set straight on Common so a LoginActivity built without the splash screen
        // reads them. Two sessions share the year 2025-2026 under ids 1 and 5.
        Common.company_arraylist = new ArrayList<>(Arrays.asList(company("1", "Dornenix Traders")));
        Common.session_arrayList = new ArrayList<>(Arrays.asList(
                session("1", "2025-2026"), session("5", "2025-2026"), session("2", "2026-2027")));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Spinner sessions = login.findViewById(R.id.selectSession);
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < sessions.getAdapter().getCount(); i++) {
            shown.add(sessions.getAdapter().getItem(i));
        }
        // Three sessions give three entries: the prompt, then each distinct year once, in
        // first-seen order.
        assertEquals(Arrays.asList("Select Session", "2025-2026", "2026-2027"), shown);
    }

    @Test
    public void forgotPasswordReportsServerMessages() {
        LoginActivity login = launchLogin();
        login.findViewById(R.id.forgotPass).performClick();
        ForgotPasswordActivity forgot = follow(ForgotPasswordActivity.class);
        pickCompany(forgot, "dornenix", "Dornenix Traders");
        View submit = forgot.findViewById(R.id.btnLogin);

        // An unregistered number gets the server's error toast and the screen stays open, while a
        // registered one gets the success toast and the screen finishes.
        type(forgot.findViewById(R.id.userName), "9000000000");
        submit.performClick();
        waitFor(() -> "No user registered with this mobile or email".equals(toast()));
        assertFalse(forgot.isFinishing());

        type(forgot.findViewById(R.id.userName), "9876543210");
        submit.performClick();
        waitFor(() -> "Password sent to your registered mobile/email".equals(toast()));
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void profileShowsUserAndSignOutAsksFirst() {
        MainActivity main = signedInMain();
        main.findViewById(R.id.user_profile).performClick();
        Dialog profile = latestDialog();
        assertTrue(profile.isShowing());
        // The profile dialog shows the saved name and "Session " followed by the saved year.
        assertEquals("Ravi Kumar", ((TextView) profile.findViewById(R.id.userName)).getText().toString());
        assertEquals("Session 2026-2027", ((TextView) profile.findViewById(R.id.userSession)).getText().toString());

        profile.findViewById(R.id.sign_out).performClick();
        AlertDialog ask = (AlertDialog) latestDialog();
        // Declining through the negative button must keep the login flag and start no activity.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !ask.isShowing());
        assertEquals("TRUE", prefs().getStringData("is_login"));
        assertNull(shadowOf(app).getNextStartedActivity());

        profile.findViewById(R.id.sign_out).performClick();
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        follow(SplashScreen.class);
        assertEquals("", prefs().getStringData("is_login"));
        assertEquals("", prefs().getStringData("memberid"));
        assertEquals("", prefs().getStringData("session"));
        follow(LoginActivity.class);
    }

    private LoginActivity launchLogin() {
        // A fresh launch has no profile, so the splash screen ends at LoginActivity, which is
        // returned.
        Robolectric.buildActivity(SplashScreen.class).setup();
        return follow(LoginActivity.class);
    }

    /** Opens the company picker, types into its search box and taps the one row left. */
    private static void pickCompany(Activity screen, String query, String name) {
        screen.findViewById(R.id.selectCompany).performClick();
        Dialog picker = latestDialog();
        type(find(picker, EditText.class), query);
        ListView rows = find(picker, ListView.class);
        // The query must match exactly one company. Rows hold the plain name strings.
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(name, rows.getAdapter().getItem(0));
        // performItemClick with a null view still fires the list's item listener for row 0. The
        // picker must close and the field must show the name.
        rows.performItemClick(null, 0, 0);
        assertFalse(picker.isShowing());
        assertEquals(name, text(screen, R.id.selectCompany));
    }

    private static void chooseSession(Activity screen, int position) {
        Spinner spinner = screen.findViewById(R.id.selectSession);
        spinner.setSelection(position);
        // The spinner's selection listener may run as a posted task, so idling the main looper
        // delivers it before the test moves on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShareUtils prefs() {
        // Built on the application context, so assertions read the values the screens saved.
        return new ShareUtils(app);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static <T extends View> T find(Dialog dialog, Class<T> type) {
        // A dialog's views are searched from its window's decor view down.
        return find(dialog.getWindow().getDecorView(), type);
    }

    /**
     * Depth-first and pre-order: the view itself comes first, then children in index order, and
     * the first match wins. Returns null when nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The companies flag chooses which field is read from each row.
     */
    private static List<String> names(List<Datamodel> rows, boolean companies) {
        List<String> out = new ArrayList<>();
        for (Datamodel row : rows) {
            out.add(companies ? row.getCompanyName() : row.getYear());
        }
        return out;
    }

    private static Datamodel company(String id, String name) {
        // Only the company id and name are set, and every other field keeps the Datamodel default.
        Datamodel d = new Datamodel();
        d.setCoId(id);
        d.setCompanyName(name);
        return d;
    }

    private static Datamodel session(String id, String year) {
        // Only the year id and year text are set, enough for the session spinner.
        Datamodel d = new Datamodel();
        d.setYearid(id);
        d.setYear(year);
        return d;
    }
}
