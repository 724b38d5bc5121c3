/*
 * Replaces Toast.makeText in the Robolectric tests, so that a null text is passed to the stock
 * shadow as the empty string instead.
 */
package com.ralmetro.atg;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric's toast, taking a null text as Android does: ToastUtils makes its toast with no text
 * and sets the text afterwards.
 */
@Implements(Toast.class)
public class NullTextToastShadow extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        // Only null is replaced; any other text goes through unchanged.
        return ShadowToast.makeText(context, text == null ? "" : text, duration);
    }
}
