/*
 * Checks the store page for this package in the background, then on the main thread prompts for an
 * update when the listed version differs from the one passed in. doInBackground fetches and parses
 * the page and returns the version or null; onPostExecute takes that value to decide on the
 * dialog. STORE_URL is a mutable static, so repointing it changes both the page that is read and
 * the page the Update button opens.
 */
package com.dornenix.iauditsales.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the version name that the app store lists for this package and, when it differs from the
 * running version, asks the user to update. An unreachable store or a page without a version shows
 * nothing.
 */
public class ForceUpdateAsync extends AsyncTask<String, String, String> {

    /**
     * The store's details page; the package name is appended.
     */
    public static String STORE_URL = "https://play.google.com/store/apps/details?id=";
    /**
     * Takes the first run of characters other than whitespace and '<' after the softwareVersion
     * attribute, so itemprop="softwareVersion"> 2.3.1 </div> yields 2.3.1.
     */
    private static final Pattern VERSION = Pattern.compile("itemprop=\"softwareVersion\">\\s*([^<\\s]+)");

    private final String currentVersion;
    private final Context context;

    public ForceUpdateAsync(String currentVersion, Context context) {
        this.currentVersion = currentVersion;
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(STORE_URL + context.getPackageName()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // The \A delimiter makes the whole response one token; an empty body gives no token
            // and is matched as an empty string, which finds nothing.
            try (InputStream in = connection.getInputStream(); Scanner page = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                Matcher matcher = VERSION.matcher(page.hasNext() ? page.next() : "");
                return matcher.find() ? matcher.group(1) : null;
            }
        } catch (Exception e) {
            // Timeouts, HTTP error statuses raised by getInputStream and bad addresses all end
            // here as null, so no dialog appears.
            Log.d("ForceUpdateAsync", "store not reached: " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String storeVersion) {
        // Versions are compared as exact text: store 1.1 against running 1.0 prompts, while equal
        // text shows nothing.
        if (storeVersion != null && !storeVersion.equals(currentVersion)) {
            new AlertDialog.Builder(context)
                    .setTitle("Update available")
                    .setMessage("Version " + storeVersion + " is available. Please update the app to continue.")
                    .setCancelable(false)
                    .setPositiveButton("Update", (dialog, which) -> context.startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL + context.getPackageName()))))
                    .show();
        }
    }
}
