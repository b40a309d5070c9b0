/*
 * Displays a sale's invoice page in a WebView and passes bill and PDF addresses to an external
 * viewer. The sale comes from Common.sales_details, and its id is appended to Common.INVOICE_URL.
 * The WebViewClient shows the progress layout and animation as each page starts, hides the
 * animation on load errors, and when a page finishes hides the progress layout only if the device
 * is online. The viewerOpened flag links onPageStarted and onPageFinished, so a bill address
 * reached during a page start is not opened again when that page finishes.
 */
package com.dornenix.iauditsales.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.airbnb.lottie.LottieAnimationView;
import com.dornenix.iauditsales.R;
import com.dornenix.iauditsales.common.Common;
import com.dornenix.iauditsales.common.Global_Methods;
import com.dornenix.iauditsales.datamodels.Datamodel;

import java.util.Objects;

public class Web_View_Activity extends AppCompatActivity {
    private static final String TAG = "Web_View_Activity";
    WebView webview;
    Dialog dialog;
    Toolbar toolbar;
    Datamodel datamodel;
    LottieAnimationView animation_view;
    LinearLayout llout_lout_progress;
    // Set once the bill has gone to the external viewer, so that one load opens it once.
    boolean viewerOpened;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web__view);
        // Common.sales_details must be set before this screen starts, since start() calls
        // getSales_id on it and would throw on null.
        datamodel = Common.sales_details;
        init();
        start();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        webview = findViewById(R.id.webview);
        animation_view = findViewById(R.id.animation_view);
        llout_lout_progress = findViewById(R.id.llout_lout_progress);
    }

    private void start() {
        dialog = new Global_Methods().Loading(this);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Invoice Details");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(v -> {
            finish();
        });

        Log.d(TAG, Common.INVOICE_URL + datamodel.getSales_id());
        // For example, a sales id of 42 loads INVOICE_URL followed directly by "42".
        webview.loadUrl(Common.INVOICE_URL + datamodel.getSales_id());

        WebSettings webSetting = webview.getSettings();
        // JavaScript is enabled so that scripts in the invoice page run. Alerts get the default
        // WebChromeClient handling through super.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        webview.setWebViewClient(new WebViewClient() {

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d(TAG, "onPageStarted" + url);
                llout_lout_progress.setVisibility(View.VISIBLE);
                animation_view.setVisibility(View.VISIBLE);
                // A URL containing ".pdf" is handed to whichever app handles ACTION_VIEW. The
                // WebView still continues its own load, since nothing here stops it.
                if (url.contains(".pdf")) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                }
                // A bill URL is opened externally at page start and flagged, so onPageFinished
                // does not open it a second time.
                if (url.contains("sales_invoice_bill.php")) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                    viewerOpened = true;
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.d(TAG, "onReceivedError" + failingUrl);
                // Only the animation is hidden on an error; the progress layout stays as it is
                // until onPageFinished decides on it.
                animation_view.setVisibility(View.GONE);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.d(TAG, "shouldOverrideUrlLoading");
                // The default result is false, so every link loads inside this WebView.
                return super.shouldOverrideUrlLoading(view, request);
            }


            public void onPageFinished(WebView view, String url) {
                // When offline, the progress layout stays visible even after a page finishes.
                if (isconnected()) {
                    llout_lout_progress.setVisibility(View.GONE);
                } else {
                    llout_lout_progress.setVisibility(View.VISIBLE);
                }
                Log.d(TAG, "onPageFinished" + url);
                // A bill URL launches a viewer here only when onPageStarted has not.
                if (url.contains("sales_invoice_bill.php") && !viewerOpened) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                }
                super.onPageFinished(view, url);
            }
        });
    }

    /**
     * Returns true only when an active network exists and is connected or connecting; with no
     * active network it returns false.
     */
    public boolean isconnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
