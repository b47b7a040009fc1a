// Stand-in for the umeng share SDK (not served): an image to share, from a file or a URL.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {
    public UMImage(Context context, File file) {
    }

    public UMImage(Context context, String url) {
    }
}
