/*
 * Rebuilds the whole text in afterTextChanged: it strips spaces, regroups the digits by four and
 * puts the cursor after the same number of digits it followed before. beforeTextChanged records
 * whether the edit removed a single space. mFormatting stops the watcher from reacting to its own
 * replacement. init sets the phone input type and replaces any filters with one length limit.
 */
package com.ralmetro.atg.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Number field for bank card numbers that puts a space after every four digits as the user types,
 * e.g. "6222 0212 3456 7890". Deleting a space also deletes the digit before it. The text read
 * back keeps the spaces.
 */
public class ContentWithSpaceEditText extends EditText {

    /** 19 digits at most, plus the spaces between the groups. */
    private static final int MAX_LENGTH = 23;

    private boolean mFormatting;
    private boolean mDeletedSpace;
    private int mDeletedAt;

    public ContentWithSpaceEditText(Context context) {
        super(context);
        init();
    }

    public ContentWithSpaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContentWithSpaceEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_PHONE);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (mFormatting) {
                    return;
                }
                // One character removed and nothing typed: note whether it was a space.
                mDeletedSpace = count == 1 && after == 0 && s.charAt(start) == ' ';
                mDeletedAt = start;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mFormatting) {
                    return;
                }
                String text = s.toString();
                int cursor = getSelectionEnd();
                // mDeletedAt > 0 keeps the substring in range. Deleting the space at index 4 of
                // "1234 5" leaves "12345"; the '4' at index 3 then goes too, giving "1235" with
                // the cursor at 3.
                if (mDeletedSpace && mDeletedAt > 0) {
                    // Removing only the space would have it put back at once, so the digit
                    // before it goes as well.
                    text = text.substring(0, mDeletedAt - 1) + text.substring(mDeletedAt);
                    cursor = mDeletedAt - 1;
                }
                mDeletedSpace = false;
                // Counting digits rather than characters keeps the cursor at the same digit when
                // spaces move around it.
                int digitsBeforeCursor = 0;
                for (int i = 0; i < cursor && i < text.length(); i++) {
                    if (text.charAt(i) != ' ') {
                        digitsBeforeCursor++;
                    }
                }
                String digits = text.replace(" ", "");
                StringBuilder formatted = new StringBuilder();
                int newCursor = 0;
                // Typing a fifth digit into "1234" gives "12345" with the cursor at 5; it becomes
                // "1234 5" with the cursor at 6.
                for (int i = 0; i < digits.length(); i++) {
                    if (i > 0 && i % 4 == 0) {
                        formatted.append(' ');
                    }
                    formatted.append(digits.charAt(i));
                    // newCursor stays 0 when no digit precedes the cursor, as when typing at the
                    // very start.
                    if (i + 1 == digitsBeforeCursor) {
                        newCursor = formatted.length();
                    }
                }
                String result = formatted.toString();
                if (!result.equals(s.toString())) {
                    mFormatting = true;
                    // mFormatting is true during replace, so the nested watcher calls return at
                    // once instead of formatting again.
                    s.replace(0, s.length(), result);
                    mFormatting = false;
                    // The cursor moves only when the text changed, and Math.min keeps it inside
                    // the text.
                    setSelection(Math.min(newCursor, s.length()));
                }
            }
        });
    }
}
