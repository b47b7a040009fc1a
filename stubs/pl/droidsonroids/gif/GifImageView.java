// Stand-in for android-gif-drawable's GifImageView (its served build has native code): an ImageView whose
// android:src image is wrapped in the GIF drawable type.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getDrawable() != null) {
            setImageDrawable(new GifDrawable(getDrawable()));
        }
    }
}
