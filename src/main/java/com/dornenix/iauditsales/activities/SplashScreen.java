/*
 * Entry screen that loads the data the app needs before moving on, and picks the request from a
 * stored login flag. For a logged-in user it fetches the branch list and invoice number and then
 * opens MainActivity; otherwise it fetches the company and session lists and then opens
 * LoginActivity. Both requests show a spinner while they run. When a request fails or its reply is
 * not successful, a retry button appears, and tapping it repeats whichever request the flag
 * selects at that moment. Results are kept in static fields of Common and in shared preferences.
 */
package com.dornenix.iauditsales.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.dornenix.iauditsales.R;
import com.dornenix.iauditsales.apis.Retrofit_Call;
import com.dornenix.iauditsales.common.Common;
import com.dornenix.iauditsales.common.Global_Methods;
import com.dornenix.iauditsales.common.ShareUtils;
import com.dornenix.iauditsales.datamodels.Data_Model_Array;

import retrofit2.Call;
import retrofit2.Response;

public class SplashScreen extends AppCompatActivity {
    SpinKitView loader;
    private static final String TAG = "Splash_Activity";
    ShareUtils shareUtils;
    TextView btn_retry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        shareUtils = new ShareUtils(getApplicationContext());

        loader = findViewById(R.id.loader);
        btn_retry = findViewById(R.id.btn_retry);

        // The flag is read again on each tap, so a change in the stored login state between
        // attempts changes which request runs.
        btn_retry.setOnClickListener(v -> {
            if (shareUtils.getStringData("is_login").equals("TRUE")) {
                getHomeData();
            } else {
                getCompany();
            }
        });

        // Only the exact stored value "TRUE" counts as logged in. Any other value leads to the
        // company request.
        if (shareUtils.getStringData("is_login").equals("TRUE")) {
            getHomeData();
        } else {
            getCompany();
        }
    }

    private void getCompany() {
        // The loader is shown and retry hidden while the call runs. A failure, or a reply that
        // does not navigate, reverses both.
        loader.setVisibility(View.VISIBLE);
        btn_retry.setVisibility(View.GONE);

        // Sends only the encoded API key and the company id; no member data is used here.
        Call<Data_Model_Array> call_api = Retrofit_Call.getApi().getCompany(new Global_Methods().Base64Encode(Common.API_KEY),
                Common.COMPANY_ID
        );
        Log.d("getCompany:", "?api_key=***");

        call_api.enqueue(new retrofit2.Callback<Data_Model_Array>() {
            @Override
            public void onResponse(Call<Data_Model_Array> call, Response<Data_Model_Array> response) {
                Log.d(TAG, "data : " + new Gson().toJson(response));
                Data_Model_Array data = response.body();
                try {
                    // Only the exact string "TRUE" navigates. Any other value, or no body, hides
                    // the loader and shows retry.
                    if (data.getSuccess().equals("TRUE")) {
                        // Both lists come from the same reply and are stored in static fields of
                        // Common before LoginActivity starts.
                        Common.company_arraylist = data.getData();
                        Common.session_arrayList = data.getData2();

                        Intent intent = new Intent(SplashScreen.this, LoginActivity.class);
                        // NEW_TASK combined with CLEAR_TASK clears the existing task, so this
                        // splash screen is not left on the back stack behind the next screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        btn_retry.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    btn_retry.setVisibility(View.VISIBLE);
                }
                // Runs after every outcome of the try block, including navigation, so the spinner
                // is hidden once any reply arrives.
                loader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<Data_Model_Array> call, Throwable t) {
                Log.d(TAG, "Error  : " + t.toString());

                loader.setVisibility(View.GONE);
                btn_retry.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), Global_Methods.fetchErrorMessage(t, getApplicationContext()), Toast.LENGTH_SHORT)
                        .show();
            }
        });

    }


    /**
     * Sends the stored member id and session values along with the key and company id.
     */
    private void getHomeData() {

        loader.setVisibility(View.VISIBLE);
        btn_retry.setVisibility(View.GONE);

        Call<Data_Model_Array> call_api = Retrofit_Call.getApi().getHomeData(new Global_Methods().Base64Encode(Common.API_KEY),
                Common.COMPANY_ID,
                shareUtils.getStringData("memberid"),
                shareUtils.getStringData("session"));
        Log.d("getHomeData:", "?api_key=***" +
                "&company_id=" + shareUtils.getStringData("memberid"));

        call_api.enqueue(new retrofit2.Callback<Data_Model_Array>() {
            @Override
            public void onResponse(Call<Data_Model_Array> call, Response<Data_Model_Array> response) {
                Log.d(TAG, "data : " + new Gson().toJson(response));
                Data_Model_Array data = response.body();
                try {
                    // Uses the same success rule as getCompany: a missing body or a missing
                    // success value throws inside the try and ends on the retry button.
                    if (data.getSuccess().equals("TRUE")) {
                        Common.branch_arraylist = data.getData();
                        // The invoice number from the reply is saved in preferences before
                        // MainActivity starts.
                        shareUtils.saveString("invoice_no", data.getInvoice_no());

                        Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        btn_retry.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    btn_retry.setVisibility(View.VISIBLE);
                }
                loader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<Data_Model_Array> call, Throwable t) {
                Log.d(TAG, "Error  : " + t.toString());

                loader.setVisibility(View.GONE);
                btn_retry.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), Global_Methods.fetchErrorMessage(t, getApplicationContext()), Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }
}
