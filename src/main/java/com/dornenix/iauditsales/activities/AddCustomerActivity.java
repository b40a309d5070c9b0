/*
 * Shows a form for adding a customer ledger or editing the one held in Common.customer_data.
 * Common.isData picks the mode, and the save button's text records it. Typing in the pincode or
 * city field sends an AutoComplete request, whose reply fills that field's dropdown and is kept so
 * that a pick can fill the other address fields. Save checks the required fields and the optional
 * GST number, builds one Datamodel into Common.ledger_arrayList, and addLedger sends it with
 * action ADD or UPDATE. A success reply clears that list and closes the screen. The edit path also
 * publishes the new data through Common.customer_data and Common.isCustomerChange.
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

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Static fields of Common carry state into and out of this screen: isData and customer_data on
 * entry, ledger_arrayList to the request, and customer_data and isCustomerChange back to the
 * caller.
 */
public class AddCustomerActivity extends AppCompatActivity {
    private static final String TAG = "AddCustomerActivity";
    ImageView btnClose;
    EditText custMobile, custName, custEmail, custGstNo, custAddress;
    AutoCompleteTextView custPinCode, custCity;
    TextView custState, cust_btn_clear, cust_btn_save;

    ShareUtils shareUtils;
    Dialog loading;
    /**
     * Body of the latest autocomplete reply of either tag; each reply overwrites it.
     */
    Data_Model_Array data;
    // The replies that built the pincode and city dropdowns.
    Data_Model_Array pincode_reply, city_reply;

