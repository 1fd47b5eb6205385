/*
 * Turns paired markers in a string into styled ranges. It returns a SpannableStringBuilder, which
 * keeps any spans already in the input text.
 */
package com.bridato.syncdrive.android.model.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;

/**
 * Styles the text between pairs of tokens, e.g. "a **b** c" with "**" gives "a b c" with b styled.
 */
public class SpanTokensHelper {

    /**
     * Removes each pair of tokens and applies the styles to the text they enclosed. A token with no
     * closing partner is left as it is.
     */
    public CharSequence setSpanBetweenTokens(CharSequence text, String token, CharacterStyle... styles) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int tokenLength = token.length();
        int start = builder.toString().indexOf(token);
        while (start > -1) {
            int end = builder.toString().indexOf(token, start + tokenLength);
            if (end < 0) {
                break;
            }
            // Deletes the closing token first so that start still points at the opening one.
            // Deleting in the other order would shift end back by the token's length.
            builder.delete(end, end + tokenLength);
            builder.delete(start, start + tokenLength);
            for (CharacterStyle style : styles) {
                // wrap gives each pair its own span object, because setting the same object again
                // would move it instead of adding a second range. With "a **b** c": start is 2 and
                // end is 5, so the span covers 2 to 3, the b.
                builder.setSpan(CharacterStyle.wrap(style), start, end - tokenLength,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Searches on from the end of the styled text, which after both deletions sits at end
            // minus the token length.
            start = builder.toString().indexOf(token, end - tokenLength);
        }
        return builder;
    }
}
