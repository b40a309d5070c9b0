/*
 * Stand-in for the SpinKitView of com.github.ybq:Android-SpinKit, which no registry serves here:
 * a view that layouts can hold and that shows an indeterminate spinner.
 */
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
