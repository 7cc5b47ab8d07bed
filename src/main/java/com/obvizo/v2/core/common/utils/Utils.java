/*
 * String checks, a sandbox toast and a keyboard listener for form fields.
 */
package com.obvizo.v2.core.common.utils;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.data.languages.Languages;

public final class Utils {

    private Utils() {
    }

    public static boolean isStringValid(String value) {
        // Whitespace is trimmed, so "  " is invalid here but passes isStringNonNull.
        return value != null && !value.trim().isEmpty();
    }

    /**
     * With no arguments the loop does not run and the result is true.
     */
    public static boolean areStringValid(String... values) {
        for (String value : values) {
            if (!isStringValid(value)) return false;
        }
        return true;
    }

    public static boolean isStringNonNull(String value) {
        return value != null && !value.isEmpty();
    }

    public static void showSandboxDisableFeatureToast() {
        // Uses the application context, so no activity is needed.
        Toast.makeText(GBApplication.getAppContext(), Languages.getSandboxDisabledFeature(), Toast.LENGTH_SHORT).show();
    }

    /**
     * The "done" key of a form's last text field closes the keyboard and leaves the field.
     */
    public static TextView.OnEditorActionListener buildFormOnEditorAction() {
        return (view, actionId, event) -> {
            // Returning false for any other action lets the default handling go on.
            if (actionId != EditorInfo.IME_ACTION_DONE) return false;
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            view.clearFocus();
            return true;
        };
    }
}
