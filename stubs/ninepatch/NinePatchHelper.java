// Stands in for the nine-patch helper library: a NinePatchDrawable from a raw .9.png, its 1-px border read for the chunk.
package ninepatch;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NinePatchHelper {
    private static final int NO_COLOR = 1;

    public static NinePatchDrawable createDrawable(Resources res, Bitmap raw, String srcName) {
        int w = raw.getWidth() - 2, h = raw.getHeight() - 2;
        int[] top = new int[w], left = new int[h], bottom = new int[w], right = new int[h];
        raw.getPixels(top, 0, w, 1, 0, w, 1);
        raw.getPixels(bottom, 0, w, 1, h + 1, w, 1);
        raw.getPixels(left, 0, 1, 0, 1, 1, h);
        raw.getPixels(right, 0, 1, w + 1, 1, 1, h);
        int[] xDivs = marks(top), yDivs = marks(left);
        // without padding marks the stretch area gives the padding
        int[] xPad = hasMark(bottom) ? marks(bottom) : xDivs;
        int[] yPad = hasMark(right) ? marks(right) : yDivs;
        Rect padding = new Rect(xPad[0], yPad[0], w - xPad[xPad.length - 1], h - yPad[yPad.length - 1]);
        int colors = (xDivs.length + 1) * (yDivs.length + 1);
        ByteBuffer chunk = ByteBuffer.allocate(32 + 4 * (xDivs.length + yDivs.length + colors)).order(ByteOrder.nativeOrder());
        chunk.put((byte) 1).put((byte) xDivs.length).put((byte) yDivs.length).put((byte) colors);
        chunk.putInt(0).putInt(0);
        chunk.putInt(padding.left).putInt(padding.right).putInt(padding.top).putInt(padding.bottom);
        chunk.putInt(0);
        for (int x : xDivs)
            chunk.putInt(x);
        for (int y : yDivs)
            chunk.putInt(y);
        for (int i = 0; i < colors; i++)
            chunk.putInt(NO_COLOR);
        Bitmap image = Bitmap.createBitmap(raw, 1, 1, w, h);
        return new NinePatchDrawable(res, image, chunk.array(), padding, srcName);
    }

    private static boolean isMark(int pixel) {
        return pixel == 0xFF000000;
    }

    private static boolean hasMark(int[] line) {
        for (int p : line)
            if (isMark(p))
                return true;
        return false;
    }

    // start and end (exclusive) of each run of black marks; no mark: the whole line
    private static int[] marks(int[] line) {
        int count = 0;
        int[] divs = new int[line.length + 1];
        for (int i = 0; i < line.length; i++)
            if (isMark(line[i]) != (i > 0 && isMark(line[i - 1])))
                divs[count++] = i;
        if (count % 2 == 1)
            divs[count++] = line.length;
        if (count == 0)
            return new int[]{0, line.length};
        int[] result = new int[count];
        System.arraycopy(divs, 0, result, 0, count);
        return result;
    }
}
