/*
 * Exercises the change-password, customer and item forms reached from MainActivity, checking both
 * what the screens show and what the backend stored. Forms are opened through follow, which
 * replaces the controller field. Tests that resume MainActivity afterwards therefore keep its
 * controller first. Stored results are read back either by searching from the billing screen,
 * which fills Common.customer_data or Common.item_data, or by calling the login API directly.
 */
package com.dornenix.iauditsales;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornenix.iauditsales.activities.AddCustomerActivity;
import com.dornenix.iauditsales.activities.AddItemActivity;
import com.dornenix.iauditsales.activities.ChangePasswordActivity;
import com.dornenix.iauditsales.activities.MainActivity;
import com.dornenix.iauditsales.apis.Retrofit_Call;
import com.dornenix.iauditsales.common.Common;
import com.dornenix.iauditsales.common.Global_Methods;
import com.dornenix.iauditsales.datamodels.Data_Model_Array;
import com.valdesekamdem.library.mdtoast.MDToast;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Change password, add / edit customer and add / edit item. */
public class FormsTest extends AppTestBase {

    /**
     * Logs in synchronously with the given password and returns the reply's success text, TRUE or
     * FALSE in these tests. The assert first checks that the request URL has no query string, so
     * the credentials are not in it.
     */
    private static String login(String password) throws Exception {
        Call<Data_Model_Array> call = Retrofit_Call.getApi().getLogin(new Global_Methods().Base64Encode(Common.API_KEY),
                Common.COMPANY_ID, "1", "2026-2027", "ravi@example.com", password);
        assertNull(call.request().url().query());
        return call.execute().body().getSuccess();
    }

    private static TextView text(Activity a, int id) {
        return a.findViewById(id);
    }

    /** Types into an autocomplete field and waits for its first suggestions, picking none. */
    private static AutoCompleteTextView suggest(Activity a, int id, String text) {
        AutoCompleteTextView view = a.findViewById(id);
        type(view, text);
        waitFor(() -> view.getAdapter() != null);
        return view;
    }

    /**
     * The profile dialog from MainActivity's user button leads to the change-password screen.
     */
    private ChangePasswordActivity openChangePassword() {
        MainActivity main = signedInMain();
        main.findViewById(R.id.user_profile).performClick();
        Dialog profile = latestDialog();
        assertTrue(profile.isShowing());
        profile.findViewById(R.id.change_password).performClick();
        return follow(ChangePasswordActivity.class);
    }

    /** Opens a search dialog from field, types text, waits for fresh results and taps the first. */
    private static void search(TextView field, int searchId, int listId, String text) {
        field.performClick();
        Dialog dialog = latestDialog();
        RecyclerView list = dialog.findViewById(listId);
        Object before = list.getAdapter();
        type(dialog.findViewById(searchId), text);
        waitFor(() -> list.getAdapter() != before);
        tapRow(list, 0);
    }

    private static void searchCustomer(MainActivity main, String text) {
        search(text(main, R.id.customer_name), R.id.customer_name_search, R.id.cust_name_recyclerView, text);
    }

    private static void searchItem(MainActivity main, String text) {
        search(text(main, R.id.item_name), R.id.item_name_search, R.id.item_name_recyclerView, text);
    }

    @Test
    public void changePasswordChangesItOnTheServerAndClearsTheFields() throws Exception {
        ChangePasswordActivity screen = openChangePassword();
        type(text(screen, R.id.old_pass), "ravi123");
        type(text(screen, R.id.new_pass), "ravi456");
        type(text(screen, R.id.new__c_pass), "ravi456");
        screen.findViewById(R.id.btn_get_new_pass).performClick();
        // Success is seen only as a toast, so the test waits for it.
        waitFor(() -> "Password changed successfully".equals(toast()));
        assertEquals("", text(screen, R.id.old_pass).getText().toString());
        assertEquals("", text(screen, R.id.new_pass).getText().toString());
        assertEquals("", text(screen, R.id.new__c_pass).getText().toString());
        // The old password no longer signs in, and the new one does.
        assertEquals("FALSE", login("ravi123"));
        assertEquals("TRUE", login("ravi456"));
        // Building the reset request without sending it checks that its parameters also stay out
        // of the URL.
        assertNull(Retrofit_Call.getApi().ResetPass("", "", "11", "ravi456", "ravi789").request().url().query());
    }

