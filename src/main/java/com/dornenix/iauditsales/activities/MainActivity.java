/*
 * Runs the sales-bill entry screen. The user picks a customer and items through server-backed
 * search dialogs and dropdowns, enters rate, quantity and discount, and adds line items to a list
 * whose adapter is handed the summary views for sub-total, discount, tax, GST parts, grand total
 * and paid amount. Chained TextWatchers recompute the item amount, grand total, amount in words
 * and balance whenever quantity, discount, commission, freight or paid amount changes. Customer
 * and item choices pass through static fields in Common, which onResume reads back. Saving posts
 * one header row built from the customer, totals and ledger together with the item rows, and a
 * successful reply stores the returned invoice number and resets the form.
 */
package com.dornenix.iauditsales.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dornenix.iauditsales.R;
import com.dornenix.iauditsales.adapters.CustomerNameAdapter;
import com.dornenix.iauditsales.adapters.ItemListAdapter;
import com.dornenix.iauditsales.adapters.ItemNameAdapter;
import com.dornenix.iauditsales.apis.Retrofit_Call;
import com.dornenix.iauditsales.common.Common;
import com.dornenix.iauditsales.common.EnglishNumberToWords;
import com.dornenix.iauditsales.common.Global_Methods;
import com.dornenix.iauditsales.common.ShareUtils;
import com.dornenix.iauditsales.datamodels.Data_Model_Array;
import com.dornenix.iauditsales.datamodels.Datamodel;
import com.dornenix.iauditsales.update.ForceUpdateAsync;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every view is a field because the listeners wired in Start and the network callbacks read and
 * write each other's views. Bill state lives in the text of those views rather than in numeric
 * fields, so most calculations parse that text again with Double.valueOf and write results back
 * with two decimals.
 */
