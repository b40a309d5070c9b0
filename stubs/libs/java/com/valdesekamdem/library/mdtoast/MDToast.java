/*
 * Stand-in for the MDToast of com.valdesekamdem.library:md-toast, which no registry serves here:
 * a toast whose background colour tells success, warning and error apart.
 */
package com.valdesekamdem.library.mdtoast;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

public class MDToast {
    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
    public static final int TYPE_SUCCESS = 1;
    public static final int TYPE_WARNING = 2;
    public static final int TYPE_ERROR = 3;

    public static Toast makeText(Context context, String message, int duration, int type) {
        Toast toast = Toast.makeText(context, message, duration);
        TextView view = new TextView(context);
        view.setText(message);
        view.setPadding(32, 16, 32, 16);
        view.setTextColor(type == TYPE_WARNING ? Color.BLACK : Color.WHITE);
        view.setBackgroundColor(type == TYPE_SUCCESS ? Color.rgb(46, 125, 50)
                : type == TYPE_WARNING ? Color.rgb(255, 193, 7) : Color.rgb(198, 40, 40));
        toast.setView(view);
        return toast;
    }
}
