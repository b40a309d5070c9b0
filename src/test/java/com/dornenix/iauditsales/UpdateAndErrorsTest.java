/*
 * Covers the store-version check that runs when MainActivity opens, and the error texts shown for
 * failed requests. The check runs as an AsyncTask. To prove that no dialog appears, the tests wait
 * for the pool's completed-task count to pass its value from before sign-in, then idle the main
 * looper so any result is delivered. The store version on the test server, or the static store URL
 * in ForceUpdateAsync, is set before the screen opens. fetchErrorMessage is checked with and
 * without an active network.
 */
package com.dornenix.iauditsales;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dornenix.iauditsales.activities.MainActivity;
import com.dornenix.iauditsales.common.Global_Methods;
import com.dornenix.iauditsales.update.ForceUpdateAsync;

import org.junit.Test;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateAndErrorsTest extends AppTestBase {
    private static final String PACKAGE = "com.dornenix.iauditsales";

    @Test
    public void newerStoreVersionShowsUpdateDialogOpeningTheStore() {
        // Store version 2.0 against the app's own version must show an update dialog that cannot
        // be cancelled.
        server.setStoreVersion("2.0");
        signedInMain();
        waitFor(() -> latestDialog() instanceof AlertDialog && latestDialog().isShowing());
        AlertDialog update = (AlertDialog) latestDialog();
        assertFalse(shadowOf(update).isCancelable());

        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] store = new Intent[1];
        // The one-slot array lets the lambda keep the started intent, since a lambda cannot assign
        // to a local variable.
        waitFor(() -> (store[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, store[0].getAction());
        assertEquals(server.baseUrl() + "store/apps/details?id=" + PACKAGE, store[0].getDataString());
    }

    @Test
    public void sameStoreVersionShowsNoDialog() {
        server.setStoreVersion("1.0");
        long checksBefore = checksDone();
        signedInMain();
        awaitUpdateCheck(checksBefore);
        assertFalse(latestDialog() instanceof AlertDialog);
    }

    @Test
    public void unreachableStoreShowsNoDialogAndScreenWorks() throws Exception {
        // STORE_URL is a static field, so this sends the check to an unreachable host. The
        // customer search must still work afterwards, with "Meh" matching one customer.
        ForceUpdateAsync.STORE_URL = deadUrl() + "store/apps/details?id=";
        long checksBefore = checksDone();
        MainActivity main = signedInMain();
        awaitUpdateCheck(checksBefore);
        assertFalse(latestDialog() instanceof AlertDialog);

        main.findViewById(R.id.customer_name).performClick();
        Dialog search = latestDialog();
        assertTrue(search.isShowing());
        type((EditText) search.findViewById(R.id.customer_name_search), "Meh");
        RecyclerView rows = search.findViewById(R.id.cust_name_recyclerView);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
    }

    @Test
    public void fetchErrorMessageNamesTheCause() {
        // A timeout maps to the timeout text and any other IOException to the unknown-error text.
        assertEquals(app.getString(R.string.error_msg_timeout),
                Global_Methods.fetchErrorMessage(new SocketTimeoutException(), app));
        assertEquals(app.getString(R.string.error_msg_unknown),
                Global_Methods.fetchErrorMessage(new IOException("refused"), app));
        assertEquals("The server took too long to respond", app.getString(R.string.error_msg_timeout));
        assertEquals("Something went wrong. Please try again.", app.getString(R.string.error_msg_unknown));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network both exceptions give the no-internet text, so the network state
        // is checked before the exception type.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("No internet connection", Global_Methods.fetchErrorMessage(new SocketTimeoutException(), app));
        assertEquals(app.getString(R.string.error_msg_no_internet),
                Global_Methods.fetchErrorMessage(new IOException("refused"), app));
    }

    /** Background tasks AsyncTask has finished so far; ForceUpdateAsync runs as one of them. */
    private static long checksDone() {
        // AsyncTask's pool is a ThreadPoolExecutor, and its completed count only grows, so
        // comparing it with an earlier reading shows that some task has finished.
        return ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getCompletedTaskCount();
    }

    private static void awaitUpdateCheck(long before) {
        // Any further completed task ends the wait. Idling then runs what that task posted to the
        // main thread, such as a dialog, before the test asserts.
        waitFor(() -> checksDone() > before);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
