/*
 * Drives the billing part of MainActivity as a user would, against the backend seed, and checks
 * the figures it shows. Each test starts signed in, picks customers and items through search
 * dialogs, types into fields and reads back text. The private helpers wrap these steps and idle
 * the main looper after each, so listeners and replies have run. Saved bills are checked by asking
 * the backend directly through the same API the app uses.
 */
package com.dornenix.iauditsales;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornenix.iauditsales.activities.MainActivity;
import com.dornenix.iauditsales.apis.Retrofit_Call;
import com.dornenix.iauditsales.common.Common;
import com.dornenix.iauditsales.common.Global_Methods;
import com.dornenix.iauditsales.datamodels.Datamodel;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The billing screen: customer and item search, line amounts, totals, favourites and saving. */
public class BillingTest extends AppTestBase {
    private MainActivity main;

    @Before
    public void openBilling() {
        main = signedInMain();
    }

    private <T extends View> T view(int id) {
        return main.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * waitFor with an always-true condition idles the main looper once, so work posted by the
     * click runs before the caller reads the screen.
     */
    private void click(int id) {
        view(id).performClick();
        waitFor(() -> true);
    }

    private void enter(int id, String value) {
        type(view(id), value);
        waitFor(() -> true);
    }

    private boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    /** Opens a search dialog, types the text and waits until a new result list arrives. */
    private RecyclerView search(int field, int searchId, int listId, String typed) {
        // The results handler is expected to set a new adapter, so adapter identity, not item
        // count, marks the arrival of the reply to this search.
        click(field);
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView list = dialog.findViewById(listId);
        RecyclerView.Adapter<?> old = list.getAdapter();
        type(dialog.findViewById(searchId), typed);
        waitFor(() -> list.getAdapter() != old);
        return list;
    }

    private void pickCustomer(String typed) {
        tapRow(search(R.id.customer_name, R.id.customer_name_search, R.id.cust_name_recyclerView, typed), 0);
    }

    private void pickItem(String typed) {
        tapRow(search(R.id.item_name, R.id.item_name_search, R.id.item_name_recyclerView, typed), 0);
    }

    private void addLine(String item, String qty) {
        pickItem(item);
        enter(R.id.quantity, qty);
        click(R.id.btnAdd);
    }

    private int lines() {
        return ((RecyclerView) view(R.id.recyclerView)).getAdapter().getItemCount();
    }

    private void assertTotals(String sub, String tax, String grand) {
        assertEquals(sub, text(R.id.sub_total));
        assertEquals(tax, text(R.id.tax_amount));
        assertEquals(grand, text(R.id.grand_total));
    }

    /**
     * Runs the sale-list request synchronously on the test thread, with the encoded key and the
     * member id the signed-in preferences use, and returns its data list.
     */
    private List<Datamodel> storedSales() throws Exception {
        return Retrofit_Call.getApi().SaleList(new Global_Methods().Base64Encode(Common.API_KEY), Common.COMPANY_ID,
                "11", "1").execute().body().getData();
    }

    @Test
    public void customerSearchListsMatchesAndTapSetsCustomer() {
        click(R.id.customer_name);
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView list = dialog.findViewById(R.id.cust_name_recyclerView);
        type(dialog.findViewById(R.id.customer_name_search), "Zz");
        // Zz matches no customer, so the placeholder shows and the list hides; Ka then matches
        // exactly one.
        waitFor(() -> dialog.findViewById(R.id.place_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());

        type(dialog.findViewById(R.id.customer_name_search), "Ka");
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
        assertEquals(View.GONE, dialog.findViewById(R.id.place_layout).getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        tapRow(list, 0);
        assertEquals("Kaveri Traders", text(R.id.customer_name));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void itemPickFillsFieldsAndQuantityAndPercentGiveLineAmount() {
        click(R.id.item_name);
        // Items cannot be searched before a customer is chosen: a toast appears and no dialog
        // opens.
        assertEquals("Please Enter Customer Name", toast());
        assertTrue(latestDialog() == null || !latestDialog().isShowing());

        pickCustomer("An");
        pickItem("St");
        assertFalse(latestDialog().isShowing());
        assertEquals("Steel Water Bottle", text(R.id.item_name));
        assertEquals("7323", text(R.id.hsn_code));
        assertEquals("250", text(R.id.rate));
        enter(R.id.quantity, "3");
        // Rate 250 times quantity 3 gives 750.00.
        assertEquals("750.00", text(R.id.item_amount));
        enter(R.id.disc_percent, "10");
        // The 10 percent discount applies per unit, 25.00 off 250, so the line is 3 x 225 =
        // 675.00.
        assertEquals("25.00", text(R.id.disc_rupee));
        assertEquals("675.00", text(R.id.item_amount));

        enter(R.id.disc_percent, "150");
        assertEquals("Discount should be below 100%", toast());
        // A 150 percent discount is refused and both discount fields are emptied.
        assertEquals("", text(R.id.disc_percent));
        assertEquals("", text(R.id.disc_rupee));
        click(R.id.clearItem);
        assertEquals("", text(R.id.item_name));
    }

    @Test
    public void addButtonListsLineWithTotalsSplitIntoCgstSgst() {
        pickCustomer("An");
        pickItem("St");
        click(R.id.btnAdd);
        // Without a quantity the line is refused and the list stays empty.
        assertEquals("Please Enter Quantity", toast());
        assertEquals(0, lines());

        enter(R.id.quantity, "3");
        click(R.id.btnAdd);
        assertEquals(1, lines());
        // 750 includes 18% tax: 750 * 18 / 118 = 114.41, leaving 635.59; CGST = SGST = 57.20.
        assertTotals("635.59", "114.41", "750.00");
        assertEquals("0", text(R.id.discount));
        // Customer An gets the tax split into CGST and SGST halves; the Ka customer in
        // customerInAnotherStateGetsIgst gets IGST instead.
        assertTrue(shown(R.id.layout_cgst) && shown(R.id.layout_sgst) && !shown(R.id.layout_igst));
        assertEquals("57.20", text(R.id.bill_cgst));
        assertEquals("57.20", text(R.id.bill_sgst));
        // The grand total is also shown in words, upper-cased after the currency sign.
        assertEquals("\u20B9 SEVEN HUNDRED FIFTY ONLY.", text(R.id.amount_in_word));
        // Balance is zero because, for cash, the paid amount follows the grand total.
        assertEquals("0.00", text(R.id.balance_amount));

        ((Spinner) view(R.id.payment_type)).setSelection(1);
        enter(R.id.paid_amount, "1000");
        assertEquals("Amount can't exceed to grand total", toast());
        assertEquals("0", text(R.id.balance_amount));
    }

    @Test
    public void rupeeDiscountSetsPercentAndIsCappedAtTheRate() {
        pickCustomer("An");
        pickItem("St");
        enter(R.id.quantity, "3");
        // A 300 discount on a 250 rate is refused, which leaves the line at 750.00 and both
        // discount fields empty.
        enter(R.id.disc_rupee, "300");
        assertEquals("Discount can't be greater then Rate", toast());
        assertEquals("750.00", text(R.id.item_amount));
        assertEquals("", text(R.id.disc_rupee));
        assertEquals("", text(R.id.disc_percent));

        enter(R.id.quantity, "1");
        enter(R.id.disc_rupee, "14");
        // 14 off 250 is 5.6 percent, and one unit comes to 250 - 14 = 236.00.
        assertEquals("5.60", text(R.id.disc_percent));
        assertEquals("236.00", text(R.id.item_amount));
        click(R.id.btnAdd);
        // 236 includes 18% tax: 236 * 18 / 118 = 36.00.
        assertTotals("200.00", "36.00", "236.00");
        // The bill discount shows the line's rupee discount.
        assertEquals("14.00", text(R.id.discount));

        pickItem("No");
        // The rate field accepts a typed decimal rate before the line is added.
        enter(R.id.rate, "99.50");
        enter(R.id.quantity, "2");
        click(R.id.btnAdd);
        assertEquals(2, lines());
    }

    @Test
    public void customerInAnotherStateGetsIgst() {
        pickCustomer("Ka");
        addLine("St", "3");
        assertTrue(shown(R.id.layout_igst) && !shown(R.id.layout_cgst) && !shown(R.id.layout_sgst));
        // All of the 114.41 tax goes to IGST, and the totals match the same-state bill.
        assertEquals("114.41", text(R.id.bill_igst));
        assertTotals("635.59", "114.41", "750.00");
    }

    @Test
    public void removingALineTakesItsAmountsOffTheTotals() {
        pickCustomer("An");
        addLine("St", "3");
        addLine("No", "5");
        // Totals add both lines: 750 + 600 = 1350.00, tax 114.41 + 64.29 = 178.70, net 635.59 +
        // 535.71 = 1171.30.
        assertEquals(2, lines());
        // Notebook 120 x 5 = 600 at 12%: tax 64.29, net 535.71.
        assertTotals("1171.30", "178.70", "1350.00");

        RecyclerView list = view(R.id.recyclerView);
        // tapRow lays the list out so that row 0, the bottle line, has a view holder whose delete
        // icon can be clicked; the confirmation dialog's positive button then removes the line.
        tapRow(list, 0);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_delete).performClick();
        AlertDialog remove = (AlertDialog) latestDialog();
        remove.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertEquals(1, lines());
        // Only the notebook line remains, so the totals are its figures alone.
        assertTotals("535.71", "64.29", "600.00");
    }

    @Test
    public void freightAndCommissionAddToGrandTotalAndPaidSetsBalance() {
        pickCustomer("An");
        addLine("St", "3");
        enter(R.id.frieght_charges, "50");
        // Freight adds straight to the grand total, 750 + 50 = 800.00, and commission 20 then
        // gives 820.00.
        assertEquals("800.00", text(R.id.grand_total));
        enter(R.id.commission, "20");
        assertEquals("820.00", text(R.id.grand_total));
        assertEquals("\u20B9 EIGHT HUNDRED TWENTY ONLY.", text(R.id.amount_in_word));
        // With cash payment the paid amount tracks the grand total.
        assertEquals("820.00", text(R.id.paid_amount));

        ((Spinner) view(R.id.payment_type)).setSelection(1);
        enter(R.id.paid_amount, "800");
        // Paid 800 against 820 leaves 20.00.
        assertEquals("20.00", text(R.id.balance_amount));
    }

    @Test
    public void favouritePickAddsItsLinesWithTax() {
        view(R.id.favourite_product).requestFocus();
        // Focusing the favourite field without a customer warns, and a pick then adds nothing.
        assertEquals("Please Enter Customer Name", toast());
        pick(view(R.id.favourite_product), "B", 0);
        assertEquals(0, lines());

        pickCustomer("An");
        pick(view(R.id.favourite_product), "B", 0);
        waitFor(() -> true);
        // Favourite B holds two items, and each is added as its own line.
        assertEquals(2, lines());
        RecyclerView list = view(R.id.recyclerView);
        // Laying the list out up to row 1 gives holders for both rows, so their names can be read.
        tapRow(list, 1);
        assertEquals("LED Bulb 9W", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.product_name)).getText().toString());
        assertEquals("Cotton Towel", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.product_name)).getText().toString());
        // 600 + 18% = 708.00 and 630 + 12% = 705.60.
        assertTotals("1230.00", "183.60", "1413.60");
        // CGST is half of the 183.60 tax.
        assertEquals("91.80", text(R.id.bill_cgst));
    }

    @Test
    public void cashBillIsStoredWithPickedDateAndFormResets() throws Exception {
        click(R.id.btnSave);
        // Saving with no lines is refused with a toast.
        assertEquals("Please Add item for billing.", toast());

        pickCustomer("An");
        addLine("St", "3");
        ((Spinner) view(R.id.select_branch)).setSelection(2);
        enter(R.id.commission, "20");
        click(R.id.invoice_date);
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        // DatePicker months are zero-based, so 4 is May and the field shows 15-05-2026.
        picker.updateDate(2026, 4, 15);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertEquals("15-05-2026", text(R.id.invoice_date));

        click(R.id.btnSave);
        // The shown invoice number moves on to 1002 once the save reply arrives, which marks
        // completion.
        waitFor(() -> "1002".equals(text(R.id.invoice_no)));
        assertEquals("Sale saved successfully", toast());
        assertEquals(0, lines());
        assertEquals("0.00", text(R.id.grand_total));
        assertEquals("", text(R.id.commission));
        Datamodel sale = storedSales().get(0);
        // The stored sale keeps the number the bill had, the picked date, the customer and 750 +
        // 20 commission = 770.00.
        assertEquals("1001", sale.getInvoice_no());
        assertEquals("15-05-2026", sale.getInvoice_date());
        assertEquals("Anand Stores", sale.getInvoice_to());
        assertEquals("770.00", sale.getGrand_total());

        // The next bill starts from zero.
        pickCustomer("An");
        addLine("No", "5");
        // Only the new notebook line counts, so nothing was carried over from the saved bill.
        assertTotals("535.71", "64.29", "600.00");
    }

    @Test
    public void nonCashBillNeedsAPickedLedger() throws Exception {
        pickCustomer("Me");
        addLine("St", "3");
        ((Spinner) view(R.id.payment_type)).setSelection(1);
        // The ledger field becomes enabled once a non-cash type is chosen.
        waitFor(() -> view(R.id.transaction_type).isEnabled());
        AutoCompleteTextView ledger = view(R.id.transaction_type);
        type(ledger, "HDFC Bank");
        waitFor(() -> ledger.getAdapter() != null && ledger.getAdapter().getCount() == 1);
        click(R.id.btnSave);
        // Ledger text that was typed but never picked from the suggestions is refused.
        assertEquals("Please select valid ledger type", toast());

        // A favourite reply comes after the ledger list; a ledger pick still finds its own row.
        settle();
        assertEquals(2, ledger.getAdapter().getCount());
        AutoCompleteTextView favourite = view(R.id.favourite_product);
        favourite.setText("B");
        waitFor(() -> favourite.getAdapter() != null);
        ledger.setText("Paytm Wallet");
        // Position 1 is picked from the ledger list after a favourite list has arrived, as a
        // dropdown tap would do it.
        ledger.getOnItemClickListener().onItemClick(null, null, 1, 1);
        settle();

        pick(ledger, "H", 0);
        // A proper pick of HDFC Bank is then accepted.
        assertEquals("HDFC Bank", ledger.getText().toString());
        enter(R.id.paid_amount, "500");
        click(R.id.btnSave);
        waitFor(() -> "1002".equals(text(R.id.invoice_no)));
        Datamodel sale = storedSales().get(0);
        assertEquals("Mehta Hardware", sale.getInvoice_to());
        assertEquals("500", sale.getPaid_amount());
        // Balance is 750 - 500 = 250.00.
        assertEquals("250.00", sale.getBal_amount());
    }
}
