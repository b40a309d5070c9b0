package com.dornenix.iauditsales;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornenix.iauditsales.activities.MainActivity;
import com.dornenix.iauditsales.activities.SplashScreen;
import com.dornenix.iauditsales.common.Common;
import com.dornenix.iauditsales.common.ShareUtils;
import com.dornenix.iauditsales.update.ForceUpdateAsync;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import backend.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend replacement of stubs/, started on a free
 * port for each test with a fresh copy of its seed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected AppServer server;
    protected Application app;
    protected ActivityController<? extends Activity> controller;

    @Before
    public void startBackend() throws Exception {
        server = AppServer.start(0, Common.API_KEY, "1.0");
        pointAt(server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        Common.isChange = "FALSE";
        Common.isCustomerChange = "FALSE";
        Common.company_arraylist = new ArrayList<>();
        Common.session_arrayList = new ArrayList<>();
        Common.branch_arraylist = new ArrayList<>();
        Common.customer_data = null;
        Common.item_data = null;
        Common.sales_details = null;
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    protected static void pointAt(String baseUrl) {
        Common.BASE_URL = baseUrl;
        Common.USER_IMG_URL = baseUrl + "iaudit/upload/company_image/";
        Common.INVOICE_URL = baseUrl + "i_audit/account/sales_invoice_bill.php?sales_id=";
        ForceUpdateAsync.STORE_URL = baseUrl + "store/apps/details?id=";
    }

    /** An address where nothing listens. */
    protected static String deadUrl() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    /** Runs the main looper until the condition holds, as callbacks arrive from the backend. */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Lets pending requests finish when nothing on screen tells that they have. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Waits for the app to start an activity of the given type and brings it up. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Class<T> type) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        controller = Robolectric.buildActivity(type, next[0]).setup();
        return (T) controller.get();
    }

    /** A member of company 1 signed in earlier: the app starts at SplashScreen and routes to MainActivity. */
    protected MainActivity signedInMain() {
        ShareUtils prefs = new ShareUtils(app);
        prefs.saveString("is_login", "TRUE");
        prefs.saveString("user_id", "1");
        prefs.saveString("user_name", "Ravi Kumar");
        prefs.saveString("memberid", "11");
        prefs.saveString("session", "2026-2027");
        prefs.saveString("state", "Maharashtra");
        prefs.saveString("photo", "user.png");
        Robolectric.buildActivity(SplashScreen.class).setup();
        return follow(MainActivity.class);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static void type(TextView view, String text) {
        view.requestFocus();
        view.setText(text);
    }

    /**
     * Types into an autocomplete field, waits for new suggestions and taps the one at position as
     * the dropdown does: its text replaces the typed text, then the item listener runs.
     */
    protected static void pick(AutoCompleteTextView view, String text, int position) {
        Object old = view.getAdapter();
        type(view, text);
        waitFor(() -> view.getAdapter() != old && view.getAdapter().getCount() > position);
        view.setText(view.getAdapter().getItem(position).toString());
        view.getOnItemClickListener().onItemClick(null, null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps row position of a list once the list holds it. */
    protected static void tapRow(RecyclerView list, int position) {
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