    @Test
    public void mismatchedNewPasswordsAreNotSent() throws Exception {
        ChangePasswordActivity screen = openChangePassword();
        type(text(screen, R.id.old_pass), "ravi123");
        type(text(screen, R.id.new_pass), "ravi456");
        type(text(screen, R.id.new__c_pass), "ravi457");
        screen.findViewById(R.id.btn_get_new_pass).performClick();
        // settle gives any request that might have been sent time to land, so the later login
        // check means something.
        settle();
        // The mismatch is shown as an error on the confirm field, with no toast.
        assertEquals("Not Matched Please Re-Enter Password", text(screen, R.id.new__c_pass).getError().toString());
        assertNull(toast());
        // The original password still works, so nothing reached the server.
        assertEquals("TRUE", login("ravi123"));
    }

    @Test
    public void newCustomerIsSavedWithPincodePlaceAndFoundBySearch() throws Exception {
        MainActivity main = signedInMain();
        // With no customer picked, the form opens in SAVE mode.
        main.findViewById(R.id.addCustomer).performClick();
        AddCustomerActivity form = follow(AddCustomerActivity.class);
        assertEquals("SAVE", text(form, R.id.cust_btn_save).getText().toString());
        type(text(form, R.id.custMobile), "9811122233");
        type(text(form, R.id.custName), "Zenith Mart");
        // Picking a pincode suggestion fills state and city from it.
        pick(form.findViewById(R.id.custPinCode), "4000", 0);
        assertEquals("Maharashtra", text(form, R.id.custState).getText().toString());
        assertEquals("Mumbai", text(form, R.id.custCity).getText().toString());
        form.findViewById(R.id.cust_btn_save).performClick();
        // The form finishes once the save succeeds, so its finishing marks completion.
        waitFor(form::isFinishing);
        assertEquals("Customer added successfully", toast());

        searchCustomer(main, "Zenith");
        assertEquals("Zenith Mart", text(main, R.id.customer_name).getText().toString());
        // Tapping the search row stores the full record in Common.customer_data, which shows the
        // mobile, city and pincode were saved.
        assertEquals("9811122233", Common.customer_data.getMobile());
        assertEquals("Mumbai", Common.customer_data.getCity());
        assertEquals("400001", Common.customer_data.getPinCode());
    }

    @Test
    public void editedCustomerNameIsSavedAndShownOnTheBillingScreen() throws Exception {
        MainActivity main = signedInMain();
        // follow replaces controller further down, so MainActivity's controller is kept here for
        // the later pause and resume.
        ActivityController<? extends Activity> mainController = controller;
        searchCustomer(main, "Mehta");
        // With Mehta Hardware picked, the same button opens the form in UPDATE mode, filled from
        // that customer.
        main.findViewById(R.id.addCustomer).performClick();
        AddCustomerActivity form = follow(AddCustomerActivity.class);
        assertEquals("UPDATE", text(form, R.id.cust_btn_save).getText().toString());
        assertEquals("Mehta Hardware", text(form, R.id.custName).getText().toString());
        assertEquals("9820003300", text(form, R.id.custMobile).getText().toString());
        type(text(form, R.id.custName), "Mehta Hardware & Paints");
        type(text(form, R.id.custPinCode), "400053");
        type(text(form, R.id.custCity), "Andheri");
        form.findViewById(R.id.cust_btn_save).performClick();
        waitFor(form::isFinishing);
        assertEquals("Customer updated successfully", toast());

        // Pausing and resuming MainActivity makes it show the edited name of the picked customer.
        mainController.pause().resume();
        assertEquals("Mehta Hardware & Paints", text(main, R.id.customer_name).getText().toString());
        searchCustomer(main, "Mehta");
        // Ledger id 3 is unchanged, so the record was updated in place rather than added.
        assertEquals("3", Common.customer_data.getLedgerId());
        assertEquals("Mehta Hardware & Paints", Common.customer_data.getlName());
        assertEquals("Andheri", Common.customer_data.getCity());
        assertEquals("400053", Common.customer_data.getPinCode());
    }

    @Test
    public void pincodePickFindsItsPlaceAfterACityReply() {
        MainActivity main = signedInMain();
        main.findViewById(R.id.addCustomer).performClick();
        AddCustomerActivity form = follow(AddCustomerActivity.class);
        AutoCompleteTextView pin = suggest(form, R.id.custPinCode, "5600");
        // The city reply for Pu arrives after the pincode reply, and the pin pick below must still
        // read from its own list.
        AutoCompleteTextView city = suggest(form, R.id.custCity, "Pu");
        pin.setText(pin.getAdapter().getItem(0).toString());
        pin.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("Karnataka", text(form, R.id.custState).getText().toString());
        assertEquals("Bengaluru", city.getText().toString());
    }

