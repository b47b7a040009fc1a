// Stand-in for android-gif-drawable's GIF drawable (its served build has native code and lacks the members
// the code calls): wraps the image without animating it, so its last loop ends at once.
package pl.droidsonroids.gif;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.os.Handler;
import android.os.Looper;

public class u68deu4f79u63b0u6a85u5b1au630bu6238u6f80u666fu946fu743f extends DrawableWrapper {
    // 0 = loop forever.
    private int loopCount;

    public u68deu4f79u63b0u6a85u5b1au630bu6238u6f80u666fu946fu743f(Drawable image) {
        super(image);
    }

    // Sets how many times the animation plays.
    public void 怈趎弇成迵瘀姗晙(int loopCount) {
        this.loopCount = loopCount;
    }

    // Adds a listener for the end of the animation; with a set loop count the last loop is reported now.
    public void 鼾觛项塘灅荩钭蘸烞愯堣(LoopEndListener listener) {
        if (loopCount > 0) {
            int loops = loopCount;
            new Handler(Looper.getMainLooper()).post(() -> listener.onLoopEnd(loops));
        }
    }

    public interface LoopEndListener {
        void onLoopEnd(int totalLoopCount);
    }
}
