/*
 * Shows a paged list of sales fetched from the server in a vertical RecyclerView. onCreate builds
 * the views and the scroll listener, then requests page 1 behind a loading dialog; after that, the
 * scroll listener asks for each further page as it calls loadMoreItems. The loading flag, the
 * last-page flag and the current page number are shared between the listener and the two Retrofit
 * callbacks, and the adapter's loading footer stands at the list end while another page may
 * follow. A failed later page shows a retry row in the list, and retryPageLoad reruns that same
 * page request.
 */
package com.dornenix.iauditsales.activities;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dornenix.iauditsales.R;
import com.dornenix.iauditsales.adapters.PaginationAdapterCallback;
import com.dornenix.iauditsales.adapters.PaginationScrollListener;
import com.dornenix.iauditsales.adapters.SalesListAdapter;
import com.dornenix.iauditsales.apis.Retrofit_Call;
import com.dornenix.iauditsales.common.Common;
import com.dornenix.iauditsales.common.Global_Methods;
import com.dornenix.iauditsales.common.ShareUtils;
import com.dornenix.iauditsales.datamodels.Data_Model_Array;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

public class SalesListActivity extends AppCompatActivity implements PaginationAdapterCallback {
    private static final String TAG = "SalesListActivity";
    Toolbar toolbar;
    Dialog progressDialog;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    SalesListAdapter adapter;
    ShareUtils shareUtils;

    private static final int PAGE_START = 1;
    /**
     * Reported to the scroll listener through isLoading(). It is set before a later page is
     * requested and cleared only when a page comes back with a body, so after a failure it stays
     * true until a retry succeeds.
     */
    private boolean isLoading = false;
    /**
     * Becomes true when the first request finds currentPage equal to TOTAL_PAGES, or when a later
     * page comes back empty; nothing in this activity sets it back to false.
     */
    private boolean isLastPage = false;
    /**
     * Compared against currentPage only in the first-page callback; later pages end on an empty
     * reply instead.
     */
    private static final int TOTAL_PAGES = 30;
    /**
     * Page number of the latest later-page request. loadMoreItems advances it before calling
     * getDataNext, and a retry reuses it.
     */
    private int currentPage = PAGE_START;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_list);
        init();
        start();
    }

    private void init() {
        shareUtils = new ShareUtils(getApplicationContext());
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        // The activity is passed to the adapter as its PaginationAdapterCallback, so the adapter's
        // retry row can reach retryPageLoad.
        adapter = new SalesListAdapter(this);
        linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // Raised before the page number changes and the request is sent, so the listener
                // sees a load in progress at once.
                isLoading = true;

                //Increment page index to load the next one
                currentPage += 1;
                getDataNext();
            }

            @Override
            public int getTotalPageCount() {
                return currentPage;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });
    }

    private void start() {
        // The dialog must exist before getDataFirst runs, because getDataFirst shows it straight
        // away.
        progressDialog = new Global_Methods().Loading(this);
        toolbar.setTitle("Sales List");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(v -> {
            finish();
        });

        getDataFirst();
    }

    private void getDataFirst() {
        progressDialog.show();

        // Always asks for page 1, whatever currentPage holds. The key is Base64-encoded and the
        // member id is read from stored preferences.
        Call<Data_Model_Array> call = Retrofit_Call.getApi().SaleList(new Global_Methods().Base64Encode(Common.API_KEY),
                Common.COMPANY_ID,
                shareUtils.getStringData("memberid"),
                String.valueOf(PAGE_START));

        Log.d(TAG, "?api_key=***" +
                "&companyid=" + Common.COMPANY_ID +
                "&company_id" + shareUtils.getStringData("memberid") +
                "&page=" + PAGE_START);

        call.enqueue(new retrofit2.Callback<Data_Model_Array>() {
            @Override
            public void onResponse(Call<Data_Model_Array> call, Response<Data_Model_Array> response) {
                Data_Model_Array data = response.body();
                // An HTTP error status has no body and takes the failure path.
                if (data == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                Log.d(TAG, "onResponse: " + new Gson().toJson(data.getData()));

                Log.d(TAG, "onResponse: " + data.getData());
                adapter.addAll(data.getData());

                // On the first load currentPage is still 1, so it differs from TOTAL_PAGES (30)
                // and a footer is appended for the next page.
                if (currentPage != TOTAL_PAGES) adapter.addLoadingFooter();
                else isLastPage = true;

                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<Data_Model_Array> call, Throwable t) {
                // Dismissed first so that the dialog does not stay up after a failed first load.
                progressDialog.dismiss();
                t.printStackTrace();
                fetchErrorMessage(t);
                Log.d(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    public void getDataNext() {
        // Sends currentPage as the page parameter; for example, after one scroll past page 1 it
        // sends "2".
        Call<Data_Model_Array> call = Retrofit_Call.getApi().SaleList(new Global_Methods().Base64Encode(Common.API_KEY),
                Common.COMPANY_ID,
                shareUtils.getStringData("memberid"),
                "" + currentPage);

        Log.d(TAG, "?api_key=***" +
                "&companyid=" + Common.COMPANY_ID +
                "&company_id" + shareUtils.getStringData("memberid") +
                "&page=" + currentPage);
        call.enqueue(new retrofit2.Callback<Data_Model_Array>() {
            @Override
            public void onResponse(Call<Data_Model_Array> call, Response<Data_Model_Array> response) {
                Log.d("getDataNext", "Api :   " + new Gson().toJson(response));
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The old footer is removed before the new rows are added, so any footer stays at
                // the end of the list.
                adapter.removeLoadingFooter();
                isLoading = false;
                Data_Model_Array data = response.body();

                adapter.addAll(data.getData());
                // An empty page ends paging with no footer. Any non-empty page, whatever its size,
                // puts a footer back for the next one.
                if (data.getData().isEmpty()) isLastPage = true;
                else adapter.addLoadingFooter();
            }

            @Override
            public void onFailure(Call<Data_Model_Array> call, Throwable t) {
                Log.d(TAG, "onFailure: " + t.getMessage());
                t.printStackTrace();
                // isLoading stays true here, and the retry row carries the message chosen by
                // fetchErrorMessage.
                adapter.showRetry(true, fetchErrorMessage(t));
            }
        });

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void retryPageLoad() {
        // loadMoreItems has already advanced currentPage, so a retry requests the same page that
        // failed rather than the next one.
        getDataNext();
    }

    /**
     * A lost connection takes priority over the exception type, so a timeout while offline still
     * gives the no-internet message. Any other connected failure gives the unknown-error message.
     */
    private String fetchErrorMessage(Throwable throwable) {
        String errorMsg = getResources().getString(R.string.error_msg_unknown);

        if (!isNetworkConnected()) {
            errorMsg = getResources().getString(R.string.error_msg_no_internet);
        } else if (throwable instanceof SocketTimeoutException) {
            errorMsg = getResources().getString(R.string.error_msg_timeout);
        }

        return errorMsg;
    }


    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true whenever the system reports any active network.
        return cm.getActiveNetworkInfo() != null;
    }
}
