// Stand-in for android-gif-drawable's GifDrawable (its served build loads a native library that this host
// lacks): wraps the image without animating it, so its last loop ends at once.
package pl.droidsonroids.gif;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.os.Handler;
import android.os.Looper;

public class GifDrawable extends DrawableWrapper {
    // 0 = loop forever.
    private int loopCount;

    public GifDrawable(Drawable image) {
        super(image);
    }

    // Sets how many times the animation plays.
    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    // Adds a listener for the end of the animation; with a set loop count the last loop is reported now.
    public void addAnimationListener(AnimationListener listener) {
        if (loopCount > 0) {
            int loops = loopCount;
            new Handler(Looper.getMainLooper()).post(() -> listener.onAnimationCompleted(loops));
        }
    }
}
