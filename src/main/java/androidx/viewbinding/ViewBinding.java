package androidx.viewbinding;

import android.view.View;

/**
 * Interface of the generated view-binding classes (com.zenlenia.deepznms.databinding).
 */
public interface ViewBinding {
    View getRoot();
}
