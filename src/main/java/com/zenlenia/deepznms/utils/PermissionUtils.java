/*
 * Answers whether the app holds a permission. On Android 11 and later, all-files storage access is
 * treated as an app-op rather than a runtime grant.
 */
package com.zenlenia.deepznms.utils;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import androidx.core.content.ContextCompat;

public class PermissionUtils {

    /** Whether the permission is granted; all-files access on Android 11+ is its own switch (an app op). */
    public static boolean checkPermission(Context context, String permission) {
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
            // Only MODE_ALLOWED counts as granted. The no-throw check asks about this app's own
            // uid and package.
            return appOps.unsafeCheckOpNoThrow("android:manage_external_storage", Process.myUid(),
                    context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