    @Test
    public void invalidGstAndAFailedSaveKeepTheFormAndCityPickFillsStateAndPincode() throws Exception {
        MainActivity main = signedInMain();
        main.findViewById(R.id.addCustomer).performClick();
        AddCustomerActivity form = follow(AddCustomerActivity.class);
        type(text(form, R.id.custMobile), "9811122233");
        type(text(form, R.id.custName), "Zenith Mart");
        // Picking a city fills the state and a pincode, the reverse of the pincode pick.
        pick(form.findViewById(R.id.custCity), "Bengaluru", 0);
        assertEquals("Karnataka", text(form, R.id.custState).getText().toString());
        assertEquals("560001", text(form, R.id.custPinCode).getText().toString());
        // This number has 14 characters, one short of the 15 in the valid example below.
        type(text(form, R.id.custGstNo), "29AAACK5678G1Z");
        form.findViewById(R.id.cust_btn_save).performClick();
        settle();
        assertEquals("Please enter valid GST number", toast());
        // The colour of a fresh warning toast is the reference, so the rejection must use the
        // warning style and not just the warning text.
        int warning = ((ColorDrawable) MDToast.makeText(app, "", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING)
                .getView().getBackground()).getColor();
        assertEquals(warning, ((ColorDrawable) ShadowToast.getLatestToast().getView().getBackground()).getColor());
        assertFalse(form.isFinishing());

        // An HTTP error status answers the save with no body.
        type(text(form, R.id.custGstNo), "29AAACK5678G1Z2");
        // Prefixing every path with missing/ sends the save to an address the backend does not
        // serve; the form must stay open with its loading dialog gone.
        pointAt(server.baseUrl() + "missing/");
        form.findViewById(R.id.cust_btn_save).performClick();
        waitFor(() -> "Something went wrong".equals(toast()));
        assertFalse(form.isFinishing());
        assertFalse(latestDialog().isShowing());

        // isValidGST needs upper case and exactly 15 characters, so the lower-case and
        // 16-character forms of the valid number fail.
        assertTrue(form.isValidGST("27AABCA1234F1Z5"));
        assertFalse(form.isValidGST("27aabca1234f1z5"));
        assertFalse(form.isValidGST("27AABCA1234F1Z55"));
    }

    @Test
    public void newItemIsSavedWithDerivedTaxesFoundBySearchAndRefillsTheBill() throws Exception {
        MainActivity main = signedInMain();
        // Kept for the pause and resume below, since follow replaces controller.
        ActivityController<? extends Activity> mainController = controller;
        main.findViewById(R.id.addItem).performClick();
        AddItemActivity form = follow(AddItemActivity.class);
        assertEquals("ADD", text(form, R.id.pro_btn_add).getText().toString());
        type(text(form, R.id.add_item_name), "Glass Tumbler");
        // A category pick fills the HSN code, the apply date and the default taxes, input CGST 9
        // and output IGST 18.
        pick(form.findViewById(R.id.add_category_name), "Kitchenware", 0);
        assertEquals("7323", text(form, R.id.add_hsn_code).getText().toString());
        assertEquals("01-04-2026", text(form, R.id.add_apply_date).getText().toString());
        assertEquals("9", text(form, R.id.in_cgst).getText().toString());
        assertEquals("18", text(form, R.id.out_igst).getText().toString());
        pick(form.findViewById(R.id.add_company_name), "Prestige Metals", 0);
        pick(form.findViewById(R.id.add_unit), "PCS", 0);
        type(text(form, R.id.add_mrp), "275");
        // Input CGST 6 is mirrored to input SGST and copied to the output side; each IGST is their
        // sum, 6 + 6 = 12.00, with two decimals.
        type(text(form, R.id.in_cgst), "6");
        assertEquals("6", text(form, R.id.in_sgst).getText().toString());
        assertEquals("12.00", text(form, R.id.in_igst).getText().toString());
        assertEquals("6", text(form, R.id.out_cgst).getText().toString());
        assertEquals("6", text(form, R.id.out_sgst).getText().toString());
        assertEquals("12.00", text(form, R.id.out_igst).getText().toString());
        form.findViewById(R.id.pro_btn_add).performClick();
        waitFor(form::isFinishing);
        assertEquals("Item added successfully", toast());

        mainController.pause().resume();
        // On resume, the billing screen takes the new item into its item fields and uses the MRP
        // as the rate.
        assertEquals("Glass Tumbler", text(main, R.id.item_name).getText().toString());
        assertEquals("7323", text(main, R.id.hsn_code).getText().toString());
        assertEquals("275", text(main, R.id.rate).getText().toString());

        searchCustomer(main, "Anand");
        searchItem(main, "Glass");
        // The item was stored as id 5 with the chosen company, unit and derived taxes.
        assertEquals("5", Common.item_data.getItId());
        assertEquals("Prestige Metals", Common.item_data.getProd_company_name());
        assertEquals("PCS", Common.item_data.getUnits());
        assertEquals("6", Common.item_data.getOcgst());
        assertEquals("12.00", Common.item_data.getOigst());
    }

