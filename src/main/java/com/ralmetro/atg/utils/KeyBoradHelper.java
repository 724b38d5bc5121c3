/*
 * Fetches the input method service once, in the constructor, and reuses it to hide the keyboard
 * from a given view's window or to toggle it. Both calls do nothing when the service was not
 * available.
 */
package com.ralmetro.atg.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides or toggles the soft keyboard of a screen.
 */
public class KeyBoradHelper {

    private InputMethodManager imm;

    public KeyBoradHelper(Context context) {
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Hides the keyboard from the window that view belongs to.
     */
    public void hideKeyBoard(View view) {
        if (imm != null && view != null) {
            // The window token ties the request to the window view is in; a detached view has no
            // token, and then nothing is hidden.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows the keyboard if it is hidden, hides it if it is shown.
     */
    public void showOrHideKeyBorad() {
        if (imm != null) {
            // HIDE_NOT_ALWAYS lets the toggle hide the keyboard unless it was shown with
            // SHOW_FORCED.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
