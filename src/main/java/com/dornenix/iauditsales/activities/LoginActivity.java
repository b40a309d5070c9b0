/*
 * Signs a user in against a chosen company and session, and stores the returned profile for the
 * rest of the app. start fills a company picker from Common.company_arraylist and a session
 * spinner from Common.session_arrayList; both lists must be loaded before this activity is
 * created. The pickers set co_id, spin_session and spin_id, and once all four inputs pass
 * validation, Login sends them through Retrofit. A "TRUE" reply writes the first user record into
 * ShareUtils under keys that other screens read, such as "memberid", sets Common.branch_arraylist,
 * and starts MainActivity in a fresh task that replaces this one.
 */
package com.dornenix.iauditsales.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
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

import in.galaxyofandroid.spinerdialog.SpinnerDialog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {
    private static final String TAG = "LoginActivity";
    TextView selectCompany,forgotPass,btnLogin;
    Spinner selectSession;
    EditText userName,userPass;
    SpinnerDialog spinnerDialog;
    ShareUtils shareUtils;
    /**
     * Company id from the picker. It stays null until a picked name matches an entry in
     * Common.company_arraylist.
     */
    String co_id;
    Dialog loading;
    /**
     * Text and id of the chosen session, taken from the same index of list_session and list_id.
     * Login sends spin_session as the session.
     */
    String spin_session,spin_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
        start();
    }

    private void init() {
        loading=new Global_Methods().Loading(LoginActivity.this);
        shareUtils=new ShareUtils(getApplicationContext());
        selectCompany=findViewById(R.id.selectCompany);
        selectSession=findViewById(R.id.selectSession);
        userName=findViewById(R.id.userName);
        userPass=findViewById(R.id.userPass);
        forgotPass=findViewById(R.id.forgotPass);
        btnLogin=findViewById(R.id.btnLogin);
    }

    private void start() {
        btnLogin.setOnClickListener(view -> {
            if (selectCompany.getText().toString().equals("Select Company")){
                MDToast.makeText(getApplicationContext(),"Please Select Company", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();
            }else if (selectSession.getSelectedItemPosition()==0){
                MDToast.makeText(getApplicationContext(),"Please Select Session", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();
            }else if (userName.getText().toString().trim().equals("")){
                userName.requestFocus();
                MDToast.makeText(getApplicationContext(),"Please Enter Email or Mobile", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();
            }else if (userPass.getText().toString().trim().equals("")){
                userPass.requestFocus();
                MDToast.makeText(getApplicationContext(),"Please Enter Password", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();
                }else{
                    try {
                        // Both the identifier and the password are trimmed before they are sent.
                        Login(
                                userName.getText().toString().trim(),
                                userPass.getText().toString().trim()
                        );
                    }catch (Exception e){
                        e.printStackTrace();
                        MDToast.makeText(getApplicationContext(),"Something went wrong", MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                    }
            }
        });
        // Names are copied once, when start runs. Later changes to Common.company_arraylist do not
        // reach the picker.
        final ArrayList<String> list_names =new ArrayList<>();
        for (Datamodel datamodel : Common.company_arraylist) {
            list_names.add(datamodel.getCompanyName());
        }

        spinnerDialog = new SpinnerDialog(LoginActivity.this,list_names,"Select Company Name ", R.style.DialogAnimations_SmileWindow,"Close");// With 	Animation
        spinnerDialog.setCancellable(true);
        spinnerDialog.setShowKeyboard(false);
        // The id is found by comparing names, and the loop does not break, so with duplicate names
        // the last match sets co_id. Any exception in the scan leaves co_id unchanged.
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



        // These are two parallel lists: index 0 holds the placeholder and an empty id, and each
        // later index pairs a year with its id. A year already present is skipped, so sessions (A,
        // 5), (A, 7), (B, 9) give [placeholder, A, B] and ["", 5, 9], keeping the first id seen
        // for each year.
        ArrayList<String> list_session =new ArrayList<>();
        ArrayList<String> list_id =new ArrayList<>();
        list_session.add("Select Session");
        list_id.add("");
        for (Datamodel datamodel : Common.session_arrayList){
            if (!list_session.contains(datamodel.getYear())){
                list_session.add(datamodel.getYear());
                list_id.add(datamodel.getYearid());
            }
        }

        // The adapter is built on list_session itself, so a spinner position equals the list
        // index. That lets onItemSelected read list_id at the same position.
        ArrayAdapter<String> session = new ArrayAdapter<>(
                        getApplicationContext(),
                        R.layout.spinner_text_drop,
                        list_session);
                selectSession.setAdapter(session);

                selectSession.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    // Android usually reports the initial position 0 here once the spinner is laid
                    // out, so spin_session can hold the placeholder text until the user picks. The
                    // position-0 check on the button keeps that value from being sent.
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        try {
                            // A failed lookup is swallowed and keeps the previous
                            // spin_session and spin_id.
                            spin_session =  list_session.get(position);
                            Log.d(TAG, "list_session : " + spin_session);
                            spin_id = list_id.get(position);
                            Log.d(TAG, "spin_id :" + spin_id);

                        } catch (Exception ignored) {
                        }
                    }

                    public void onNothingSelected(AdapterView<?> adapterView) {
                        Toast.makeText(getApplicationContext(), "Please Select Session", Toast.LENGTH_SHORT).show();
                    }
                });



        // Opens the reset screen on top of this one. Closing it returns here.
        forgotPass.setOnClickListener(view -> startActivity(new Intent(LoginActivity.this,ForgotPasswordActivity.class)));

    }

    private void Login(String email, String pass) {
        loading.show();
        // co_id and spin_session are whatever the two pickers last set. The argument order must
        // match the getLogin declaration.
        Call<Data_Model_Array> call = Retrofit_Call.getApi().getLogin(
                new Global_Methods().Base64Encode(Common.API_KEY),
                Common.COMPANY_ID, co_id, spin_session, email, pass
        );
        call.enqueue(new Callback<Data_Model_Array>() {
            @Override
            public void onResponse(Call<Data_Model_Array> call, Response<Data_Model_Array> response) {
                Log.d(TAG, "data : " + new Gson().toJson(response));
                Data_Model_Array data = response.body();
                try {
                    // Only an exact "TRUE" counts as success. Other values show the server message
                    // and leave the user here.
                    if (data.getSuccess().equals("TRUE")) {
                        shareUtils.saveString("is_login", "TRUE");
                        // Only the first record of getData() is stored. An empty list throws, the
                        // exception is caught, and the user stays on this screen with a message.
                        shareUtils.saveString("user_id", data.getData().get(0).getUserId());
                        shareUtils.saveString("user_name", data.getData().get(0).getUser_name());
                        shareUtils.saveString("membertype", data.getData().get(0).getMembertype());
                        shareUtils.saveString("memberid", data.getData().get(0).getMemberid());
                        shareUtils.saveString("session", data.getData().get(0).getSession());
                        shareUtils.saveString("photo", data.getData().get(0).getPhoto());
                        shareUtils.saveString("email", data.getData().get(0).getEmail());
                        shareUtils.saveString("mobile", data.getData().get(0).getMobile());
                        shareUtils.saveString("city", data.getData().get(0).getCity());
                        shareUtils.saveString("state", data.getData().get(0).getState());
                        shareUtils.saveString("pin_code", data.getData().get(0).getPinCode());
                        // Branches go to an in-memory static field rather than ShareUtils, so they
                        // last only as long as the app process.
                        Common.branch_arraylist=data.getData2();
                        shareUtils.saveString("invoice_no", data.getInvoice_no());
                        Intent i = new Intent(LoginActivity.this, MainActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes this activity and everything
                        // below it, so Back from MainActivity does not return to sign-in.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    } else {
                        MDToast.makeText(getApplicationContext(),data.getMsg(), MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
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
                Log.d(TAG, "Error  : " + t.toString());
                // Every transport failure is shown as missing connectivity, whatever the Throwable
                // was.
                loading.dismiss();
                MDToast.makeText(getApplicationContext(), "Please Connect Internet",  MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
            }
        });
    }
}
