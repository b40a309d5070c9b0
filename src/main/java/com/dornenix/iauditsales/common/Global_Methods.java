package com.dornenix.iauditsales.common;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dornenix.iauditsales.R;

import java.nio.charset.StandardCharsets;
import java.net.SocketTimeoutException;
import java.util.Calendar;

/**
 * Helpers shared by the screens: the encoded API key, the loading dialog, request error texts and
 * the date picker.
 */
public class Global_Methods {

    /**
     * Base64 of the text's UTF-8 bytes, on one line.
     */
    public String Base64Encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * A spinner dialog that the user cannot cancel. Callers show it while a request runs and
     * dismiss it in the request's callbacks.
     */
    public Dialog Loading(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * The text for a failed request. No active network wins over a timeout; anything else is the
     * unknown-error text.
     */
    public static String fetchErrorMessage(Throwable throwable, Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() == null) {
            return context.getString(R.string.error_msg_no_internet);
        } else if (throwable instanceof SocketTimeoutException) {
            return context.getString(R.string.error_msg_timeout);
        }
        return context.getString(R.string.error_msg_unknown);
    }

    /**
     * Opens a date picker on today's date and writes the picked date into the view as dd-MM-yyyy.
     */
    public static void pickDate(Context context, TextView view) {
        Calendar today = Calendar.getInstance();
        new DatePickerDialog(context, (picker, year, month, day) ->
                view.setText(String.format("%02d-%02d-%04d", day, month + 1, year)),
                today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
    }
}
