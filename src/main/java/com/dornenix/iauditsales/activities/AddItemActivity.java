/*
 * Android screen for entering one product's details and sending them to the server, either as a
 * new item or as an update of the record held in Common.item_data. Init binds the views and copies
 * the shared Common records. Start then picks add or update mode, fills the fields and attaches
 * the listeners. Typing in any of the four dropdown fields calls autoComplete, whose reply
 * replaces that field's suggestions. Picking a row, or typing a name in full, selects the
 * Datamodel whose ids are sent later. The add button checks the required fields in order, stores a
 * one-element list in Common, and addItem posts it as JSON, closing the screen when the server
 * reports success.
 */
package com.dornenix.iauditsales.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.dornenix.iauditsales.R;
import com.dornenix.iauditsales.apis.Retrofit_Call;
import com.dornenix.iauditsales.common.Common;
import com.dornenix.iauditsales.common.Global_Methods;
import com.dornenix.iauditsales.common.ShareUtils;
import com.dornenix.iauditsales.datamodels.Data_Model_Array;
import com.dornenix.iauditsales.datamodels.Datamodel;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddItemActivity extends AppCompatActivity {

    private static final String TAG = "AddItemActivity";

    ImageView btnCloseItem;
    EditText
            add_item_name, add_barcode_name, add_packing,
            add_mrp, add_pur_rate, add_min_stock,
            add_max_level, add_opening_stock,
            add_hsn_code, in_cgst
            ;
    /**
     * Dates, the derived tax fields and the two text buttons. The label of pro_btn_add ("ADD" or
     * "UPDATE") is what the click handler later reads to choose the request, so it doubles as the
     * mode flag.
     */
    TextView
            add_opening_date, add_apply_date,
            in_sgst, in_igst,
            out_cgst, out_sgst, out_igst, pro_btn_clear, pro_btn_add;
    /**
     * Each of these gets its suggestion adapter from an autoComplete reply; until the first reply
     * arrives it has no adapter.
     */
    AutoCompleteTextView
            add_category_name, add_group_name,
            add_company_name, add_unit;
    ImageView add_cal_icon, add_cal_icon2;
    Dialog loading;
    ShareUtils shareUtils;
    /**
     * Holds the current date as two-digit day, two-digit month and four-digit year joined by
     * dashes, set once in Init.
     */
    String aaj_ka_date;
    /**
     * The category, company and unit records supply the ids and names put into the request;
     * item_data is the record being edited in update mode.
     */
    Datamodel
            item_data,
            category_data,
            group_data,
            company_data,
            unit_data;
    /**
     * Body of the most recent autoComplete reply, whatever its tag; each reply overwrites it
     * before its rows are read.
     */
    Data_Model_Array data;
    // The replies that built each dropdown.
    Data_Model_Array category_reply, group_reply, company_reply, unit_reply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Init must run before Start, because Start fills and wires the views and reads the Common
        // copies that Init sets up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_item);

        Init();
        Start();
    }

    private void Init() {

        // Reset on every creation of this screen; it becomes "TRUE" only once a submit passes
        // validation, before the server has answered.
        Common.isChange = "FALSE";
        // Dialog shown while addItem waits for the server.
        loading = new Global_Methods().Loading(this);

        shareUtils = new ShareUtils(getApplicationContext());

        // These hold whatever Common referred to when the screen was created. On submit, category,
        // company and unit come from these objects unless a pick or a fully typed name replaces
        // them.
        item_data = Common.item_data;
        category_data = Common.category_data;
        group_data = Common.group_data;
        company_data = Common.company_data;
        unit_data = Common.unit_data;

        // Uses the device's default locale; the pattern gives the same dash-separated form that
        // Start compares against "01-01-1970".
        aaj_ka_date = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        btnCloseItem = findViewById(R.id.btnCloseItem);
        add_item_name = findViewById(R.id.add_item_name);
        add_barcode_name = findViewById(R.id.add_barcode_name);
        add_category_name = findViewById(R.id.add_category_name);
        add_group_name = findViewById(R.id.add_group_name);
        add_company_name = findViewById(R.id.add_company_name);
        add_packing = findViewById(R.id.add_packing);
        add_unit = findViewById(R.id.add_unit);
        add_mrp = findViewById(R.id.add_mrp);
        add_pur_rate = findViewById(R.id.add_pur_rate);
        add_min_stock = findViewById(R.id.add_min_stock);
        add_max_level = findViewById(R.id.add_max_level);
        add_opening_stock = findViewById(R.id.add_opening_stock);
        add_cal_icon = findViewById(R.id.add_cal_icon);
        add_opening_date = findViewById(R.id.add_opening_date);
        add_hsn_code = findViewById(R.id.add_hsn_code);
        add_cal_icon2 = findViewById(R.id.add_cal_icon2);
        add_apply_date = findViewById(R.id.add_apply_date);
        in_cgst = findViewById(R.id.in_cgst);
        in_sgst = findViewById(R.id.in_sgst);
        in_igst = findViewById(R.id.in_igst);
        out_cgst = findViewById(R.id.out_cgst);
        out_sgst = findViewById(R.id.out_sgst);
        out_igst = findViewById(R.id.out_igst);
        pro_btn_clear = findViewById(R.id.pro_btn_clear);
        pro_btn_add = findViewById(R.id.pro_btn_add);

        // In add mode Start overwrites this with the placeholder text. In update mode it survives
        // only when the stored opening date is "01-01-1970".
        add_opening_date.setText(aaj_ka_date);
    }

    private void Start() {

        // Closes the screen without sending anything; Common.isChange stays "FALSE" unless a
        // submit already set it.
        btnCloseItem.setOnClickListener(view -> finish());

        // Any value other than "DATA" selects add mode. The fields are filled before any
        // TextWatcher is attached below, so these setText calls send no autocomplete requests.
        if (Common.isItemData.equals("DATA")) {
            pro_btn_add.setText("UPDATE");
            add_item_name.setText(item_data.getProductName());
            add_barcode_name.setText(item_data.getBarcode());
            add_category_name.setText(item_data.getC_name());
            add_group_name.setText(item_data.getgName());
            add_company_name.setText(item_data.getProd_company_name());
            add_packing.setText(item_data.getPacks());
            add_unit.setText(item_data.getUnits());
            add_mrp.setText(item_data.getMrp());
            add_pur_rate.setText(item_data.getPurRate());
            add_min_stock.setText(item_data.getMinStock());
            add_max_level.setText(item_data.getMaxLevel());
            add_opening_stock.setText(item_data.getOpeningStock());
            // "01-01-1970" is treated as no date, so the field keeps what it already shows:
            // today's date for the opening date, and the layout's text for the apply date.
            if (!item_data.getOpeningDate().equals("01-01-1970"))
                add_opening_date.setText(item_data.getOpeningDate());
            add_hsn_code.setText(item_data.getHsnCode());
            if (!item_data.getApplyDate().equals("01-01-1970"))
                add_apply_date.setText(item_data.getApplyDate());
            // Because the CGST watcher is not registered yet, the stored SGST, IGST and output
            // values appear exactly as saved instead of being recomputed from CGST.
            in_cgst.setText(item_data.getIcgst());
            in_sgst.setText(item_data.getIsgst());
            in_igst.setText(item_data.getIigst());
            out_cgst.setText(item_data.getOcgst());
            out_sgst.setText(item_data.getOsgst());
            out_igst.setText(item_data.getOigst());
        } else {
            // Packing defaults to "1". The dates get placeholder text, and since dates are not
            // validated, an unpicked date is submitted as that text.
            pro_btn_add.setText("ADD");
            add_item_name.setText("");
            add_barcode_name.setText("");
            add_category_name.setText("");
            add_group_name.setText("");
            add_company_name.setText("");
            add_packing.setText("1");
            add_unit.setText("");
            add_mrp.setText("");
            add_pur_rate.setText("");
            add_min_stock.setText("");
            add_max_level.setText("");
            add_opening_stock.setText("");
            add_opening_date.setText("DD-MM-YYYY");
            add_hsn_code.setText("");
            add_apply_date.setText("DD-MM-YYYY");
            in_cgst.setText("");
            in_sgst.setText("");
            in_igst.setText("");
            out_cgst.setText("");
            out_sgst.setText("");
            out_igst.setText("");
        }

        // Tapping a date's text or its calendar icon passes that same TextView to
        // Global_Methods.pickDate.
        add_opening_date.setOnClickListener(view -> Global_Methods.pickDate(this, add_opening_date));
        add_apply_date.setOnClickListener(view -> Global_Methods.pickDate(this, add_apply_date));
        add_cal_icon.setOnClickListener(v -> Global_Methods.pickDate(this, add_opening_date));
        add_cal_icon2.setOnClickListener(v -> Global_Methods.pickDate(this, add_apply_date));

        // Dates, SGST, IGST and the output fields are not cleared directly. Clearing in_cgst fires
        // its watcher, which blanks them. Blanking each dropdown field also sends an empty
        // autocomplete query, and the chosen category, company and unit objects stay as they were.
        pro_btn_clear.setOnClickListener(v -> {
            add_item_name.requestFocus();
            add_item_name.setText("");
            add_barcode_name.setText("");
            add_category_name.setText("");
            add_group_name.setText("");
            add_company_name.setText("");
            add_packing.setText("");
            add_unit.setText("");
            add_mrp.setText("");
            add_pur_rate.setText("");
            add_min_stock.setText("");
            add_max_level.setText("");
            add_opening_stock.setText("");
            add_hsn_code.setText("");
            in_cgst.setText("");
        });
        // Checks run in a fixed order, and only the first empty field gets focus and a warning, so
        // nothing is sent until every checked field has text. Text is trimmed first, so spaces
        // alone count as empty. Barcode, group, purchase rate, stock levels and dates are not
        // checked.
        pro_btn_add.setOnClickListener(view -> {

            ArrayList<Datamodel> itemArray = new ArrayList<>();
            Datamodel insertData = new Datamodel();

            if (add_item_name.getText().toString().trim().equals("")) {
                add_item_name.requestFocus();
                MDToast.makeText(getApplicationContext(), "Please enter product name", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();
            }else if (add_category_name.getText().toString().trim().equals("")) {
                add_category_name.requestFocus();
                MDToast.makeText(getApplicationContext(), "Please select category", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();
            }else if (add_company_name.getText().toString().trim().equals("")) {
                add_company_name.requestFocus();
                MDToast.makeText(getApplicationContext(), "Please enter company name", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();
            } else if (add_packing.getText().toString().trim().equals("")) {
                add_packing.requestFocus();
                MDToast.makeText(getApplicationContext(), "Please enter packing details", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();
            } else if (add_unit.getText().toString().trim().equals("")) {
                add_unit.requestFocus();
                MDToast.makeText(getApplicationContext(), "Please enter unit of product", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();
            } else if (add_mrp.getText().toString().trim().equals("")) {
                add_mrp.requestFocus();
                MDToast.makeText(getApplicationContext(), "Please enter MRP of product", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();
            } else if (add_hsn_code.getText().toString().trim().equals("")) {
                add_hsn_code.requestFocus();
                MDToast.makeText(getApplicationContext(), "Please enter HSN Code", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();
            } else if (in_cgst.getText().toString().trim().equals("")) {
                in_cgst.requestFocus();
                MDToast.makeText(getApplicationContext(), "Please enter CGST", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();
            } else {
                // The mode is read back from the button label that Start set, not from
                // Common.isItemData.
                if (pro_btn_add.getText().toString().equals("UPDATE")) {
                    // Update sends the original item id plus user_id. Unlike the add branch, it
                    // sets no memberid, user name or session.
                    insertData.setItId(item_data.getItId());
                    insertData.setProductName(add_item_name.getText().toString().trim());
                    insertData.setBarcode(add_barcode_name.getText().toString().trim());
                    // Category, company and unit are sent from the last Datamodel picked, or typed
                    // in full, in a dropdown, or from the Common copy taken in Init. The
                    // focus-loss check only clears unmatched text; it never updates these objects.
                    insertData.setcId(category_data.getcId());
                    insertData.setC_name(category_data.getC_name());
                    // Group is sent as the typed text, not from a picked record.
                    insertData.setgName(add_group_name.getText().toString().trim());
                    insertData.setProd_company_id(company_data.getProd_company_id());
                    insertData.setProd_company_name(company_data.getProd_company_name());
                    insertData.setPacks(add_packing.getText().toString().trim());
                    insertData.setUnitId(unit_data.getUnitId());
                    insertData.setUnits(unit_data.getUnits());
                    insertData.setMrp(add_mrp.getText().toString().trim());
                    insertData.setPurRate(add_pur_rate.getText().toString().trim());
                    insertData.setMinStock(add_min_stock.getText().toString().trim());
                    insertData.setMaxLevel(add_max_level.getText().toString().trim());
                    // Opening stock, dates and the derived tax fields are sent without trimming.
                    insertData.setOpeningStock(add_opening_stock.getText().toString());
                    insertData.setOpeningDate(add_opening_date.getText().toString());
                    insertData.setHsnCode(add_hsn_code.getText().toString().trim());
                    insertData.setApplyDate(add_apply_date.getText().toString());
                    insertData.setIcgst(in_cgst.getText().toString().trim());
                    insertData.setIsgst(in_sgst.getText().toString());
                    insertData.setIigst(in_igst.getText().toString());
                    insertData.setOcgst(out_cgst.getText().toString());
                    insertData.setOsgst(out_sgst.getText().toString());
                    insertData.setOigst(out_igst.getText().toString());
                    insertData.setUserId(shareUtils.getStringData("user_id"));

                    // The one-element list goes into Common because addItem serializes
                    // Common.item_arrayList rather than taking a parameter. Common.item_data is
                    // also replaced with the edited record.
                    itemArray.add(insertData);

                    Common.item_data = insertData;
                    Common.item_arrayList = itemArray;
                    Common.isChange = "TRUE";

                    addItem ("UPDATE");
                } else {
                    insertData.setProductName(add_item_name.getText().toString().trim());
                    insertData.setBarcode(add_barcode_name.getText().toString().trim());
                    insertData.setcId(category_data.getcId());
                    insertData.setC_name(category_data.getC_name());
                    insertData.setgName(add_group_name.getText().toString().trim());
                    insertData.setProd_company_id(company_data.getProd_company_id());
                    insertData.setProd_company_name(company_data.getProd_company_name());
                    insertData.setPacks(add_packing.getText().toString().trim());
                    insertData.setUnitId(unit_data.getUnitId());
                    insertData.setUnits(unit_data.getUnits());
                    insertData.setMrp(add_mrp.getText().toString().trim());
                    insertData.setPurRate(add_pur_rate.getText().toString().trim());
                    insertData.setMinStock(add_min_stock.getText().toString().trim());
                    insertData.setMaxLevel(add_max_level.getText().toString().trim());
                    insertData.setOpeningStock(add_opening_stock.getText().toString());
                    insertData.setOpeningDate(add_opening_date.getText().toString());
                    insertData.setHsnCode(add_hsn_code.getText().toString().trim());
                    insertData.setApplyDate(add_apply_date.getText().toString());
                    insertData.setIcgst(in_cgst.getText().toString().trim());
                    insertData.setIsgst(in_sgst.getText().toString());
                    insertData.setIigst(in_igst.getText().toString());
                    insertData.setOcgst(out_cgst.getText().toString());
                    insertData.setOsgst(out_sgst.getText().toString());
                    insertData.setOigst(out_igst.getText().toString());
                    insertData.setUserId(shareUtils.getStringData("user_id"));
                    // The add request also carries memberid, user_name and session from
                    // ShareUtils.
                    insertData.setMemberid(shareUtils.getStringData("memberid"));
                    insertData.setUser_name(shareUtils.getStringData("user_name"));
                    insertData.setSession(shareUtils.getStringData("session"));

                    itemArray.add(insertData);

                    Common.item_arrayList = itemArray;
                    Common.item_data = insertData;
                    Common.isChange = "TRUE";

                    addItem ("ADD");
                }
            }
        });

        //Category
        add_category_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every edit, including programmatic setText from a pick or the clear
                // button, and each edit starts a separate request.
                autoComplete("item_category", s.toString());
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });

        add_category_name.setOnItemClickListener((parent, view, position, id) -> {
            // The dropdown may be filtered by the typed text, so the picked text, now in the
            // field, finds its row in the reply that built the dropdown. Picking a category also
            // overwrites the HSN code, apply date and all six GST fields with that category's
            // values.
            for (Datamodel temp : category_reply.getData()) {
                // The match is exact, and when several rows share the name the last one wins. If
                // no row matches, category_data is unchanged, and the HSN, date and tax fields
                // below are refilled from the previous category.
                if (temp.getC_name().equals(add_category_name.getText().toString())) category_data = temp;
            }
            add_hsn_code.setText(category_data.getHsnCode());
            add_apply_date.setText(category_data.getApplyDate());
            in_cgst.setText(category_data.getIcgst());
            in_sgst.setText(category_data.getIsgst());
            in_igst.setText(category_data.getIigst());
            out_cgst.setText(category_data.getOcgst());
            out_sgst.setText(category_data.getOsgst());
            out_igst.setText(category_data.getOigst());
        });

        // On focus loss, text that equals no suggestion is erased. The comparison is exact and
        // case-sensitive, so with a suggestion "Snacks", typing "snacks" clears the field. Before
        // any reply has set an adapter, the text is kept.
        add_category_name.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                String str = add_category_name.getText().toString();
                ListAdapter listAdapter = add_category_name.getAdapter();

                if(listAdapter!=null){
                    for (int i = 0; i < listAdapter.getCount(); i ++){
                        String temp = listAdapter.getItem(i).toString();
                        if (str.compareTo(temp)==0){
                            return;
                        }
                    }
                    // Setting the text to empty fires the TextWatcher, so one more autocomplete
                    // query goes out with empty text.
                    add_category_name.setText("");
                }
            }
        });

        //Group
        add_group_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                autoComplete("item_group", s.toString());
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Same lookup by exact name as for category, but picking a group changes no other field.
        add_group_name.setOnItemClickListener((parent, view, position, id) -> {
            for (Datamodel temp : group_reply.getData()) {
                if (temp.getgName().equals(add_group_name.getText().toString())) group_data = temp;
            }
        });

        // Same rule as for category: unmatched text is cleared once an adapter exists.
        add_group_name.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                String str = add_group_name.getText().toString();
                ListAdapter listAdapter = add_group_name.getAdapter();

                if(listAdapter!=null){
                    for (int i = 0; i < listAdapter.getCount(); i ++){
                        String temp = listAdapter.getItem(i).toString();
                        if (str.compareTo(temp)==0){
                            return;
                        }
                    }
                    add_group_name.setText("");
                }
            }
        });

        //Company
        add_company_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                autoComplete("item_company", s.toString());
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Looks up the picked company by exact name in the reply that built the dropdown; the last
        // matching row wins.
        add_company_name.setOnItemClickListener((parent, view, position, id) -> {
            for (Datamodel temp : company_reply.getData()) {
                if (temp.getProd_company_name().equals(add_company_name.getText().toString())) company_data = temp;
            }
        });

        // Unmatched company text is cleared on focus loss, but company_data keeps its last value.
        add_company_name.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                String str = add_company_name.getText().toString();
                ListAdapter listAdapter = add_company_name.getAdapter();

                if(listAdapter!=null){
                    for (int i = 0; i < listAdapter.getCount(); i ++){
                        String temp = listAdapter.getItem(i).toString();
                        if (str.compareTo(temp)==0){
                            return;
                        }
                    }
                    add_company_name.setText("");
                }
            }
        });

        //Unit
        add_unit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                autoComplete("item_unit", s.toString());
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Looks up the picked unit by exact name; this record supplies the unit id sent on submit.
        add_unit.setOnItemClickListener((parent, view, position, id) -> {
            for (Datamodel temp : unit_reply.getData()) {
                if (temp.getUnits().equals(add_unit.getText().toString())) unit_data = temp;
            }
        });

        // Unmatched unit text is cleared on focus loss, and unit_data is left as it was.
        add_unit.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                String str = add_unit.getText().toString();
                ListAdapter listAdapter = add_unit.getAdapter();

                if(listAdapter!=null){
                    for (int i = 0; i < listAdapter.getCount(); i ++){
                        String temp = listAdapter.getItem(i).toString();
                        if (str.compareTo(temp)==0){
                            return;
                        }
                    }
                    add_unit.setText("");
                }
            }
        });

        // CGST is copied to SGST and output CGST/SGST; IGST is twice the CGST
        in_cgst.addTextChangedListener(new TextWatcher() {
            // IGST is formatted with a dot as decimal separator whatever the device's locale.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text and exactly "0" blank every derived field. Other text is copied. For
                // example, "2.5" gives input SGST 2.5, input IGST 5.00, output CGST and SGST 2.5,
                // and output IGST 5.00. "0.0" is not "0", so it yields 0.00 for IGST.
                if (!s.toString().equals("") && !s.toString().equals("0")) {
                    in_sgst.setText(s.toString());
                    try {
                        in_igst.setText(String.format(Locale.US, "%.2f", (Double.valueOf(s.toString()) * 2)));
                    } catch (NumberFormatException e) {
                        // A lone "." is no number yet.
                        in_igst.setText("");
                    }
                    out_cgst.setText(s.toString());
                    out_sgst.setText(s.toString());
                    // Copies whatever input IGST now shows, so after a parse failure both IGST
                    // fields are blank.
                    out_igst.setText(in_igst.getText());
                } else {
                    in_sgst.setText("");
                    in_igst.setText("");
                    out_cgst.setText("");
                    out_sgst.setText("");
                    out_igst.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
    }

    /**
     * Fetches suggestions for one field, selected by tag, and replaces that field's dropdown
     * adapter and reply. Replies can arrive in any order, and the last one to arrive sets data.
     */
    private void autoComplete(final String tag, String query) {

        // The API key is Base64-encoded by Global_Methods and sent with the company id, the stored
        // memberid, the tag and the query text.
        Call<Data_Model_Array> call = Retrofit_Call.getApi().AutoComplete(
                new Global_Methods().Base64Encode(Common.API_KEY),
                Common.COMPANY_ID,
                shareUtils.getStringData("memberid"),
                tag, query

        );

        Log.d("autoComplete:", "?tag=" + tag
                + "&query=" + query
        );

        // Retrofit on Android runs these callbacks on the main thread, which is why they can set
        // adapters and text directly.
        call.enqueue(new Callback<Data_Model_Array>() {
            @Override
            public void onResponse(Call<Data_Model_Array> call, Response<Data_Model_Array> response) {

                Log.d(TAG, "data : " + new Gson().toJson(response));

                // A reply without a body leaves data null, and the loop below throws. The
                // exception is only printed, and the dropdown keeps its previous adapter and reply.
                data = response.body();

                try {

                    // The tag selects which field and stored reply to replace; an unknown tag
                    // changes nothing.
                    switch (tag) {
                        case "item_category": {
                            List<String> names = new ArrayList<>();
                            for (Datamodel temp : data.getData()) {
                                names.add(temp.getC_name());
                                // A name typed in full counts as picked.
                                if (temp.getC_name().equals(add_category_name.getText().toString())) category_data = temp;
                            }
                            // A new adapter replaces the old one on every reply, so the
                            // suggestions are exactly this reply's names, in order.
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(AddItemActivity.this.getApplicationContext(), android.R.layout.simple_dropdown_item_1line, names);
                            add_category_name.setAdapter(adapter);
                            // Stored only after the adapter is set, so the item-click lookup
                            // searches the same reply that built the visible list.
                            category_reply = data;
                        }
                        break;

                        case "item_group": {
                            List<String> names = new ArrayList<>();
                            for (Datamodel temp : data.getData()) {
                                // Groups get no typed-name match here, unlike category, company
                                // and unit.
                                names.add(temp.getgName());
                            }
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(AddItemActivity.this.getApplicationContext(), android.R.layout.simple_dropdown_item_1line, names);
                            add_group_name.setAdapter(adapter);
                            group_reply = data;
                        }
                        break;

                        case "item_company": {
                            List<String> names = new ArrayList<>();
                            for (Datamodel temp : data.getData()) {
                                names.add(temp.getProd_company_name());
                                // A company name typed in full counts as picked, as for category.
                                if (temp.getProd_company_name().equals(add_company_name.getText().toString())) company_data = temp;
                            }
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(AddItemActivity.this.getApplicationContext(), android.R.layout.simple_dropdown_item_1line, names);
                            add_company_name.setAdapter(adapter);
                            company_reply = data;
                        }
                        break;

                        case "item_unit": {
                            List<String> names = new ArrayList<>();
                            for (Datamodel temp : data.getData()) {
                                names.add(temp.getUnits());
                                // A unit typed in full counts as picked, as for category.
                                if (temp.getUnits().equals(add_unit.getText().toString())) unit_data = temp;
                            }
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(AddItemActivity.this.getApplicationContext(), android.R.layout.simple_dropdown_item_1line, names);
                            add_unit.setAdapter(adapter);
                            unit_reply = data;
                        }
                        break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Data_Model_Array> call, Throwable t) {
                // On a network failure the dropdown keeps its previous adapter and reply.
                Log.d(TAG, "Error  : " + t.toString());
                Toast.makeText(AddItemActivity.this.getApplicationContext(), "Please Connect Internet", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void addItem(String action) {

        // The dialog stays up until one of the callbacks below dismisses it.
        loading.show();
        Call<Data_Model_Array> call;

        // Both endpoints receive the same fields, and the action only selects which call is made.
        // The JSON is the whole one-element list, so the server gets an array.
        if(action.equals("UPDATE")){
            call = Retrofit_Call.getApi().updateItem(
                    new Global_Methods().Base64Encode(Common.API_KEY),
                    Common.COMPANY_ID,
                    new Gson().toJson(Common.item_arrayList)
            );
        }else{
            call = Retrofit_Call.getApi().addItem(
                    new Global_Methods().Base64Encode(Common.API_KEY),
                    Common.COMPANY_ID,
                    new Gson().toJson(Common.item_arrayList)
            );
        }

        Log.d("addItemData:", "?data=" + new Gson().toJson(Common.item_arrayList)
        );

        call.enqueue(new Callback<Data_Model_Array>() {
            @Override
            public void onResponse(Call<Data_Model_Array> call, Response<Data_Model_Array> response) {

                Log.d(TAG, "data : " + new Gson().toJson(response));
                Data_Model_Array data = response.body();
                try {
                    // Success means getSuccess equals "TRUE" exactly. The shared list is emptied
                    // and the screen closes with the server's message. Any other value shows that
                    // message as an error and keeps the screen open, so the user can edit and
                    // submit again.
                    if (data.getSuccess().equals("TRUE")) {
                        Common.item_arrayList.clear();
                        finish();
                        MDToast.makeText(getApplicationContext(), data.getMsg(), MDToast.LENGTH_SHORT, MDToast.TYPE_SUCCESS).show();
                    }else{
                        MDToast.makeText(getApplicationContext(), data.getMsg(), MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                    }

                } catch (Exception e) {
                    loading.dismiss();
                    e.printStackTrace();
                    MDToast.makeText(getApplicationContext(), "Something went wrong", MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                }
                // Dismisses the dialog after both outcomes above, including the path that already
                // dismissed it in the catch block.
                loading.dismiss();
            }

            @Override
            public void onFailure(Call<Data_Model_Array> call, Throwable t) {
                // The shared list and the form are kept, so pressing the button again rebuilds the
                // list and retries.
                Log.d(TAG, "Error  : " + t.toString());
                Toast.makeText(getApplicationContext(), "Please Connect Internet", Toast.LENGTH_SHORT).show();
                loading.dismiss();
            }
        });
    }
}
