/*
 * Holds three public static int arrays of five fixed values each. The fields are not final, so any
 * code can replace an array or its elements.
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

public class KeyboardIconIds {

    public static int[] keyboardIconIds = {2131820798,
            2131820797,
            2131820800,
            2131820804,
            2131820802};

    public static int[] keyboardBackgroundIds = {2131820581,
            2131820580,
            2131820583,
            2131820587,
            2131820585};

    public static int[] keyboardPreviewIds = {2131820692,
            2131820691,
            2131820694,
            2131820698,
            2131820696};
}
