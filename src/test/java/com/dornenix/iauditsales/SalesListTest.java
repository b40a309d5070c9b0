/*
 * Tests the paged sales list, its footer row, retries after failed pages and the print button's
 * invoice page. storeSales posts sale bills straight to the server through the Retrofit API, and
 * openList signs in, opens SalesListActivity and waits for the first page. RecyclerView binds rows
 * only after measure and layout, so the helpers lay the list out at a fixed 1080 by 600 before
 * reading rows or scrolling. Item counts and view types tell loaded rows apart from the footer.
 */
package com.dornenix.iauditsales;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornenix.iauditsales.activities.MainActivity;
import com.dornenix.iauditsales.activities.SalesListActivity;
import com.dornenix.iauditsales.activities.Web_View_Activity;
import com.dornenix.iauditsales.apis.Retrofit_Call;
import com.dornenix.iauditsales.common.Common;
import com.dornenix.iauditsales.common.Global_Methods;

import org.junit.Test;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sales list paging and the invoice view. */
public class SalesListTest extends AppTestBase {
    /**
     * View types the adapter reports. FOOTER is the load-more row at the end, which also carries
     * the error text and retry button.
     */
    private static final int ITEM = 0;
    private static final int FOOTER = 1;

    /** Stores sales 1..count for member 11 with invoice numbers 1001, 1002, ... */
    private static void storeSales(int count) throws Exception {
        for (int i = 1; i <= count; i++) {
            // Sale i gets invoice 1000+i and total 250*i, so i=3 gives invoice 1003 and 750.00.
            // Its single line has quantity i at MRP 250.
            String header = "[{\"memberid\":\"11\",\"invoice_no\":\"" + (1000 + i) + "\",\"invoice_date\":\"02-05-2026\","
                    + "\"invoice_to\":\"Anand Stores\",\"grand_total\":\"" + (250 * i) + ".00\"}]";
            String lines = "[{\"it_id\":\"1\",\"product_name\":\"Steel Water Bottle\",\"add_qty\":\"" + i + "\",\"mrp\":\"250\"}]";
            // The API key goes through Base64Encode before the call, and each insert must answer
            // "TRUE" or the test fails there.
            assertEquals("TRUE", Retrofit_Call.getApi().insertSaleBill(new Global_Methods().Base64Encode(Common.API_KEY),
                    Common.COMPANY_ID, header, lines).execute().body().getSuccess());
        }
    }

    private RecyclerView openList() {
        signedInMain().findViewById(R.id.btnShowList).performClick();
        RecyclerView list = follow(SalesListActivity.class).findViewById(R.id.recyclerView);
        // The first page loads asynchronously, so the list is returned only once it has rows.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    private static void layout(RecyclerView list) {
        // Exact measure specs give the list a real size without a window, so it lays out and binds
        // the rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
    }

    /** Scrolls the list to its last row, as a user's fling does. */
    private static void scrollToEnd(RecyclerView list) {
        layout(list);
        // The first layout gives the list a size for scrollToPosition to use, and the second
        // applies the scroll and binds the last rows, bringing the footer on screen.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(list);
    }

    private static View row(RecyclerView list, int position) {
        layout(list);
        // findViewHolderForAdapterPosition finds only laid-out rows, so the position must fit on
        // screen after layout.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void salesAreListedPageByPageAsTheListScrolls() throws Exception {
        storeSales(11);
        RecyclerView list = openList();
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // With eleven sales the first page holds ten, newest first (1011 at row 0), plus the
        // footer at position 10, so the count is 11.
        assertEquals(11, adapter.getItemCount());
        assertEquals(FOOTER, adapter.getItemViewType(10));
        assertEquals("1011", text(row(list, 0), R.id.invoice_no));
        assertEquals("Anand Stores", text(row(list, 0), R.id.party_name));

        // Without a scroll no further page may load, so the count stays at 11 after settling.
        settle();
        assertEquals(11, adapter.getItemCount());
        scrollToEnd(list);
        // Reaching the end loads the last sale, 1001, into position 10 and moves the footer to 11,
        // for a count of 12.
        waitFor(() -> adapter.getItemCount() == 12);
        assertEquals(ITEM, adapter.getItemViewType(10));
        assertEquals(FOOTER, adapter.getItemViewType(11));
        assertEquals("1001", text(row(list, 10), R.id.invoice_no));

        scrollToEnd(list);
        // The next page is empty, so the footer is removed, leaving 11 sale rows. Later scrolls
        // load nothing more.
        waitFor(() -> adapter.getItemCount() == 11);
        assertEquals(ITEM, adapter.getItemViewType(10));
        assertEquals("1001", text(row(list, 10), R.id.invoice_no));
        scrollToEnd(list);
        settle();
        assertEquals(11, adapter.getItemCount());
    }

    @Test
    public void failedPageShowsTheRetryFooterAndRetryLoadsIt() throws Exception {
        storeSales(11);
        RecyclerView list = openList();
        pointAt(deadUrl());
        scrollToEnd(list);
        // The failed page keeps the count at 11 and turns the footer at position 10 into the error
        // row.
        waitFor(() -> row(list, 10).findViewById(R.id.loadmore_errorlayout).getVisibility() == View.VISIBLE);
        assertEquals("Something went wrong. Please try again.", text(row(list, 10), R.id.loadmore_errortxt));
        assertEquals(11, list.getAdapter().getItemCount());

        pointAt(server.baseUrl());
        row(list, 10).findViewById(R.id.loadmore_retry).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("1001", text(row(list, 10), R.id.invoice_no));

        // An HTTP error status answers with no body.
        pointAt(server.baseUrl() + "missing/");
        scrollToEnd(list);
        waitFor(() -> row(list, 11).findViewById(R.id.loadmore_errorlayout).getVisibility() == View.VISIBLE);
        pointAt(server.baseUrl());
        row(list, 11).findViewById(R.id.loadmore_retry).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 11);
    }

    @Test
    public void firstPageWithAnHttpErrorClosesTheLoader() {
        MainActivity main = signedInMain();
        pointAt(server.baseUrl() + "missing/");
        main.findViewById(R.id.btnShowList).performClick();
        RecyclerView list = follow(SalesListActivity.class).findViewById(R.id.recyclerView);
        // An HTTP error on the first page must still close the loading dialog and leave the list
        // empty.
        waitFor(() -> !latestDialog().isShowing());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void printOpensTheInvoicePageOfThatSale() throws Exception {
        storeSales(2);
        RecyclerView list = openList();
        // Newest first, so row 1 of two is sale 1 with invoice 1001. Print stores it in
        // Common.sales_details and loads INVOICE_URL plus its sales id.
        row(list, 1).findViewById(R.id.btnPrint).performClick();
        Web_View_Activity invoice = follow(Web_View_Activity.class);
        assertEquals("1", Common.sales_details.getSales_id());
        assertEquals("1001", Common.sales_details.getInvoice_no());
        String url = shadowOf((WebView) invoice.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(Common.INVOICE_URL + "1", url);

        // Fetching the same URL directly checks that the page shows the invoice number and the
        // stored line with quantity 1 at 250.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("Invoice No: 1001"));
            assertTrue(page, page.contains("<td>Steel Water Bottle</td><td></td><td>1</td><td>250</td>"));
        }
    }
}
