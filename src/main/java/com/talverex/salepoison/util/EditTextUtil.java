/*
 * Shows and hides the soft keyboard for an EditText through InputMethodManager and places the
 * cursor at the end of its text. It also watches the activity's content view on every global
 * layout pass and calls the listener only when the keyboard's state flips.
 */
package com.talverex.salepoison.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** Keyboard and cursor helpers for text fields. */
public final class EditTextUtil {
    private EditTextUtil() { }

    public interface KeyboardVisibilityListener {
        void onKeyboardShown();

        void onKeyboardHidden();
    }

    private static InputMethodManager imm(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void hideKeyboard(EditText editText) {
        imm(editText).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void showKeyboard(EditText editText) {
        // Focus is requested first because showSoftInput acts on the focused view. SHOW_IMPLICIT
        // is a request the system may decline.
        editText.requestFocus();
        imm(editText).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void moveCursorToEnd(EditText editText) {
        // A selection at the text's length puts the cursor after the last character; an empty
        // field gives 0.
        editText.setSelection(editText.getText().length());
    }

    /** Ready for editing what it already holds: the cursor after the text. */
    public static void setup(EditText editText) {
        moveCursorToEnd(editText);
    }

    /** Tells the listener when the visible window shrinks by more than a quarter (the keyboard) and back. */
    public static void setKeyboardVisibilityListener(Activity activity, KeyboardVisibilityListener listener) {
        final View root = activity.findViewById(android.R.id.content);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
            // Because shown starts false, a keyboard already open when the listener is added is
            // reported on the first layout.
            private boolean shown;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int height = root.getRootView().getHeight();
                // Example: with a root 2000 px high and a visible bottom of 1200, the 800 px gap
                // exceeds 500, so the keyboard counts as shown. A 100 px bar stays under the
                // quarter. height > 0 skips layouts made before the view is measured.
                boolean nowShown = height > 0 && height - visible.bottom > height / 4;
                // Only a change of state reaches the listener, so repeated layouts with the
                // keyboard open report it once.
                if (nowShown == shown) return;
                shown = nowShown;
                if (shown) listener.onKeyboardShown();
                else listener.onKeyboardHidden();
            }
        });
    }
}
