/*
 * Lists eight names in an array and copies them into a separate ArrayList, so changes to the list
 * leave the array untouched.
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

import java.util.ArrayList;
import java.util.Arrays;

public class KittyStickers {

    public static String[] kittyNames = new String[]{
            "kitty1", "kitty2", "kitty3", "kitty4", "kitty5", "kitty6", "kitty7", "kitty8"};
    public static ArrayList<String> kittyNameList = new ArrayList<>(Arrays.asList(kittyNames));

}
