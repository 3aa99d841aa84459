/*
 * Reads this app's own package information from the package manager.
 */
package com.priralin.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils {

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so a lookup failure becomes an unchecked
            // exception instead of a declared one.
            throw new IllegalStateException(e);
        }
    }
}