    @Test
    public void editedItemMrpIsSavedAndRefillsTheBill() throws Exception {
        MainActivity main = signedInMain();
        ActivityController<? extends Activity> mainController = controller;
        searchCustomer(main, "Anand");
        searchItem(main, "Cotton");
        main.findViewById(R.id.addItem).performClick();
        AddItemActivity form = follow(AddItemActivity.class);
        // With Cotton Towel picked, the form opens in UPDATE mode, filled from it.
        assertEquals("UPDATE", text(form, R.id.pro_btn_add).getText().toString());
        assertEquals("Cotton Towel", text(form, R.id.add_item_name).getText().toString());
        assertEquals("350", text(form, R.id.add_mrp).getText().toString());
        type(text(form, R.id.add_mrp), "399");
        form.findViewById(R.id.pro_btn_add).performClick();
        waitFor(form::isFinishing);
        assertEquals("Item updated successfully", toast());

        mainController.pause().resume();
        // Resume refills the rate, and searching the item again shows that the stored MRP is 399.
        assertEquals("399", text(main, R.id.rate).getText().toString());
        searchItem(main, "Cotton");
        assertEquals("399", Common.item_data.getMrp());
        assertEquals("399", text(main, R.id.rate).getText().toString());
    }

    @Test
    public void categoryPickAndTypedCompanyAndUnitAreSentAsChosen() throws Exception {
        MainActivity main = signedInMain();
        searchCustomer(main, "Anand");
        searchItem(main, "LED");
        // The picked LED item is cleared before the form opens, so the form opens for a new item,
        // as in the ADD test, rather than for editing.
        main.findViewById(R.id.clearItem).performClick();
        main.findViewById(R.id.addItem).performClick();
        AddItemActivity form = follow(AddItemActivity.class);
        type(text(form, R.id.add_item_name), "Glass Tumbler");
        AutoCompleteTextView category = suggest(form, R.id.add_category_name, "Kitchenware");
        suggest(form, R.id.add_company_name, "Prestige Metals");
        // The category listener runs after the company suggestions have arrived, yet position 0
        // must still be taken from the category list, as the HSN code shows.
        category.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("7323", text(form, R.id.add_hsn_code).getText().toString());
        // Company and unit are only typed, never picked, yet the stored item below still carries
        // ids for them.
        suggest(form, R.id.add_unit, "PCS");
        type(text(form, R.id.add_mrp), "90");
        form.findViewById(R.id.pro_btn_add).performClick();
        waitFor(form::isFinishing);

        searchItem(main, "Glass");
        assertEquals("1", Common.item_data.getcId());
        assertEquals("1", Common.item_data.getProd_company_id());
        assertEquals("1", Common.item_data.getUnitId());
    }

    @Test
    public void emptyRequiredItemFieldsAreWarnedInOrder() {
        MainActivity main = signedInMain();
        main.findViewById(R.id.addItem).performClick();
        AddItemActivity form = follow(AddItemActivity.class);
        // An empty form is refused with the product name warning first; once a name is typed, the
        // category warning comes next.
        form.findViewById(R.id.pro_btn_add).performClick();
        assertEquals("Please enter product name", toast());
        type(text(form, R.id.add_item_name), "Glass Tumbler");
        form.findViewById(R.id.pro_btn_add).performClick();
        assertEquals("Please select category", toast());
        assertFalse(form.isFinishing());
        type(text(form, R.id.add_mrp), "275");
        // A lone '.' is not a number, so no output IGST is derived.
        type(text(form, R.id.in_cgst), ".");
        assertEquals("", text(form, R.id.out_igst).getText().toString());
        type(text(form, R.id.in_cgst), "6");
        // Clear empties typed and derived fields alike.
        form.findViewById(R.id.pro_btn_clear).performClick();
        assertEquals("", text(form, R.id.add_item_name).getText().toString());
        assertEquals("", text(form, R.id.add_mrp).getText().toString());
        assertEquals("", text(form, R.id.in_sgst).getText().toString());
        assertEquals("", text(form, R.id.out_igst).getText().toString());
    }
}
