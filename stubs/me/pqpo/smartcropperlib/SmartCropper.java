// Stand-in for pqpo SmartCropper (not served): no document edge detection; scan() gives the bitmap's
// four corners (top-left, top-right, bottom-right, bottom-left), i.e. the whole image.
package me.pqpo.smartcropperlib;

import android.graphics.Bitmap;
import android.graphics.Point;

public class SmartCropper {
    public static Point[] scan(Bitmap bitmap) {
        int right = bitmap.getWidth() - 1;
        int bottom = bitmap.getHeight() - 1;
        return new Point[]{new Point(0, 0), new Point(right, 0), new Point(right, bottom), new Point(0, bottom)};
    }
}
