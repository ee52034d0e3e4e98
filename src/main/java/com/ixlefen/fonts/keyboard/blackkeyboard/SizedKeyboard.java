/*
 * Fits an XML-loaded Keyboard to a caller-chosen total height. It gives every key one height and
 * restacks the rows at multiples of that height. The constructor picks the row height, and then
 * setKeyHeight rewrites each key's height and y position.
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;

import java.util.List;

public class SizedKeyboard extends Keyboard {

    int keyboardHeight, rowHeight, rowGap, rowOffset;
    int mode = 0;

    public SizedKeyboard(Context context, int xmlLayoutResId, int keyboardHeight, int mode) {
        super(context, xmlLayoutResId);
        this.mode = mode;
        this.keyboardHeight = keyboardHeight;
        // In mode 0, layout types 21, 37 and 44 get five rows and every other case gets four, so a
        // height of 800 gives rows of 160 or 200.
        if (mode == 0) {
            // these layouts split the height into five rows
            if (KeyboardSettings.layoutType == 21
                    | KeyboardSettings.layoutType == 37
                    | KeyboardSettings.layoutType == 44) {
                rowHeight = keyboardHeight/5;
            } else
                rowHeight = keyboardHeight/4;
        } else
            rowHeight = keyboardHeight/4;
        rowGap = 0;
        super.getKeyHeight();
        super.getVerticalGap();
        setKeyHeight(rowHeight);
        getNearestKeys(0,0);
    }

    @Override
    protected Key createKeyFromXml(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
        return super.createKeyFromXml(res, parent, x, y, parser);
    }

    @Override
    public int getHeight() {
        return keyboardHeight;
    }

    @Override
    public int[] getNearestKeys(int x,int y){
        List<Key> listKeys=getKeys();
        Key[] keys=listKeys.toArray(new Key[listKeys.size()]);
        int index=0;
        for(Key key:keys){
            if(key.isInside(x, y)){
                return new int[]{index};
            }
            index++;
        }
        return new int[]{};
    }

    @Override
    protected void setKeyHeight(int keyHeight) {
        int rowY = 0;

        // A new row is recognised when a key's XML y rises. Keys with y 0 stay put, and each later
        // row sits one row height lower, for example 0, 200, 400.
        for (Key key : getKeys()) {
            key.height = keyHeight;
            if (key.y != 0) {
                if ((key.y - rowY) > 0) {
                    rowY = key.y;
                    rowOffset += rowHeight + rowGap;
                }
                key.y = rowOffset;
            }
        }
        super.setKeyHeight(keyHeight);

    }


}
