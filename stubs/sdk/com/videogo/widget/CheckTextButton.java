// Stand-in for the EZVIZ open SDK's checkable text button (not served by any registry): a button that toggles its checked state when clicked.
package com.videogo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class CheckTextButton extends CompoundButton {

    public CheckTextButton(Context context) {
        super(context);
    }

    public CheckTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
