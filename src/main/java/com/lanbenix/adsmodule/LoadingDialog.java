package com.lanbenix.adsmodule;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** The short wait shown before a full-screen ad. */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
        setCancelable(false);
        setContentView(new ProgressBar(context));
    }
}