public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";
    Spinner payment_type, select_branch;
    TextView invoice_no, invoice_date, billing_by, customer_name;
    ImageView addCustomer, addItem, date_pick;

    TextView item_name, hsn_code, balance_amount;

    ImageView closeSearch, closeSearchItem, user_img, user_profile;
    RecyclerView cust_name_recyclerView, item_name_recyclerView, recyclerView;
    EditText customer_name_search, item_name_search, sale_by, frieght_charges, rate, quantity, disc_percent, disc_rupee, remarks, paid_amount, commission;

    TextView item_amount, clearItem, clearName, sub_total, discount, tax_amount, bill_igst, bill_cgst,
            bill_sgst, grand_total, amount_in_word, btnAdd, btnReset, btnSave, btnSavePrint, btnShowList;
    CustomerNameAdapter customerNameAdapter;
    ItemNameAdapter itemNameAdapter;
    /**
     * Each dialog is built once in Start and then shown and dismissed many times, so its views and
     * any search results persist between showings.
     */
    Dialog searchDialog, itemDialog, profileDialog;

    ItemListAdapter itemListAdapter;
    /**
     * Item rows of the bill being built. The same list object is given to ItemListAdapter, so rows
     * added through the adapter appear here, and saleBill sends this list as the item data.
     */
    ArrayList<Datamodel> mArrayList;

    LinearLayout place_layout, item_layout, layout_igst, layout_cgst, layout_sgst;
    ShareUtils shareUtils;
    Dialog loading;
    AutoCompleteTextView favourite_product, transaction_type;
    /**
     * The most recent autocomplete reply of any tag. It is overwritten by every reply, so the
     * favourite and ledger picks use favourite_reply and transaction_reply instead.
     */
    Data_Model_Array data;
    // The replies that built the favourite and ledger dropdowns.
    Data_Model_Array favourite_reply, transaction_reply;
    TextView change_password, userName, userSession, sign_out;
    /**
     * Branch id and name from the branch spinner, set only when a real branch (position above
     * zero) is chosen. aaj_ka_date holds the current day formatted in Init and becomes the default
     * invoice date.
     */
    String spin_branch_id, spin_branch_name, aaj_ka_date;
    /**
     * Ledger row chosen from the transaction dropdown. It stays set after the field is edited
     * until another pick replaces it, and a non-CASH save refuses to proceed while it is null.
     */
    Datamodel transaction_data;
    /**
     * Mirror the focus of the two discount fields, set by the focus listeners in Start. The
     * watchers use them to tell a value the user typed from one written by the other watcher,
     * which keeps the two fields from rewriting each other in a loop.
     */
    boolean discPercentFocus, discRupeeFocus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Init binds every view field first; Start then wires listeners and adapters that use
        // those fields, so the order of these two calls matters.
        Init();
        Start();
    }

    private void Init() {
        // Created here so the adapter built in Start shares this exact list object.
        mArrayList = new ArrayList<>();
        // A progress dialog shown by saleBill while the save request is in flight.
        loading = new Global_Methods().Loading(this);
        // Day-month-year with two-digit day and month and four-digit year; the result fills the
        // invoice date field in Start.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        Date date = new Date();
        aaj_ka_date = formatter.format(date);
        // Stored strings read throughout this screen come from here, such as user_name, state,
        // memberid, session, photo and invoice_no.
        shareUtils = new ShareUtils(getApplicationContext());
        payment_type = findViewById(R.id.payment_type);
        invoice_no = findViewById(R.id.invoice_no);
        date_pick = findViewById(R.id.date_pick);
        invoice_date = findViewById(R.id.invoice_date);
        billing_by = findViewById(R.id.billing_by);
        select_branch = findViewById(R.id.select_branch);
        customer_name = findViewById(R.id.customer_name);
        clearName = findViewById(R.id.clearName);
        addCustomer = findViewById(R.id.addCustomer);
        favourite_product = findViewById(R.id.favourite_product);
        item_name = findViewById(R.id.item_name);
        clearItem = findViewById(R.id.clearItem);
        addItem = findViewById(R.id.addItem);
        hsn_code = findViewById(R.id.hsn_code);
        rate = findViewById(R.id.rate);
        disc_percent = findViewById(R.id.disc_percent);
        disc_rupee = findViewById(R.id.disc_rupee);
        quantity = findViewById(R.id.quantity);
        item_amount = findViewById(R.id.item_amount);
        btnAdd = findViewById(R.id.btnAdd);
        btnReset = findViewById(R.id.btnReset);
        recyclerView = findViewById(R.id.recyclerView);
        sale_by = findViewById(R.id.sale_by);
        bill_igst = findViewById(R.id.bill_igst);
        bill_cgst = findViewById(R.id.bill_cgst);
        bill_sgst = findViewById(R.id.bill_sgst);
        commission = findViewById(R.id.commission);
        layout_igst = findViewById(R.id.layout_igst);
        layout_cgst = findViewById(R.id.layout_cgst);
        layout_sgst = findViewById(R.id.layout_sgst);
        sub_total = findViewById(R.id.sub_total);
        discount = findViewById(R.id.discount);
        tax_amount = findViewById(R.id.tax_amount);
        frieght_charges = findViewById(R.id.frieght_charges);
        grand_total = findViewById(R.id.grand_total);
        paid_amount = findViewById(R.id.paid_amount);
        balance_amount = findViewById(R.id.balance_amount);
        amount_in_word = findViewById(R.id.amount_in_word);
        remarks = findViewById(R.id.remarks);
        transaction_type = findViewById(R.id.transaction_type);
        btnSave = findViewById(R.id.btnSave);
        btnSavePrint = findViewById(R.id.btnSavePrint);
        btnShowList = findViewById(R.id.btnShowList);
        user_profile = findViewById(R.id.user_profile);

    }

    private void Start() {
        try {
            // Any exception from the update check is swallowed, so the rest of the screen setup
            // still runs.
            forceUpdate();
        } catch (Exception w) {
        }
        btnShowList.setOnClickListener(v -> startActivity(new Intent(MainActivity.this, SalesListActivity.class)));

        // The invoice number shown is the last one saved to storage; saleBill replaces it with the
        // number returned after a successful save.
        invoice_no.setText(shareUtils.getStringData("invoice_no"));
        // The profile dialog fills the whole window with a transparent background; its views are
        // looked up from the dialog, not the activity layout.
        profileDialog = new Dialog(this, R.style.full_screen_dialog);
        profileDialog.setContentView(R.layout.profile_dialog);
        profileDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        profileDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        user_img = profileDialog.findViewById(R.id.user_img);
        userName = profileDialog.findViewById(R.id.userName);
        userSession = profileDialog.findViewById(R.id.userSession);
        change_password = profileDialog.findViewById(R.id.change_password);
        sign_out = profileDialog.findViewById(R.id.sign_out);

        //Customer search dialog
        searchDialog = new Dialog(this, R.style.DialogSlideAnim);
        searchDialog.setContentView(R.layout.search_customer_dialog);
        searchDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        searchDialog.getWindow().setGravity(Gravity.BOTTOM);
        searchDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        //Initializing searchDialog Views
        closeSearch = searchDialog.findViewById(R.id.closeSearch);
        cust_name_recyclerView = searchDialog.findViewById(R.id.cust_name_recyclerView);
        customer_name_search = searchDialog.findViewById(R.id.customer_name_search);
        place_layout = searchDialog.findViewById(R.id.place_layout);

        //Item search dialog
        itemDialog = new Dialog(this, R.style.DialogSlideAnim);
        itemDialog.setContentView(R.layout.search_item_dialog);
        itemDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        itemDialog.getWindow().setGravity(Gravity.BOTTOM);
        itemDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        //Initializing itemDialog Views
        closeSearchItem = itemDialog.findViewById(R.id.closeSearchItem);
        item_name_recyclerView = itemDialog.findViewById(R.id.item_name_recyclerView);
        item_name_search = itemDialog.findViewById(R.id.item_name_search);
        item_layout = itemDialog.findViewById(R.id.item_layout);

        // Closing only dismisses the dialog; the typed search text and the last results stay for
        // the next time it opens.
        closeSearch.setOnClickListener(v -> searchDialog.dismiss());
        closeSearchItem.setOnClickListener(v -> itemDialog.dismiss());


        // The same stored photo name is loaded into the dialog image and the toolbar image, with
        // the bundled demo image shown while loading and on any load error.
        Glide.with(getApplicationContext())
                .load(Common.USER_IMG_URL + shareUtils.getStringData("photo"))
                .error(R.drawable.demo_user)
                .placeholder(R.drawable.demo_user)
                .into(user_img);
        Glide.with(getApplicationContext())
                .load(Common.USER_IMG_URL + shareUtils.getStringData("photo"))
                .error(R.drawable.demo_user)
                .placeholder(R.drawable.demo_user)
                .into(user_profile);
        userName.setText(shareUtils.getStringData("user_name"));
        userSession.setText("Session " + shareUtils.getStringData("session"));
        // Tapping the toolbar picture opens the full-screen profile dialog with name, session,
        // password change and sign-out.
        user_profile.setOnClickListener(v -> {
            profileDialog.show();
        });

        // Clears the customer text only when it is not blank; the customer record in
        // Common.customer_data is left as is.
        clearName.setOnClickListener(v -> {
            if (!customer_name.getText().toString().trim().equals("")) {
                customer_name.setText("");
            }
        });
        clearItem.setOnClickListener(v -> {
            if (!item_name.getText().toString().trim().equals("")) {
                item_name.setText("");
            }
        });

        // The dialog is dismissed before leaving so it is not still showing when the user comes
        // back.
        change_password.setOnClickListener(v -> {
            profileDialog.dismiss();
            startActivity(new Intent(MainActivity.this, ChangePasswordActivity.class));
        });
        // Sign-out asks for confirmation first; see logOut.
        sign_out.setOnClickListener(v -> {
            logOut();
        });
        payment_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 of the payment spinner enables a typed ledger and a paid amount. Any
                // other position locks both fields, fixes the ledger to CASH and uses the filled
                // background style.
                if (position == 1) {
                    transaction_type.setEnabled(true);
                    transaction_type.setText("");
                    transaction_type.setBackground(MainActivity.this.getResources().getDrawable(R.drawable.edittext_style));
                    paid_amount.setEnabled(true);
                    paid_amount.setBackground(MainActivity.this.getResources().getDrawable(R.drawable.edittext_style));
                } else {
                    transaction_type.setEnabled(false);
                    paid_amount.setEnabled(false);
                    paid_amount.setBackground(MainActivity.this.getResources().getDrawable(R.drawable.edittext_style_fill));
                    // Setting this text fires the ledger TextWatcher, so it also sends an
                    // autocomplete request for the tag "transaction" with the query CASH.
                    transaction_type.setText("CASH");
                    transaction_type.setBackground(MainActivity.this.getResources().getDrawable(R.drawable.edittext_style_fill));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Common.isData records whether a customer name was showing when the add-customer screen
        // was opened: "NULL" for blank, "DATA" otherwise.
        addCustomer.setOnClickListener(v -> {
            if (customer_name.getText().toString().trim().equals("")) {
                Common.isData = "NULL";
            } else {
                Common.isData = "DATA";
            }
            startActivity(new Intent(MainActivity.this, AddCustomerActivity.class));
        });
        // Same flag scheme as for the customer, using Common.isItemData and the item name field.
        addItem.setOnClickListener(v -> {
            if (item_name.getText().toString().trim().equals("")) {
                Common.isItemData = "NULL";
            } else {
                Common.isItemData = "DATA";
            }
            startActivity(new Intent(MainActivity.this, AddItemActivity.class));
        });
        customer_name_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change sends a new request, so typing five letters issues five calls;
                // each reply rebuilds the customer list when it arrives.
                autoComplete("customer", s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The customer field only opens the search dialog; a name is filled in from the list
        // inside that dialog.
        customer_name.setOnClickListener(v -> {
            searchDialog.show();
        });
        favourite_product.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change refreshes the favourite dropdown from the server with the current
                // text as the query.
                autoComplete("favourite", s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        favourite_product.setOnItemClickListener((parent, view, position, rowId) -> {
            // Focus can stay here without a customer, so the pick checks for one too.
            if (customer_name.getText().toString().trim().equals("")) {
                MDToast.makeText(getApplicationContext(), "Please Enter Customer Name", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();
                return;
            }
            try {
                 // The dropdown may be filtered by the typed text, so the picked text, now in the
                 // field, finds its favourite in the reply that built the dropdown.
                 Datamodel favourite = null;
                 for (Datamodel row : favourite_reply.getData()) {
                     if (row.getFavourite().equals(favourite_product.getText().toString())) favourite = row;
                 }
                 // Each favourite row holds saved lines, and each becomes one bill item. Here the
                 // stored amount is before tax and tax is added on top, the reverse of btnAdd,
                 // which treats the typed amount as tax-inclusive.
                 for (Datamodel model : favourite.getData()) {
                     Datamodel datamodel = new Datamodel();
                     // The customer's state is compared with the user's stored state. A match
                     // shows the CGST and SGST totals and hides IGST; a mismatch shows only IGST.
                     if (Common.customer_data.getState().equals(shareUtils.getStringData("state"))) {
                         layout_sgst.setVisibility(View.VISIBLE);
                         layout_cgst.setVisibility(View.VISIBLE);
                         layout_igst.setVisibility(View.GONE);
                         // Each part is amount times its rate over 100. For example, 1000 at 9
                         // percent gives "90.00" for CGST and another "90.00" for SGST.
                         datamodel.setOcgst(String.format("%.2f", Double.valueOf(model.getAddAmt()) * Double.valueOf(model.getOcgst()) / 100));
                         datamodel.setOsgst(String.format("%.2f", Double.valueOf(model.getAddAmt()) * Double.valueOf(model.getOsgst()) / 100));
                         Double tax = Double.valueOf(model.getOsgst()) + Double.valueOf(model.getOcgst());
                         datamodel.setTax(String.valueOf(tax));
                         // With CGST 9 and SGST 9 the rate is 18, so 1000 gives a tax of 180.00
                         // and a net amount of 1180.00.
                         double tax_amt = (Double.valueOf(model.getAddAmt()) * tax) / 100;
                         double net_amt = Double.valueOf(model.getAddAmt()) + tax_amt;
                         datamodel.setTax_amt(String.format("%.2f", tax_amt));
                         datamodel.setNetAmt(String.format("%.2f", net_amt));
                     } else {
                         layout_igst.setVisibility(View.VISIBLE);
                         layout_sgst.setVisibility(View.GONE);
                         layout_cgst.setVisibility(View.GONE);
                         datamodel.setOcgst("");
                         datamodel.setOsgst("");
                         // IGST case: only the IGST rate applies and the CGST and SGST parts are
                         // stored as empty strings. For example, 1000 at 12 gives a tax of 120.00
                         // and a net amount of 1120.00.
                         double tax = Double.valueOf(model.getOigst());
                         datamodel.setTax(String.valueOf(tax));
                         double tax_amt =(Double.valueOf(model.getAddAmt()) * tax) / 100 ;
                         double net_amt = Double.valueOf(model.getAddAmt()) + tax_amt;
                         datamodel.setTax_amt(String.format("%.2f", tax_amt));
                         datamodel.setNetAmt(String.format("%.2f", net_amt));
                     }
                     datamodel.setAddAmt(model.getAddAmt());
                     datamodel.setItId(model.getItId());
                     datamodel.setProductName(model.getAddDescName());
                     datamodel.setHsnCode(model.getAddHsn());
                     datamodel.setMrp(model.getAddRate());
                     datamodel.setDisc_perc(model.getDisc());
                     datamodel.setDisc(model.getDiscAmt());
                     // Rate times quantity. For example, 250 * 3 gives an actual amount of "750.00".
                     datamodel.setActual_amt(String.format("%.2f", Double.valueOf(model.getAddRate()) * Double.valueOf(model.getAddQty())));
                     // A non-zero per-unit discount is stored as the price after discount, as
                     // String.valueOf of a double, so rate 250 and discount 25 give "225.0". A
                     // discount of "0" stores an empty string.
                     if (!model.getDiscAmt().equals("0")) {
                         datamodel.setDiscAmt(String.valueOf(Double.valueOf(model.getAddRate()) - Double.valueOf(model.getDiscAmt())));
                     } else {
                         datamodel.setDiscAmt("");
                     }
                     datamodel.setAddQty(model.getAddQty());
                     // Rows go through the adapter rather than straight into mArrayList, so the
                     // adapter can update the list and the summary views.
                     itemListAdapter.add(datamodel);
                 }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        });
        // The item search needs a customer first, since adding an item compares the customer's
        // state to choose the GST split.
        item_name.setOnClickListener(v -> {
            if (customer_name.getText().toString().trim().equals("")) {
                MDToast.makeText(getApplicationContext(), "Please Enter Customer Name", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();
            } else {
                itemDialog.show();
            }
        });
        item_name_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke in the item search sends a request with the tag "item" and
                // rebuilds the result list.
                autoComplete("item", s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Defaults to the current day; both the date text and the calendar icon open the same
        // picker, which writes into invoice_date.
        invoice_date.setText(aaj_ka_date);
        invoice_date.setOnClickListener(v -> {
            Global_Methods.pickDate(MainActivity.this, invoice_date);
        });
        date_pick.setOnClickListener(v -> {
            Global_Methods.pickDate(MainActivity.this, invoice_date);
        });
        // The person billing is the signed-in user's stored name.
        billing_by.setText(shareUtils.getStringData("user_name"));

        //Spinner data
        List<String> br_name = new ArrayList<>();
        // br_name and br_id are parallel lists: index 0 holds the placeholder "SELECT BRANCH" with
        // id "0", and each later index holds one branch from Common.branch_arraylist.
        List<String> br_id = new ArrayList<>();
        br_name.add("SELECT BRANCH");
        br_id.add("0");
        // With no branches the spinner gets no adapter and no listener, so spin_branch_id and
        // spin_branch_name stay null and the saved header carries a null branch name.
        if (!Common.branch_arraylist.isEmpty()) {
            for (Datamodel model : Common.branch_arraylist) {
                br_name.add(model.getBranchName());
                br_id.add(model.getBranchId());
            }
            ArrayAdapter<String> branch_adapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, br_name);
            select_branch.setAdapter(branch_adapter);

            select_branch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the placeholder; choosing it keeps whatever branch was picked
                    // before.
                    if (position > 0) {
                        spin_branch_id = br_id.get(position);
                        Log.d("onItemSelected:", " spin_branch_id " + spin_branch_id);
                        spin_branch_name = br_name.get(position);
                        Log.d("onItemSelected:", " spin_branch_name " + spin_branch_name);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Preselects the first real branch so a branch is set without the user touching the
            // spinner.
            select_branch.setSelection(1);
        }

        grand_total.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The grand total reaches this field formatted with two decimals, so "0.00" means
                // an empty bill and the words line is cleared.
                if (!s.toString().equals("0.00")) {
                    // Drops the last three characters, the point and two decimals, so "1180.50"
                    // becomes "1180" and only whole rupees are spelled out in capitals, ending
                    // with " ONLY.".
                    String rupees = s.toString().substring(0, s.toString().length() - 3);
                    amount_in_word.setText("\u20B9 " + EnglishNumberToWords.convert(Long.valueOf(rupees)).toUpperCase() + " ONLY.");
                    // The paid amount follows every grand total change; that write fires the paid
                    // watcher, which then sets the balance to 0.00.
                    paid_amount.setText(s.toString());
                } else {
                    amount_in_word.setText("");
                }
            }
        });

        // When the guarded field gains focus with no customer entered, focus is sent back to the
        // customer field with a warning. It is attached only through the favourite field's focus
        // listener below.
        View.OnFocusChangeListener needCustomer = (v, hasFocus) -> {
            if (hasFocus) {
                if (customer_name.getText().toString().trim().equals("")) {
                    customer_name.requestFocus();
                    MDToast.makeText(getApplicationContext(), "Please Enter Customer Name", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();
                }
            }
        };

        quantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A quantity of "0" or empty sets the item amount to "0", which btnAdd then
                // rejects.
                if (s.toString().equals("0") || s.toString().equals("")) {
                    item_amount.setText("0");
                } else if (rate.getText().toString().trim().equals("") || rate.getText().toString().trim().equals("0")) {
                    rate.requestFocus();
                    MDToast.makeText(getApplicationContext(), "Please Enter Rate", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();
                } else if (disc_rupee.getText().toString().trim().equals("0") || disc_rupee.getText().toString().equals("")) {
                    // No per-unit discount: amount is rate times quantity, for example 250 * 3
                    // gives "750.00".
                    item_amount.setText(String.format("%.2f", (Double.valueOf(rate.getText().toString().trim()) * Double.valueOf(s.toString()))));
                } else {
                    // The per-unit rupee discount is taken off each unit: rate 250, discount 25
                    // and quantity 3 give 750 - 75 = "675.00".
                    item_amount.setText(String.format("%.2f", (Double.valueOf(rate.getText().toString().trim()) * Double.valueOf(s.toString()) - ((Double.valueOf(disc_rupee.getText().toString().trim()) * Double.valueOf(s.toString())))))); //Final Answer
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        disc_percent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a percent the user types while this field has focus is turned into rupees.
                // Writes from the rupee watcher arrive with the flag false and are ignored, which
                // keeps the two fields from feeding each other.
                if (discPercentFocus) {
                    if (s.toString().equals("0") || s.toString().equals("") || rate.getText().toString().trim().equals("")) {
                        disc_rupee.setText("");
                        MDToast.makeText(getApplicationContext(), "Please Enter Rate", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();
                    } else {
                        // The rupee discount is per unit: rate 250 and 10 percent give "25.00".
                        // That write fires the rupee watcher with its focus flag false, and that
                        // watcher then updates the item amount.
                        double dis = ((Double.valueOf(rate.getText().toString().trim()) * Double.valueOf(s.toString()) / 100)); //(Rate Amount*percent Discount)/100
                        disc_rupee.setText(String.format("%.2f", dis));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("")) {
                    // A percent above 100 clears both discount fields. Clearing disc_percent here
                    // runs this watcher again with empty text, which skips the check.
                    if (Double.valueOf(s.toString()) > 100) {
                        disc_rupee.setText("");
                        disc_percent.setText("");
                        MDToast.makeText(getApplicationContext(), "Discount should be below 100%", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();
                    }
                }
            }
        });

        disc_rupee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors discPercentFocus. Only an edit typed while disc_rupee has focus recomputes
                // disc_percent. A programmatic write from the percent watcher falls through to the
                // branches below.
                if (discRupeeFocus) {
                    if (s.toString().equals("0") || s.toString().equals("") || rate.getText().toString().trim().equals("")) {
                        // A zero or empty rupee discount, or a missing rate, clears the percent
                        // and puts the item amount back to rate times quantity when both are set.
                        disc_percent.setText("");
                        if (!rate.getText().toString().trim().equals("") && !quantity.getText().toString().equals("0") && !quantity.getText().toString().equals("")) {
                            item_amount.setText(String.format("%.2f", Double.valueOf(rate.getText().toString().trim()) * Double.valueOf(quantity.getText().toString().trim())));
                        }
                    } else {
                        // An empty quantity counts as one unit. A non-integer quantity makes
                        // Integer.valueOf throw.
                        int i = 1;
                        if (!quantity.getText().toString().trim().equals("")) {
                            i = Integer.valueOf(quantity.getText().toString().trim());
                        }
                        // The discount is per unit and may not exceed the rate. Otherwise both
                        // discount fields are cleared.
                        if (Double.valueOf(rate.getText().toString().trim()) >= Double.valueOf(s.toString())) {
                            // A rupee discount of 25 on a rate of 250 gives 100 * 25 / 250 =
                            // "10.00" percent. The percent watcher ignores this write because its
                            // focus flag is false.
                            double dis = ((100 * Double.valueOf(s.toString())) / Double.valueOf(rate.getText().toString().trim()));  //((100 *Discount Amount/Rate)
                            disc_percent.setText(String.format("%.2f", dis));
                            if (quantity.getText().toString().equals("0") || quantity.getText().toString().equals("")) {
                                // With no quantity yet the item amount shows the bare rate text,
                                // without the discount.
                                item_amount.setText(rate.getText().toString().trim());
                            } else {
                                item_amount.setText(String.format("%.2f", Double.valueOf(rate.getText().toString().trim()) * Double.valueOf(quantity.getText().toString().trim())- (Double.valueOf(s.toString())*Double.valueOf(quantity.getText().toString().trim()))));
                            }
                        } else {
                            MDToast.makeText(getApplicationContext(), "Discount can't be greater then Rate", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();
                            disc_rupee.setText("");
                            disc_percent.setText("");
                        }
                    }

                } else if (!s.toString().equals("")) {
                    // Reached for values written by the percent watcher or by code, and not typed
                    // here. An empty quantity counts as one unit.
                    int i = 1;
                    if (!quantity.getText().toString().trim().equals("")) {
                        i = Integer.valueOf(quantity.getText().toString().trim());
                    }
                    // Unlike the typed path, this limit is rate times quantity. With rate 250 and
                    // quantity 3, any discount up to 750 passes, and the amount becomes (250 -
                    // discount) * 3.
                    if ((Double.valueOf(rate.getText().toString().trim()) * i) >= Double.valueOf(s.toString())) {
                        if (quantity.getText().toString().equals("0") || quantity.getText().toString().equals("")) {

                        } else {
                            item_amount.setText(String.format("%.2f", (Double.valueOf(rate.getText().toString().trim()) * Double.valueOf(quantity.getText().toString().trim()) - (Double.valueOf(s.toString()) * Double.valueOf(quantity.getText().toString().trim())))));
                        }
                    }
                } else if (!(rate.getText().toString().equals("") || rate.getText().toString().equals("0"))) {
                    if (quantity.getText().toString().equals("") || quantity.getText().toString().equals("0")) {

                    } else {
                        item_amount.setText(String.format("%.2f", Double.valueOf(rate.getText().toString().trim()) * Double.valueOf(quantity.getText().toString())));
                    }
                } else {
                    // Empty discount and no usable rate leave the item amount at "0".
                    item_amount.setText("0");
                }
            }
        });
        // These two listeners keep the focus flags current; the discount watchers above decide
        // their branch from them.
        disc_percent.setOnFocusChangeListener((v, b) -> {
            discPercentFocus = b;
        });

        disc_rupee.setOnFocusChangeListener((v, b) -> {
            discRupeeFocus = b;
        });
        // The adapter receives mArrayList together with the total and paid views. saleBill later
        // clears mArrayList and hands it to a fresh adapter.
        itemListAdapter = new ItemListAdapter(getApplicationContext(), mArrayList, sub_total, discount, tax_amount, grand_total, bill_igst, bill_cgst, bill_sgst, paid_amount);
        // A vertical list inside a scrolling layout; nested scrolling is turned off so the outer
        // layout does the scrolling.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(itemListAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        // Fields are checked in order (item, HSN code, rate, quantity, amount), and only the first
        // missing one gets focus and a warning.
        btnAdd.setOnClickListener(v -> {
            if (item_name.getText().toString().trim().equals("")) {
                item_name.requestFocus();
                MDToast.makeText(getApplicationContext(), "Please Enter Item", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();
            } else if (hsn_code.getText().toString().trim().equals("")) {
                hsn_code.requestFocus();
                MDToast.makeText(getApplicationContext(), "Please Enter HSN Code", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();
            } else if (rate.getText().toString().trim().equals("")) {
                rate.requestFocus();
                MDToast.makeText(getApplicationContext(), "Please Enter Rate", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();
            } else if (quantity.getText().toString().equals("")) {
                quantity.requestFocus();
                MDToast.makeText(getApplicationContext(), "Please Enter Quantity", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();
            } else if (item_amount.getText().toString().equals("0.0") || item_amount.getText().toString().equals("0") || item_amount.getText().toString().equals("")) {
                MDToast.makeText(getApplicationContext(), "Please Enter Item Amount", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();
            } else {
                Datamodel datamodel = new Datamodel();
                // Uses the same state comparison as a favourite pick. The typed amount is treated
                // as already including tax, and the tax is taken back out of it.
                if (Common.customer_data.getState().equals(shareUtils.getStringData("state"))) {
                    layout_sgst.setVisibility(View.VISIBLE);
                    layout_cgst.setVisibility(View.VISIBLE);
                    layout_igst.setVisibility(View.GONE);
                    // The combined rate is SGST plus CGST. With 9 and 9 the rate is 18, and an
                    // amount of 1180 gives CGST 1180 * 9 / 118 = "90.00" and SGST "90.00".
                    Double tax = Double.valueOf(Common.item_data.getOsgst()) + Double.valueOf(Common.item_data.getOcgst());
                         datamodel.setOcgst(String.format("%.2f", Double.valueOf(item_amount.getText().toString()) * Double.valueOf(Common.item_data.getOcgst()) / (tax + 100)));
                         datamodel.setOsgst(String.format("%.2f", Double.valueOf(item_amount.getText().toString()) * Double.valueOf(Common.item_data.getOsgst()) / (tax + 100)));
                    datamodel.setTax(String.valueOf(tax));
                    // The tax inside the amount: 1180 * 18 / 118 = 180.00, leaving a pre-tax
                    // amount of "1000.00" stored as addAmt.
                    double tax_amt = (Double.valueOf(item_amount.getText().toString()) * tax) /(tax + 100) ;
                    double net_amt = Double.valueOf(item_amount.getText().toString()) - tax_amt;
                    datamodel.setTax_amt(String.format("%.2f", tax_amt));
                    datamodel.setAddAmt(String.format("%.2f", net_amt));
                } else {
                    layout_igst.setVisibility(View.VISIBLE);
                    layout_sgst.setVisibility(View.GONE);
                    layout_cgst.setVisibility(View.GONE);
                    datamodel.setOcgst("");
                    datamodel.setOsgst("");
                    // IGST case: an amount of 1120 at 12 gives 1120 * 12 / 112 = 120.00 of tax and
                    // a pre-tax amount of "1000.00".
                    double tax = Double.valueOf(Common.item_data.getOigst());
                         datamodel.setTax(String.valueOf(tax));
                    double tax_amt = (Double.valueOf(item_amount.getText().toString()) * tax) /(tax + 100);
                    double net_amt = Double.valueOf(item_amount.getText().toString()) - tax_amt;
                    datamodel.setTax_amt(String.format("%.2f", tax_amt));
                    datamodel.setAddAmt(String.format("%.2f", net_amt));
                }
                    // netAmt keeps the tax-inclusive amount exactly as shown in the field.
                    datamodel.setNetAmt(item_amount.getText().toString());
                    // The item id comes from Common.item_data, which holds the last item chosen or
                    // added, not from the fields on screen.
                    datamodel.setItId(Common.item_data.getItId());
                    datamodel.setProductName(item_name.getText().toString().trim());
                    datamodel.setHsnCode(hsn_code.getText().toString().trim());
                    datamodel.setMrp(rate.getText().toString().trim());
                    datamodel.setDisc_perc(disc_percent.getText().toString());
                    datamodel.setDisc(disc_rupee.getText().toString().trim());
                    // Rate times quantity. For example, rate 250 and quantity 3 give "750.00".
                    datamodel.setActual_amt(String.format("%.2f", Double.valueOf(rate.getText().toString()) * Double.valueOf(quantity.getText().toString())));
                // A per-unit discount is stored as the price after discount, for example rate 250
                // minus 25 gives "225.0"; no discount stores an empty string.
                if (!disc_rupee.getText().toString().equals("")) {
                    datamodel.setDiscAmt(String.valueOf(Double.valueOf(rate.getText().toString()) - Double.valueOf(disc_rupee.getText().toString())));
                } else {
                    datamodel.setDiscAmt("");
                }
                    datamodel.setAddQty(quantity.getText().toString().trim());
                    itemListAdapter.add(datamodel);
                // Each of these writes fires its watcher. Clearing quantity sets the amount to "0"
                // first, so item_amount is cleared last to leave it empty.
                item_name.setText("");
                hsn_code.setText("");
                rate.setText("");
                disc_rupee.setText("");
                disc_percent.setText("");
                quantity.setText("");
                item_amount.setText("");
            }
        });
        // Clears only the item entry fields; rows already on the bill and the customer stay.
        btnReset.setOnClickListener(v -> {
            item_name.setText("");
            hsn_code.setText("");
            rate.setText("");
            disc_rupee.setText("");
            disc_percent.setText("");
            quantity.setText("");
            item_amount.setText("");
        });
        favourite_product.setOnFocusChangeListener((view, hasFocus) -> {
            // A view holds one focus listener, so this one also runs the customer check above.
            needCustomer.onFocusChange(view, hasFocus);
            // On losing focus the text must equal one dropdown entry exactly, or it is cleared.
            // When no dropdown has been built yet, the text is kept.
            if (!hasFocus) {
                String str = favourite_product.getText().toString();
                ListAdapter listAdapter = favourite_product.getAdapter();
                if (listAdapter != null) {
                    for (int i = 0; i < listAdapter.getCount(); i++) {
                        String temp = listAdapter.getItem(i).toString();
                        if ((str.compareTo(temp)) == 0) {
                            return;
                        }
                    }
                    favourite_product.setText("");
                }
            }
        });
        // Same exact-match rule as for the favourite field, with a warning when the typed ledger
        // is not in the list.
        transaction_type.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                String str = transaction_type.getText().toString();
                ListAdapter listAdapter = transaction_type.getAdapter();
                if (listAdapter != null) {
                    for (int i = 0; i < listAdapter.getCount(); i++) {
                        String temp = listAdapter.getItem(i).toString();
                        if ((str.compareTo(temp)) == 0) {
                            return;
                        }
                    }
                    transaction_type.setText("");
                    MDToast.makeText(getApplicationContext(), "Please select valid ledger type", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();
                }
            }
        });
        transaction_type.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                autoComplete("transaction", s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        transaction_type.setOnItemClickListener((parent, view, position, id) -> {
            // Keeps the picked ledger row, which a non-CASH save needs. The picked text, now in
            // the field, finds it in the reply that built the dropdown, which may be filtered.
            for (Datamodel row : transaction_reply.getData()) {
                if (row.getlName().equals(transaction_type.getText().toString())) transaction_data = row;
            }
            // The chosen row is logged as JSON for inspection.
            Log.d(TAG, "onItemClick: " + new Gson().toJson(transaction_data));
        });
        // A view keeps only its latest focus listener, so this one takes the place of the listener
        // set a few lines above: text that does not match a dropdown entry is cleared without a
        // warning.
        transaction_type.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                String str = transaction_type.getText().toString();
                ListAdapter listAdapter = transaction_type.getAdapter();
                if (listAdapter != null) {
                    for (int i = 0; i < listAdapter.getCount(); i++) {
                        String temp = listAdapter.getItem(i).toString();
                        if ((str.compareTo(temp)) == 0) {
                            return;
                        }
                    }
                    transaction_type.setText("");
                }
            }
        });
        paid_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The balance is grand total minus paid, for example 1180 - 1000 = "180.00". An
                // empty paid field sets the balance to the grand total text.
                if (!s.toString().equals("")) {
                    if (!grand_total.getText().equals("0.00") || !grand_total.getText().equals("0")) {
                        // A paid amount above the grand total shows a warning and sets the balance
                        // to "0", but the typed amount stays in the field.
                        if (Double.valueOf(grand_total.getText().toString().trim()) >= Double.valueOf(s.toString())) {
                            double bal = Double.valueOf(grand_total.getText().toString()) - Double.valueOf(s.toString());
                            balance_amount.setText(String.format("%.2f", bal));
                        } else {
                            MDToast.makeText(getApplicationContext(), "Amount can't exceed to grand total", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();
                            balance_amount.setText("0");
                        }
                    }
                } else {
                    balance_amount.setText(grand_total.getText().toString());
                }
            }
        });
        commission.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty commission rebuilds the grand total from sub-total plus tax, adds
                // freight when it is neither empty nor "0", then adds the commission.
                if (!s.toString().equals("") ){
                    if (!grand_total.getText().equals("0.00") || !grand_total.getText().equals("0")) {
                        // The commission may not exceed sub-total plus tax; with 1000 and 180,
                        // anything up to 1180 is accepted, and above that only a warning is shown.
                        if ((Double.valueOf(sub_total.getText().toString()) + Double.valueOf(tax_amount.getText().toString())) >= Double.valueOf(s.toString())) {
                            if (!frieght_charges.getText().toString().equals("") && !frieght_charges.getText().toString().equals("0")){
                                // For example 1000 + 180 + 50 freight + 20 commission gives
                                // "1250.00". Writing grand_total fires its watcher, which updates
                                // the words line and the paid amount.
                                double bal = Double.valueOf(sub_total.getText().toString()) + Double.valueOf(tax_amount.getText().toString()) + Double.valueOf(frieght_charges.getText().toString()) + Double.valueOf(s.toString());
                                grand_total.setText(String.format("%.2f", bal));
                            }else{
                                double bal = Double.valueOf(sub_total.getText().toString()) + Double.valueOf(tax_amount.getText().toString()) + Double.valueOf(s.toString());
                                grand_total.setText(String.format("%.2f", bal));
                            }
                        } else {
                            MDToast.makeText(getApplicationContext(), "Amount can't exceed to grand total", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();
                        }
                    }
                } else {
                    // Commission cleared: the grand total drops back to sub-total plus tax, plus
                    // freight when freight is set.
                    if (!frieght_charges.getText().toString().equals("") && !frieght_charges.getText().toString().equals("0")) {
                        grand_total.setText(String.format("%.2f", Double.valueOf(sub_total.getText().toString()) + Double.valueOf(tax_amount.getText().toString()) + Double.valueOf(frieght_charges.getText().toString())));
                    } else {
                        grand_total.setText(String.format("%.2f", Double.valueOf(sub_total.getText().toString()) + Double.valueOf(tax_amount.getText().toString())));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        frieght_charges.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the commission watcher with the roles swapped: freight is limited by
                // sub-total plus tax, and commission is added when its field is not empty.
                if (!s.toString().equals("") ){
                    if (!grand_total.getText().equals("0.00") || !grand_total.getText().equals("0")) {
                        if ((Double.valueOf(sub_total.getText().toString()) + Double.valueOf(tax_amount.getText().toString())) >= Double.valueOf(s.toString())) {
                            if (!commission.getText().toString().equals("")) {
                                double bal = Double.valueOf(sub_total.getText().toString()) + Double.valueOf(tax_amount.getText().toString()) + Double.valueOf(commission.getText().toString()) + Double.valueOf(s.toString());
                                grand_total.setText(String.format("%.2f", bal));
                            } else {
                                double bal = Double.valueOf(sub_total.getText().toString()) + Double.valueOf(tax_amount.getText().toString()) + Double.valueOf(s.toString());
                                grand_total.setText(String.format("%.2f", bal));
                            }
                        } else {
                            MDToast.makeText(getApplicationContext(), "Amount can't exceed to grand total", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();
                        }
                    }
                } else {
                    // Freight cleared: the grand total becomes sub-total plus tax, plus any
                    // commission still entered.
                    if (!commission.getText().toString().equals("")) {
                        grand_total.setText(String.format("%.2f", Double.valueOf(sub_total.getText().toString()) + Double.valueOf(tax_amount.getText().toString()) + Double.valueOf(commission.getText().toString())));
                    } else {
                        grand_total.setText(String.format("%.2f", Double.valueOf(sub_total.getText().toString()) + Double.valueOf(tax_amount.getText().toString())));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btnSave.setOnClickListener(v -> {
            // Moving focus to remarks first takes focus off the ledger field, so its focus-loss
            // check clears a typed ledger that is not in the dropdown before the empty check below
            // reads it.
            remarks.requestFocus();
            // In CASH mode the payment listener has already put CASH in this field, so only the
            // ledger mode can fail here.
            if (transaction_type.getText().toString().equals("")){
                transaction_type.requestFocus();
                MDToast.makeText(getApplicationContext(), "Please select valid ledger type", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();
            }else {
                // The field mArrayList holds the item rows; a bill with none is refused and focus
                // moves to the item field.
                if (mArrayList != null && !mArrayList.isEmpty()) {
                    // This local list shadows the field of the same name and holds only the single
                    // header row. saleBill sends it through Common.sales_arrayList and sends the
                    // field list as the items.
                    ArrayList<Datamodel> mArrayList = new ArrayList<>();
                    Datamodel datamodel = new Datamodel();
                    // Compares the selected spinner entry with the string CASH. A cash bill sends
                    // ledger name CASH with an empty ledger id.
                    if (payment_type.getSelectedItem().equals("CASH")){
                        datamodel.setlName("CASH");
                        datamodel.setLedgerId("");
                        datamodel.setUser_name(shareUtils.getStringData("user_name"));
                        datamodel.setMemberid(shareUtils.getStringData("memberid"));
                        datamodel.setBranchName(spin_branch_name);
                        // Customer details come from Common.customer_data, the record behind the
                        // chosen customer name, not from the text on screen.
                        datamodel.setInvoice_to(Common.customer_data.getlName());
                        datamodel.setInvoice_to_id(Common.customer_data.getLedgerId());
                        datamodel.setState(Common.customer_data.getState());
                        datamodel.setMobile(Common.customer_data.getMobile());
                        datamodel.setEmail(Common.customer_data.getEmail());
                        datamodel.setCity(Common.customer_data.getCity());
                        datamodel.setGst_no(Common.customer_data.getGst_no());
                        datamodel.setInvoice_no(invoice_no.getText().toString());
                        datamodel.setInvoice_date(invoice_date.getText().toString());
                        datamodel.setCommission(commission.getText().toString());
                        datamodel.setOigst(bill_igst.getText().toString());
                        datamodel.setOcgst(bill_cgst.getText().toString());
                        datamodel.setOsgst(bill_sgst.getText().toString());
                        datamodel.setSub_total(sub_total.getText().toString());
                        datamodel.setDiscAmt(discount.getText().toString());
                        datamodel.setTax_amt(tax_amount.getText().toString());
                        datamodel.setGrand_total(grand_total.getText().toString());
                        datamodel.setPaid_amount(paid_amount.getText().toString());
                        datamodel.setBal_amount(balance_amount.getText().toString());
                        datamodel.setRemark(remarks.getText().toString());
                        datamodel.setUserId(shareUtils.getStringData("user_id"));
                        datamodel.setFrieght_charge(frieght_charges.getText().toString());
                        datamodel.setSession(shareUtils.getStringData("session"));
                        datamodel.setSale_by(sale_by.getText().toString());
                        mArrayList.add(datamodel);
                        // Common.sales_arrayList is replaced by this one-row list, and saleBill
                        // serialises it as the header data.
                        Common.sales_arrayList = mArrayList;
                        try {
                            if ( !Common.sales_arrayList.isEmpty()){
                                saleBill();
                            }else {
                                MDToast.makeText(getApplicationContext(), "Please Add item for billing", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Other payment types need a ledger row picked from the dropdown. Without
                        // one the ledger text is cleared and a warning is shown.
                        if (transaction_data != null) {
                            // The header carries the picked ledger's id and name in place of the
                            // fixed CASH values; the other fields match the cash branch.
                            datamodel.setLedgerId(transaction_data.getLedgerId());
                            datamodel.setlName(transaction_data.getlName());
                            datamodel.setUser_name(shareUtils.getStringData("user_name"));
                            datamodel.setMemberid(shareUtils.getStringData("memberid"));
                            datamodel.setBranchName(spin_branch_name);
                            datamodel.setInvoice_to(Common.customer_data.getlName());
                            datamodel.setInvoice_to_id(Common.customer_data.getLedgerId());
                            datamodel.setState(Common.customer_data.getState());
                            datamodel.setMobile(Common.customer_data.getMobile());
                            datamodel.setEmail(Common.customer_data.getEmail());
                            datamodel.setCity(Common.customer_data.getCity());
                            datamodel.setGst_no(Common.customer_data.getGst_no());
                            datamodel.setInvoice_no(invoice_no.getText().toString());
                            datamodel.setInvoice_date(invoice_date.getText().toString());
                            datamodel.setCommission(commission.getText().toString());
                            datamodel.setOigst(bill_igst.getText().toString());
                            datamodel.setOcgst(bill_cgst.getText().toString());
                            datamodel.setOsgst(bill_sgst.getText().toString());
                            datamodel.setSub_total(sub_total.getText().toString());
                            datamodel.setDiscAmt(discount.getText().toString());
                            datamodel.setTax_amt(tax_amount.getText().toString());
                            datamodel.setGrand_total(grand_total.getText().toString());
                            datamodel.setPaid_amount(paid_amount.getText().toString());
                            datamodel.setBal_amount(balance_amount.getText().toString());
                            datamodel.setRemark(remarks.getText().toString());
                            datamodel.setUserId(shareUtils.getStringData("user_id"));
                            datamodel.setFrieght_charge(frieght_charges.getText().toString());
                            datamodel.setSession(shareUtils.getStringData("session"));
                            datamodel.setSale_by(sale_by.getText().toString());
                            mArrayList.add(datamodel);
                            Common.sales_arrayList = mArrayList;
                            try {
                                if ( !Common.sales_arrayList.isEmpty()){
                                    saleBill();
                                }else {
                                    MDToast.makeText(getApplicationContext(), "Please Add item for billing", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            transaction_type.setText("");
                            MDToast.makeText(getApplicationContext(), "Please select valid ledger type", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();
                        }
                    }
                }else {
                    item_name.requestFocus();
                    MDToast.makeText(getApplicationContext(), "Please Add item for billing.", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();
                }
            }
        });
    }

    //AutoComplete api
    private void autoComplete(final String tag, String query) {
        // The API key is Base64-encoded before sending, along with the company id, the stored
        // memberid, the tag and the query. The tag also picks which branch below handles the
        // reply.
        Call<Data_Model_Array> call = Retrofit_Call.getApi().AutoComplete(new Global_Methods().Base64Encode(Common.API_KEY), Common.COMPANY_ID, shareUtils.getStringData("memberid"), tag, query);
        Log.d("autoComplete:", "?tag=" + tag + "&query=" + query);
        call.enqueue(new Callback<Data_Model_Array>() {
            @Override
            public void onResponse(Call<Data_Model_Array> call, Response<Data_Model_Array> response) {
                Log.d(TAG, "data : " + new Gson().toJson(response));
                // A reply without a body leaves data null; the exception that follows is caught
                // below and only printed, so the views keep their previous state.
                data = response.body();
                try {
                    switch (tag) {
                        case "customer":
                            // An empty result shows the placeholder layout in place of the list.
                            if (data.getData().isEmpty()) {
                                place_layout.setVisibility(View.VISIBLE);
                                cust_name_recyclerView.setVisibility(View.GONE);
                            } else {
                                place_layout.setVisibility(View.GONE);
                                cust_name_recyclerView.setVisibility(View.VISIBLE);

                                // A new adapter and layout manager are built for every reply. The
                                // adapter receives the dialog and the customer name field.
                                customerNameAdapter = new CustomerNameAdapter(getApplicationContext(), data.getData(), searchDialog, customer_name);
                                final LinearLayoutManager layoutManager = new LinearLayoutManager(MainActivity.this, RecyclerView.VERTICAL, false);
                                cust_name_recyclerView.setLayoutManager(layoutManager);
                                cust_name_recyclerView.setAdapter(customerNameAdapter);
                                cust_name_recyclerView.setNestedScrollingEnabled(false);
                            }
                            break;
                        case "item":
                            if (data.getData().isEmpty()) {
                                item_layout.setVisibility(View.VISIBLE);
                                item_name_recyclerView.setVisibility(View.GONE);
                            } else {
                                item_layout.setVisibility(View.GONE);
                                item_name_recyclerView.setVisibility(View.VISIBLE);

                                // The item adapter receives the item dialog and the HSN code, rate
                                // and item name fields.
                                itemNameAdapter = new ItemNameAdapter(getApplicationContext(), data.getData(), itemDialog, hsn_code, rate, item_name);
                                final LinearLayoutManager layoutManager = new LinearLayoutManager(MainActivity.this, RecyclerView.VERTICAL, false);
                                item_name_recyclerView.setLayoutManager(layoutManager);
                                item_name_recyclerView.setAdapter(itemNameAdapter);
                                item_name_recyclerView.setNestedScrollingEnabled(false);
                            }
                            break;
                        case "favourite":
                            List<String> list = new ArrayList<>();
                            // The dropdown lists the favourite names in the reply's order, so each
                            // entry lines up with one row of the reply.
                            for (Datamodel model : data.getData()) {
                                list.add(model.getFavourite());
                            }
                            // A threshold of 1 lets the dropdown open after a single typed
                            // character.
                            favourite_product.setThreshold(1);
                            ArrayAdapter<String> favourite_adapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_dropdown_item_1line, list);
                            favourite_product.setAdapter(favourite_adapter);
                            // Saved so a later pick can find the full favourite row; the dropdown
                            // adapter only holds the names.
                            favourite_reply = data;
                            break;
                        case "transaction":
                            List<String> list1 = new ArrayList<>();
                            for (Datamodel model : data.getData()) {
                                list1.add(model.getlName());
                            }
                            transaction_type.setThreshold(1);
                            ArrayAdapter<String> type_adapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_dropdown_item_1line, list1);
                            transaction_type.setAdapter(type_adapter);
                            // Saved so the ledger pick can recover the full row, including its
                            // ledger id, from the chosen name.
                            transaction_reply = data;
                            break;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Data_Model_Array> call, Throwable t) {
                // A failed request shows the text returned by Global_Methods.fetchErrorMessage for
                // the error.
                Log.d(TAG, "Error  : " + t.toString());
                Toast.makeText(getApplicationContext(), Global_Methods.fetchErrorMessage(t, getApplicationContext()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void logOut() {
        // Sign-out asks for confirmation; NO only cancels the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        builder.setMessage("Are you sure you want to log out from your account?");
        builder.setIcon(R.drawable.ic_i_audit);
        builder.setPositiveButton("YES", (dialog, which) -> {
            // Clears all stored strings, including the session details and the saved invoice
            // number.
            shareUtils.clear();
            Intent intent = new Intent(MainActivity.this, SplashScreen.class);
            // NEW_TASK together with CLEAR_TASK starts the splash screen in a fresh task and
            // removes this screen, so Back does not return to it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });
        builder.setNegativeButton("NO", (dialog, which) -> dialog.cancel());
        builder.show();
    }

    private void saleBill() {
        // The loading dialog is dismissed in both the success and the failure callback.
        loading.show();
        // Two JSON strings are posted: the one-row header list from Common.sales_arrayList and the
        // item rows from the field mArrayList.
        Call<Data_Model_Array> call = Retrofit_Call.getApi().insertSaleBill(new Global_Methods().Base64Encode(Common.API_KEY), Common.COMPANY_ID, new Gson().toJson(Common.sales_arrayList), new Gson().toJson(mArrayList));
        Log.d("addItemData:", "?data=" + new Gson().toJson(Common.sales_arrayList) + "&data2="+new Gson().toJson(mArrayList));
        call.enqueue(new Callback<Data_Model_Array>() {
            @Override
            public void onResponse(Call<Data_Model_Array> call, Response<Data_Model_Array> response) {
                Log.d(TAG, "data : " + new Gson().toJson(response));
                Data_Model_Array array = response.body();
                try {
                    // Only the exact string "TRUE" counts as success. Any other value shows the
                    // server message as an error and keeps the form, so the bill can be saved
                    // again.
                    if (array.getSuccess().equals("TRUE")) {
                        // The number returned by the server is shown and stored, so it is also the
                        // one shown the next time this screen opens.
                        invoice_no.setText(array.getInvoice_no());
                        shareUtils.saveString("invoice_no", array.getInvoice_no());
                        Common.sales_arrayList.clear();
                        // Clears the field list in place; the new adapter below is given that same
                        // empty list object.
                        mArrayList.clear();
                        // A new adapter, so the next bill's running totals start at zero.
                        itemListAdapter = new ItemListAdapter(getApplicationContext(), mArrayList, sub_total, discount, tax_amount, grand_total, bill_igst, bill_cgst, bill_sgst, paid_amount);
                        recyclerView.setAdapter(itemListAdapter);
                        sale_by.setText("");
                        sub_total.setText("0");
                        discount.setText("0");
                        tax_amount.setText("0");
                        // sub_total and tax_amount are reset to "0" before these lines because
                        // setting commission and freight fires their watchers, which parse both
                        // fields. grand_total is set after them, so "0.00" is the final value
                        // whatever the watchers wrote.
                        commission.setText("");
                        frieght_charges.setText("0");
                        grand_total.setText("0.00");
                        paid_amount.setText("0");
                        balance_amount.setText("0");
                        remarks.setText("");
                        layout_cgst.setVisibility(View.GONE);
                        layout_igst.setVisibility(View.GONE);
                        layout_sgst.setVisibility(View.GONE);
                        // Position 0 takes the non-ledger branch of the payment listener, which
                        // puts CASH back in the ledger field and locks the paid amount.
                        payment_type.setSelection(0);
                        amount_in_word.setText("");
                        // Only the name text is cleared; Common.customer_data still holds the
                        // previous customer until another one is chosen.
                        customer_name.setText("");
                        favourite_product.setText("");
                        // Focus returns to the customer field so the next bill starts there.
                        customer_name.requestFocus();
                        MDToast.makeText(getApplicationContext(), array.getMsg(), MDToast.LENGTH_SHORT, MDToast.TYPE_SUCCESS).show();
                    } else {
                        MDToast.makeText(getApplicationContext(), array.getMsg(), MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loading.dismiss();
            }

            @Override
            public void onFailure(Call<Data_Model_Array> call, Throwable t) {
                Log.d(TAG, "Error  : " + t.toString());
                // Any failure of the save request shows the same connection message, and the
                // entered bill stays in the form.
                Toast.makeText(getApplicationContext(), "Please Connect Internet", Toast.LENGTH_SHORT).show();
                loading.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The item flag is checked first; when both flags are "TRUE" only the item is applied.
            if (Common.isChange.equals("TRUE")) {
                // Fills the item name, HSN code and rate from Common.item_data; the rate write
                // fires the rate watchers like typed input.
                item_name.setText(Common.item_data.getProductName());
                hsn_code.setText(Common.item_data.getHsnCode());
                rate.setText(Common.item_data.getMrp());
                // The four Common slots are pointed at the same object as item_data.
                Common.category_data = Common.item_data;
                Common.group_data = Common.item_data;
                Common.company_data = Common.item_data;
                Common.unit_data = Common.item_data;
            } else if (Common.isCustomerChange.equals("TRUE")) {
                customer_name.setText(Common.customer_data.getlName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads this package's versionName and passes it, with this activity, to ForceUpdateAsync,
     * which is started with execute.
     */
    public void forceUpdate() {
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String currentVersion = packageInfo.versionName;
        new ForceUpdateAsync(currentVersion, this).execute();
    }
}
