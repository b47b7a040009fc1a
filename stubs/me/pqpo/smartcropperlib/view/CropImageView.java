// Stand-in for pqpo SmartCropper's CropImageView (not served): shows the image with the crop outline;
// crop() cuts the bounding box of the crop points out of the bitmap (no perspective correction), or
// gives null when the points enclose no area.
package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.ImageView;

import me.pqpo.smartcropperlib.SmartCropper;

public class CropImageView extends ImageView {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean autoScanEnable = true;
    private Bitmap bitmap;
    private Point[] cropPoints;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.parseColor("#00FFFF"));
        linePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setAutoScanEnable(boolean enable) {
        autoScanEnable = enable;
    }

    public void setImageToCrop(Bitmap bitmap) {
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
        setCropPoints(autoScanEnable ? SmartCropper.scan(bitmap) : null);
    }

    // null means the whole image.
    public void setCropPoints(Point[] points) {
        cropPoints = points == null && bitmap != null ? SmartCropper.scan(bitmap) : points;
        invalidate();
    }

    public Bitmap crop() {
        if (bitmap == null) {
            return null;
        }
        int left = bitmap.getWidth(), top = bitmap.getHeight(), right = 0, bottom = 0;
        for (Point p : cropPoints) {
            left = Math.min(left, p.x);
            top = Math.min(top, p.y);
            right = Math.max(right, p.x);
            bottom = Math.max(bottom, p.y);
        }
        left = Math.max(left, 0);
        top = Math.max(top, 0);
        right = Math.min(right, bitmap.getWidth() - 1);
        bottom = Math.min(bottom, bitmap.getHeight() - 1);
        if (right <= left || bottom <= top) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }

    /**
     * Draws only the outline joining the points in order. SmartCropper's own view also draws the
     * points as handles that the user can drag. This stub has no touch handling, so its points
     * change only through setCropPoints or setImageToCrop.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropPoints == null || getDrawable() == null) {
            return;
        }
        float[] pts = new float[cropPoints.length * 2];
        for (int i = 0; i < cropPoints.length; i++) {
            pts[2 * i] = cropPoints[i].x;
            pts[2 * i + 1] = cropPoints[i].y;
        }
        getImageMatrix().mapPoints(pts);
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        for (int i = 0; i < cropPoints.length; i++) {
            int j = (i + 1) % cropPoints.length;
            canvas.drawLine(pts[2 * i], pts[2 * i + 1], pts[2 * j], pts[2 * j + 1], linePaint);
        }
        canvas.restore();
    }
}
