package com.lanteria.finera.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter that drops emoji from typed or pasted text (the nickname field): characters outside
 * the basic plane, the symbol and dingbat blocks, and the joiners and variation selectors that
 * glue emoji together. Other text passes unchanged.
 */
public class EmojiFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Example: source "hi" followed by U+1F600 has 4 chars and keeps 2, so "hi" replaces it.
        StringBuilder kept = new StringBuilder();
        int i = start;
        while (i < end) {
            // Walked by code point, so a surrogate pair is kept or dropped whole and never split.
            int codePoint = Character.codePointAt(source, i);
            if (!isEmoji(codePoint)) {
                kept.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        // null keeps the source as it is.
        return kept.length() == end - start ? null : kept.toString();
    }

    private static boolean isEmoji(int codePoint) {
        // Everything above 0xFFFF goes, not only emoji. Examples: U+1F600 is above 0xFFFF, U+2764
        // falls in 0x2460-0x27BF, and U+200D is the joiner.
        return codePoint > 0xFFFF
                || (codePoint >= 0x2190 && codePoint <= 0x21FF)
                || (codePoint >= 0x2300 && codePoint <= 0x23FF)
                || (codePoint >= 0x2460 && codePoint <= 0x27BF)
                || (codePoint >= 0x2900 && codePoint <= 0x2BFF)
                || codePoint == 0x200D || codePoint == 0x20E3
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F);
    }
}
