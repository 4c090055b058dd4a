/*
 * Counts a field as empty when its text is blank after trimming, so a field holding only spaces is
 * empty.
 */
package com.talverex.salepoison.util;

import android.widget.EditText;

/** Form field checks. */
public final class EditTextValidator {
    private EditTextValidator() { }

    public static boolean isEmpty(EditText editText) {
        return editText.getText().toString().trim().isEmpty();
    }
}