    /**
     * The customer being edited, read once in Init; an UPDATE save sends its ledger id back.
     */
    Datamodel customer_data;
    Datamodel address_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_customer);
        Init();
        Start();

    }
    private void Init() {
        // Reset on every creation, so a caller sees TRUE only when an UPDATE save was built on
        // this screen.
        Common.isCustomerChange = "FALSE";
        // Shown by addLedger while it waits for the server, and dismissed in each of its
        // callbacks.
        loading = new Global_Methods().Loading(this);

        customer_data = Common.customer_data;
        // The place of the latest pincode or city pick, which fills the state, city and pincode
        // fields; a save sends those fields' text.
        address_data = Common.customer_data;

        shareUtils = new ShareUtils(getApplicationContext());
        custMobile = findViewById(R.id.custMobile);
        custName = findViewById(R.id.custName);
        custEmail = findViewById(R.id.custEmail);
        custGstNo = findViewById(R.id.custGstNo);
        custAddress = findViewById(R.id.custAddress);
        custPinCode = findViewById(R.id.custPinCode);
        custCity = findViewById(R.id.custCity);
        custState = findViewById(R.id.custState);
        btnClose = findViewById(R.id.btnClose);
        cust_btn_clear = findViewById(R.id.cust_btn_clear);
        cust_btn_save = findViewById(R.id.cust_btn_save);

    }
    private void Start() {
        // Edit mode fills the fields from the shared customer. The text watchers are attached only
        // further down, so these setText calls send no autocomplete request.
        if(Common.isData.equals("DATA")){
            custMobile.setText(customer_data.getMobile());
            custName.setText(customer_data.getlName());
            custEmail.setText(customer_data.getEmail());
            custGstNo.setText(customer_data.getGst_no());
            custAddress.setText(customer_data.getAddress());
            custPinCode.setText(customer_data.getPinCode());
            custCity.setText(customer_data.getCity());
            custState.setText(customer_data.getState());
            // The save handler reads this label to choose between UPDATE and ADD, so these two
            // labels must stay in step with that check.
            cust_btn_save.setText("UPDATE");
        }
        else{
            custMobile.setText("");
            custName.setText("");
            custEmail.setText("");
            custGstNo.setText("");
            custAddress.setText("");
            custPinCode.setText("");
            custCity.setText("");
            custState.setText("");
            cust_btn_save.setText("SAVE");
        }

        btnClose.setOnClickListener(v -> {
            finish();
        });

        custPinCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every change, including each keystroke and a dropdown pick, sends its own
                // request carrying the whole current text.
                autoComplete("pincode",charSequence.toString());

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the pincode also empties the city and sets the state text to the
                // placeholder STATE.
                if (editable.toString().length() == 0) {
                    custCity.setText("");
                    custState.setText("STATE");
                }
            }
        });
        custPinCode.setOnItemClickListener((adapterView, view, i, l) -> {
            // The dropdown may be filtered by the typed text, so the picked text, now in the
            // field, finds its place in the reply that built the dropdown.
            for (Datamodel place : pincode_reply.getData()) {
                // If several entries share the picked pincode, the last one wins. If none matches,
                // address_data keeps its earlier value, which is the shared customer at first.
                if (place.getPinCode().equals(custPinCode.getText().toString())) address_data = place;
            }
            custState.setText(address_data.getState());
            // Setting the city text fires the city watcher, which sends a city lookup for that
            // text.
            custCity.setText(address_data.getCity());
        });
        custCity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                autoComplete("city",charSequence.toString());

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        custCity.setOnItemClickListener((adapterView, view, i, l) -> {
            for (Datamodel place : city_reply.getData()) {
                // Matching uses the exact city text, with the same last-match rule as the pincode
                // pick.
                if (place.getCity().equals(custCity.getText().toString())) address_data = place;
            }
            custState.setText(address_data.getState());
            // This fires the pincode watcher, so a pincode lookup follows each city pick.
            custPinCode.setText(address_data.getPinCode());
        });
        cust_btn_clear.setOnClickListener(v -> {
            custMobile.requestFocus();
            custMobile.setText("");
            custName.setText("");
            custEmail.setText("");
            custGstNo.setText("");
            custAddress.setText("");
            // Clearing the pincode fires its watcher, which sends an empty lookup and sets the
            // state to STATE. The state ends empty only because it is cleared last. Clearing the
            // city also sends an empty city lookup.
            custPinCode.setText("");
            custCity.setText("");
            custState.setText("");
        });
        cust_btn_save.setOnClickListener(v -> {
            ArrayList<Datamodel> ledger_arrayList = new ArrayList<>();
            Datamodel data = new Datamodel();
            // Checks run in this order and stop at the first empty field, focusing it: mobile,
            // name, pincode, then city. The city text is compared untrimmed, so a city of only
            // spaces passes.
            if (custMobile.getText().toString().trim().equals("")) {
                custMobile.requestFocus();
                MDToast.makeText(getApplicationContext(), "Please enter number", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();
            } else if (custName.getText().toString().trim().equals("")) {
                custName.requestFocus();
                MDToast.makeText(getApplicationContext(), "Please enter name", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();
            } else if (custPinCode.getText().toString().trim().equals("")) {
                custPinCode.requestFocus();
                MDToast.makeText(getApplicationContext(), "Please enter pincode", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();
            } else if (custCity.getText().toString().equals("")) {
                custCity.requestFocus();
                MDToast.makeText(getApplicationContext(), "Please enter city", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();

            }
             else {
                // UPDATE mode keeps the ledger id of the customer being edited and attaches no
                // user fields.
                if(cust_btn_save.getText().toString().equals("UPDATE")){
                    // An empty GST number skips isValidGST and is sent as empty; a non-empty one
                    // must pass the check or nothing is sent.
                    if(custGstNo.getText().toString().trim().equals("")) {
                        data.setLedgerId(customer_data.getLedgerId());
                        data.setlName(custName.getText().toString().trim());
                        data.setAddress(custAddress.getText().toString().trim());
                        data.setState(custState.getText().toString().trim());
                        data.setCity(custCity.getText().toString().trim());
                        data.setPinCode(custPinCode.getText().toString().trim());
                        data.setMobile(custMobile.getText().toString().trim());
                        data.setEmail(custEmail.getText().toString().trim());
                        data.setGst_no(custGstNo.getText().toString().trim());
                        ledger_arrayList.add(data);
                        // addLedger serialises this static list, so it must be set before that
                        // call.
                        Common.ledger_arrayList = ledger_arrayList;
                        // These are set before the request goes out, and addLedger's callbacks do
                        // not reset them whatever the server replies.
                        Common.customer_data = data;
                        Common.isCustomerChange = "TRUE";

                        addLedger("UPDATE");
                    }
                    else {
                        if (isValidGST(custGstNo.getText().toString().trim())) {
                            data.setLedgerId(customer_data.getLedgerId());
                            data.setlName(custName.getText().toString().trim());
                            data.setAddress(custAddress.getText().toString().trim());
                            data.setState(custState.getText().toString().trim());
                            data.setCity(custCity.getText().toString().trim());
                            data.setPinCode(custPinCode.getText().toString().trim());
                            data.setMobile(custMobile.getText().toString().trim());
                            data.setEmail(custEmail.getText().toString().trim());
                            data.setGst_no(custGstNo.getText().toString().trim());
                            ledger_arrayList.add(data);
                            Common.ledger_arrayList = ledger_arrayList;
                            Common.customer_data = data;
                            Common.isCustomerChange = "TRUE";

                            addLedger("UPDATE");
                        } else {
                            MDToast.makeText(getApplicationContext(), "Please enter valid GST number", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();
                        }
                    }
                }

                else {
                    // ADD mode sends no ledger id; it attaches the user id, member id and user
                    // name stored in ShareUtils instead.
                    if (custGstNo.getText().toString().trim().equals("")) {
                        data.setlName(custName.getText().toString().trim());
                        data.setAddress(custAddress.getText().toString().trim());
                        data.setState(custState.getText().toString().trim());
                        data.setCity(custCity.getText().toString().trim());
                        data.setPinCode(custPinCode.getText().toString().trim());
                        data.setMobile(custMobile.getText().toString().trim());
                        data.setEmail(custEmail.getText().toString().trim());
                        data.setGst_no(custGstNo.getText().toString().trim());
                        data.setUserId(shareUtils.getStringData("user_id"));
                        data.setMemberid(shareUtils.getStringData("memberid"));
                        data.setUser_name(shareUtils.getStringData("user_name"));
                        ledger_arrayList.add(data);
                        Common.ledger_arrayList = ledger_arrayList;

                        addLedger("ADD");

                    }
                    else {
                        if (isValidGST(custGstNo.getText().toString().trim())) {
                            data.setlName(custName.getText().toString().trim());
                            data.setAddress(custAddress.getText().toString().trim());
                            data.setState(custState.getText().toString().trim());
                            data.setCity(custCity.getText().toString().trim());
                            data.setPinCode(custPinCode.getText().toString().trim());
                            data.setMobile(custMobile.getText().toString().trim());
                            data.setEmail(custEmail.getText().toString().trim());
                            data.setGst_no(custGstNo.getText().toString().trim());
                            data.setUserId(shareUtils.getStringData("user_id"));
                            data.setMemberid(shareUtils.getStringData("memberid"));
                            data.setUser_name(shareUtils.getStringData("user_name"));
                            ledger_arrayList.add(data);
                            Common.ledger_arrayList = ledger_arrayList;

                            addLedger("ADD");

                        } else {
                            MDToast.makeText(getApplicationContext(), "Please enter valid GST number", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();
                        }
                    }
                }

            }
        });

    }

    private void autoComplete(String tag, String query) {
        // The request carries the encoded API key, the company id, the stored member id, the tag
        // naming the field and the typed query.
        Call<Data_Model_Array> call = Retrofit_Call.getApi().AutoComplete(new Global_Methods().Base64Encode(Common.API_KEY), Common.COMPANY_ID, shareUtils.getStringData("memberid"), tag, query);
        Log.d("autoComplete:", "?tag=" + tag + "&query=" + query);
        // Requests run asynchronously and are never cancelled. With fast typing, whichever reply
        // is handled last sets the dropdown, even if it answers an older query.
        call.enqueue(new Callback<Data_Model_Array>() {
            @Override
            public void onResponse(Call<Data_Model_Array> call, Response<Data_Model_Array> response) {
                Log.d(TAG, "data : " + new Gson().toJson(response));
                data = response.body();
                // A reply with no body or no list throws inside the loop; the catch logs it and
                // the dropdown keeps its previous adapter and reply.
                try {
                    switch (tag) {
                        case "pincode":
                            List<String> pincode = new ArrayList<>();
                            // The dropdown lists one pincode per entry, in reply order, with
                            // duplicates kept.
                            for (Datamodel datamodel : data.getData()) {
                                pincode.add(datamodel.getPinCode());
                            }
                            ArrayAdapter<String> pincode_adapter = new ArrayAdapter<>(getApplicationContext(),
                                    android.R.layout.simple_dropdown_item_1line, pincode);
                            custPinCode.setAdapter(pincode_adapter);
                            // Stored only after the adapter is set, so a pick searches the same
                            // list the dropdown was built from.
                            pincode_reply = data;
                            break;
                        case "city":
                            List<String> city = new ArrayList<>();
                            for (Datamodel datamodel : data.getData()) {
                                city.add(datamodel.getCity());
                            }
                            ArrayAdapter<String> city_adapter = new ArrayAdapter<>(getApplicationContext(),
                                    android.R.layout.simple_dropdown_item_1line, city);
                            custCity.setAdapter(city_adapter);
                            city_reply = data;
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(Call<Data_Model_Array> call, Throwable t) {
                Log.d(TAG, "Error  : " + t.toString());
                // A failed lookup only shows a toast; the current dropdown and stored reply stay
                // as they were.
                Toast.makeText(getApplicationContext(), "Please Connect Internet", Toast.LENGTH_SHORT).show();

            }
        });
    }


    private void addLedger(String action) {
        // Shown before the request is built and dismissed at the end of both callbacks, including
        // the error paths.
        loading.show();
        Call<Data_Model_Array> call;
        if (action.equals("UPDATE")) {
            // One request carries the action word and all of Common.ledger_arrayList as a JSON
            // array.
            call = Retrofit_Call.getApi().actionLedger(new Global_Methods().Base64Encode(Common.API_KEY), Common.COMPANY_ID, action, new Gson().toJson(Common.ledger_arrayList));
        } else {
            call = Retrofit_Call.getApi().actionLedger(new Global_Methods().Base64Encode(Common.API_KEY), Common.COMPANY_ID, action, new Gson().toJson(Common.ledger_arrayList));
        }
        Log.d("addLedger:", "?data=" + new Gson().toJson(Common.ledger_arrayList));
        call.enqueue(new Callback<Data_Model_Array>() {
            @Override
            public void onResponse(Call<Data_Model_Array> call, Response<Data_Model_Array> response) {
                Log.d(TAG, "data : " + new Gson().toJson(response));

                Data_Model_Array data = response.body();
                // An HTTP error status has no body.
                if (data == null) {
                    MDToast.makeText(getApplicationContext(), "Something went wrong", MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                } else if (data.getSuccess().equals("TRUE")) {
                    // The shared list is emptied only here. After an error it still holds the sent
                    // entry until the next save replaces the list.
                    Common.ledger_arrayList.clear();
                    finish();
                    // The toast uses the application context, so it still shows after finish
                    // closes the screen.
                    MDToast.makeText(getApplicationContext(), data.getMsg(), MDToast.LENGTH_SHORT, MDToast.TYPE_SUCCESS).show();
                } else {
                    MDToast.makeText(getApplicationContext(), data.getMsg(), MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                }
                loading.dismiss();
            }

            @Override
            public void onFailure(Call<Data_Model_Array> call, Throwable t) {
                Log.d(TAG, "Error  : " + t.toString());
                Toast.makeText(getApplicationContext(), "Please Connect Internet", Toast.LENGTH_SHORT).show();
                // Dismissing here too means a network failure never leaves the loading dialog on
                // screen.
                loading.dismiss();
            }
        });
    }

    public boolean isValidGST(String gst) {
        // The pattern spans fifteen characters: two digits, five capital letters, four digits, a
        // capital letter, a capital letter or digit, a literal Z, then a capital letter or digit.
        // For example, 22ABCDE1234F1Z5 passes. Its lowercase form fails, and so does a
        // 14-character string, since matches needs the whole string to fit.
        String regex = "\\d{2}[A-Z]{5}\\d{4}[A-Z]{1}[A-Z\\d]{1}[Z]{1}[A-Z\\d]{1}";
        return gst.matches(regex);
    }

}
