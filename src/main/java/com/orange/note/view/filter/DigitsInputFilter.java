/*
 * Rejects any edit whose resulting text breaks the integer or decimal digit limits.
 */
package com.orange.note.view.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 限制输入的整数位数和小数位数
 */
public class DigitsInputFilter implements InputFilter {
    private final int maxIntegerDigits;
    private final int maxDecimalDigits;

    public DigitsInputFilter(int maxIntegerDigits, int maxDecimalDigits) {
        this.maxIntegerDigits = maxIntegerDigits;
        this.maxDecimalDigits = maxDecimalDigits;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Builds the text as it would read after the edit, e.g. typing "5" at the end of "12.3"
        // gives "12.35".
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        int dot = result.indexOf('.');
        String integer = dot < 0 ? result : result.substring(0, dot);
        String decimal = dot < 0 ? "" : result.substring(dot + 1);
        // A dot is only allowed when decimals are allowed. With limits 3 and 2, "123.45" passes
        // while "1234" and "1.234" fail. A second dot fails because the decimal part is no longer
        // all digits.
        boolean valid = integer.matches("\\d*") && decimal.matches("\\d*")
                && integer.length() <= maxIntegerDigits && decimal.length() <= maxDecimalDigits
                && (dot < 0 || maxDecimalDigits > 0);
        // 不合法时保留原内容
        return valid ? null : dest.subSequence(dstart, dend);
    }
}
