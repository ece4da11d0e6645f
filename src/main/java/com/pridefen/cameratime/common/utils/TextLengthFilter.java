/*
 * Builds an InputFilter that caps typed text by weighted length, counting chars below 128 as 1 and
 * others as wordWidth, 3 by default. It weighs the whole current text first, then keeps as much of
 * the new source as fits.
 */
package com.pridefen.cameratime.common.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class TextLengthFilter {

    public static InputFilter createFilter(final int maxLength) {
        return createFilter(maxLength, 3);
    }

    // 非ASCII字符按 wordWidth 计长度，ASCII字符计 1
    public static InputFilter createFilter(final int maxLength, final int wordWidth) {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                int dindex, count = 0;
                for (dindex = 0; count <= maxLength && dindex < dest.length(); ) {
                    char c = dest.charAt(dindex++);

                    if (c < 128) {
                        count = count + 1;
                    } else {
                        count = count + wordWidth;
                    }
                }

                if (count > maxLength) {
                    // dindex - 1 is the index of the char that pushed the count over maxLength.
                    return dest.subSequence(0, dindex - 1);
                }

                int sindex;
                // With maxLength 10, width 3 and 8 existing ASCII chars, source "ab" reaches 10
                // and is kept whole, while a single non-ASCII char reaches 11, so sindex steps
                // back to 0 and nothing is inserted.
                for (sindex = 0; count <= maxLength && sindex < source.length(); ) {
                    char c = source.charAt(sindex++);
                    if (c < 128 ) {
                        count = count + 1;
                    } else {
                        count = count + wordWidth;
                    }
                }

                if (count > maxLength) {
                    sindex--;
                }
                return source.subSequence(0, sindex);
            }
        };
    }
}
