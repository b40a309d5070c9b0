/*
 * Requests a password reset for an email or mobile number within a chosen company. start builds a
 * searchable company picker from the shared Common.company_arraylist, whose choice fills the label
 * and the co_id field. The submit button checks both inputs, then Forgot sends the trimmed
 * identifier and co_id through Retrofit. A "TRUE" reply closes the screen and shows the server
 * message; any other reply shows that message as an error.
 */
package com.dornenix.iauditsales.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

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

import in.galaxyofandroid.spinerdialog.SpinnerDialog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordActivity extends AppCompatActivity {
    private static final String TAG = "ForgotPasswordActivity";
    TextView selectCompany,btnLogin;
    EditText userName;
    SpinnerDialog spinnerDialog;
    ShareUtils shareUtils;
    /**
     * Company id set by the picker. It stays null until a picked name matches an entry in
     * Common.company_arraylist, and Forgot sends it as it stands.
     */
    String co_id;
    Dialog loading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        init();
        start();
    }

    private void init() {
        loading=new Global_Methods().Loading(ForgotPasswordActivity.this);
        shareUtils=new ShareUtils(getApplicationContext());
        selectCompany=findViewById(R.id.selectCompany);
        userName=findViewById(R.id.userName);
        btnLogin=findViewById(R.id.btnLogin);
    }

    private void start() {
        btnLogin.setOnClickListener(view -> {
            // An unpicked company is detected by the label still showing its placeholder text.
            // Picking replaces that text with the company name.
            if (selectCompany.getText().toString().equals("Select Company")){
                MDToast.makeText(getApplicationContext(),"Please Select Company", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();
            }else if (userName.getText().toString().trim().equals("")){
                userName.requestFocus();
                MDToast.makeText(getApplicationContext(),"Please Enter Email or Mobile", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();
            }else{
                try {
                    Forgot(
                            userName.getText().toString().trim()
                    );
                }catch (Exception e){
                    e.printStackTrace();
                    MDToast.makeText(getApplicationContext(),"Something went wrong", MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                }
            }
        });

        // Names are copied in list order once, when start runs, so entries added to
        // Common.company_arraylist later do not appear in the picker.
        final ArrayList<String> list_names =new ArrayList<>();
        for (Datamodel datamodel : Common.company_arraylist) {
            list_names.add(datamodel.getCompanyName());
        }

        spinnerDialog = new SpinnerDialog(ForgotPasswordActivity.this,list_names,"Select Company Name ", R.style.DialogAnimations_SmileWindow,"Close");// With 	Animation
        spinnerDialog.setCancellable(true);
        spinnerDialog.setShowKeyboard(false);
        // The listener receives only the name, so the id is found by scanning for an equal name.
        // The loop never stops early, so with duplicate names the last match wins. Exceptions from
        // the lookup, such as from a null name, are ignored and co_id keeps its previous value.
        spinnerDialog.bindOnSpinerListener((companyName, i) -> {
            selectCompany.setText(companyName);

            try{
                for (Datamodel datamodel : Common.company_arraylist) {
                    if (datamodel.getCompanyName().equals(companyName)){
                        co_id=datamodel.getCoId();
                        Log.d("onClick", "ID: "+co_id);
                    }
                }
            }catch (Exception ignored){ }
        });




        selectCompany.setOnClickListener(view -> spinnerDialog.showSpinerDialog());
    }
    private void Forgot(String emailOrMobile) {
        loading.show();
        Call<Data_Model_Array> call = Retrofit_Call.getApi().forgotPass(
                new Global_Methods().Base64Encode(Common.API_KEY),
                Common.COMPANY_ID, emailOrMobile, co_id
        );
        call.enqueue(new Callback<Data_Model_Array>() {
            @Override
            public void onResponse(Call<Data_Model_Array> call, Response<Data_Model_Array> response) {
                Log.d(TAG, "data : " + new Gson().toJson(response));
                // A null body makes getSuccess throw, and the catch below then shows the generic
                // error.
                Data_Model_Array data = response.body();
                try {
                    if (data.getSuccess().equals("TRUE")) {
                        // finish() comes before the toast, but the toast uses the application
                        // context, so it still appears after the activity closes.
                        ForgotPasswordActivity.this.finish();
                        MDToast.makeText(getApplicationContext(), data.getMsg(), MDToast.LENGTH_SHORT, MDToast.TYPE_SUCCESS).show();
                    } else {
                        MDToast.makeText(getApplicationContext(), data.getMsg(),  MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loading.dismiss();
                    MDToast.makeText(getApplicationContext(), "Something went wrong", MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                }
                loading.dismiss();
            }

            @Override
            public void onFailure(Call<Data_Model_Array> call, Throwable t) {
                // Every transport failure is reported as missing connectivity, whatever the
                // Throwable was.
                Log.d(TAG, "Error  : " + t.toString());
                loading.dismiss();
                MDToast.makeText(getApplicationContext(), "Please Connect Internet",  MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
            }
        });
    }
}
