/*
 * Lets a signed-in user change their password. onCreate runs init, which binds the views, toolbar
 * and loading dialog, and then start, which makes the button validate the three fields before
 * ChangePassword sends the old and new passwords. The request also carries the member id that
 * ShareUtils holds under "memberid", which LoginActivity writes after a successful sign-in, so
 * this screen expects a sign-in to have happened first. The Retrofit call runs asynchronously: the
 * loading dialog is shown before it and dismissed in both callbacks.
 */
package com.dornenix.iauditsales.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.dornenix.iauditsales.R;
import com.dornenix.iauditsales.apis.Retrofit_Call;
import com.dornenix.iauditsales.common.Common;
import com.dornenix.iauditsales.common.Global_Methods;
import com.dornenix.iauditsales.common.ShareUtils;
import com.dornenix.iauditsales.datamodels.Data_Model_Array;
import com.valdesekamdem.library.mdtoast.MDToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordActivity extends AppCompatActivity {

    Button btn_get_new_pass;
    EditText old_pass,new_pass,new__c_pass;
    Toolbar toolbar;
    ShareUtils shareUtils;
    /**
     * Progress dialog built in init. ChangePassword shows it and each Retrofit callback dismisses
     * it.
     */
    Dialog loading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chage_password);
        // init must run before start, because the click listener set in start reads the views and
        // the dialog that init assigns.
        init();
        start();
    }

    private void init() {
       loading= new Global_Methods().Loading(ChangePasswordActivity.this);
        toolbar=findViewById(R.id.toolbar);
        shareUtils=new ShareUtils(getApplicationContext());
        btn_get_new_pass=findViewById(R.id.btn_get_new_pass);
        old_pass=findViewById(R.id.old_pass);
        new_pass=findViewById(R.id.new_pass);
        new__c_pass=findViewById(R.id.new__c_pass);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Change Password");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        // The back arrow only finishes this activity, returning to whichever screen opened it.
        toolbar.setNavigationOnClickListener(v -> ChangePasswordActivity.this.finish());
    }

    private void start() {
        btn_get_new_pass.setOnClickListener(view -> {
            // The checks run in order and only the first failing one sets an error, on its own
            // field. Whitespace-only input counts as empty. For example, new " x " and confirm "x"
            // pass the match check because both sides are trimmed.
            if (old_pass.getText().toString().trim().equals("")){
                    old_pass.requestFocus();
                    old_pass.setError("Please Enter Old Password");
            }else if (new_pass.getText().toString().trim().equals("")){
                new_pass.requestFocus();
                new_pass.setError("Please Enter New Password");
            }else if (new__c_pass.getText().toString().trim().equals("")){
                new__c_pass.requestFocus();
                new__c_pass.setError("Please Enter Confirm Password");
            }else  if (!new_pass.getText().toString().trim().equals(new__c_pass.getText().toString().trim())){
                 new__c_pass.requestFocus();
                 new__c_pass.setError("Not Matched Please Re-Enter Password");
            }else{
                try {
                    // The confirm field is sent trimmed, as sign-in trims the password, as the new
                    // password. By this point it matches new_pass once trimmed.
                    ChangePassword(
                        old_pass.getText().toString(),
                            new__c_pass.getText().toString().trim()
                            );
                }catch (Exception e){
                    // This catch covers only synchronous failures while building or enqueueing the
                    // request. Network errors arrive later in onFailure.
                    MDToast.makeText(getApplicationContext(),"Something went wrong", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();
                }
            }
        });
    }

    private void ChangePassword(String oldpass,String newPass) {
        loading.show();
        Retrofit_Call.getApi().ResetPass(
                new Global_Methods().Base64Encode(Common.API_KEY),
                Common.COMPANY_ID,
                shareUtils.getStringData("memberid"),
                oldpass,
                newPass
        ).enqueue(new Callback<Data_Model_Array>() {
            @Override
            public void onResponse(Call<Data_Model_Array> call, Response<Data_Model_Array> response) {
               Log.d("ChangePasswordActivity", "data : " + new Gson().toJson(response));
                    try {
                       // A non-success HTTP reply can give a null body. The NullPointerException
                       // from getSuccess then lands in the catch below, which shows the generic
                       // error.
                       Data_Model_Array data=response.body();

                        // Success is an exact, case-sensitive match on "TRUE". Any other value
                        // shows the server's message as an error and leaves the fields filled for
                        // another try.
                        if (data.getSuccess().equals("TRUE")) {
                            MDToast.makeText(getApplicationContext(),data.getMsg(), MDToast.LENGTH_SHORT, MDToast.TYPE_SUCCESS).show();
                            // The fields are cleared only on success, and the activity stays open.
                            new__c_pass.setText("");
                            new_pass.setText("");
                            old_pass.setText("");
                        } else {
                            MDToast.makeText(getApplicationContext(),data.getMsg(), MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                        }
                    }catch (Exception e){

                        MDToast.makeText(getApplicationContext(),"Something went wrong", MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                    }
               // This runs after either branch and after the catch, so the dialog closes whatever
               // the reply held.
               loading.dismiss();
            }

            @Override
            public void onFailure(Call<Data_Model_Array> call, Throwable t) {
                // Transport failures show the text Global_Methods.fetchErrorMessage builds from
                // the Throwable.
                Toast.makeText(getApplicationContext(), Global_Methods.fetchErrorMessage(t,getApplicationContext()), Toast.LENGTH_SHORT).show();
               loading.dismiss();
            }
        });
    }
}
