/*
 * Keeps five public static final int arrays of fixed values, grouped by name. final fixes each
 * array reference, but any caller can still overwrite single elements.
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

public final class AttrIds {

    public static final int keyboardAttrIds[] = new int[] {2130903152, 2130903153, 2130903154,
            2130903155, 2130903156, 2130903157, 2130903158, 2130903159};

    public static final int previewAttrIds[] = new int[] {2130903098, 2130903099, 2130903277,
            2130903322, 2130903338};

    public static final int popupAttrIds[] = new int[] { 2130903266, 2130903267,
            2130903268, 2130903269, 2130903270};

    /**
     * Unlike the other arrays, this one starts with three android.R.attr platform constants and
     * ends with one literal value.
     */
    public static final int androidAttrIds[] = new int[] { android.R.attr.fadingEdgeLength, android.R.attr.divider,
            android.R.attr.requiresFadingEdge, 2130903224};

    public static final int extraAttrIds[] = new int[] { 2130903542, 2130903543,
            2130903544, 2130903545, 2130903546,
            2130903547, 2130903548, 2130903549,
            2130903550, 2130903551};
}
