/*
 * Inflates its content in the constructor and turns off only outside-touch cancelling, so a built
 * instance is ready to show and the back key still cancels it.
 */
package com.ralmetro.atg.view;

import android.app.Dialog;
import android.content.Context;

import com.ralmetro.atg.R;

/**
 * Loading dialog shown while a request runs: a spinner with a short text. Touching outside does
 * not close it; the back key does.
 */
public class DialogProgress extends Dialog {

    public DialogProgress(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_progress);
        setCanceledOnTouchOutside(false);
    }
}
