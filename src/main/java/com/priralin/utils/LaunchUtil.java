/*
 * Opens a brand's social profile, preferring the installed native app and falling back to a web
 * page in the browser. Each method asks PackageManager about the app's package, and a failed
 * lookup selects the plain web URL. Nothing is shared between the methods, so each call stands
 * alone and only needs a Context that can start activities.
 */
package com.priralin.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class LaunchUtil {
    public static void instagram(Context context){
        String uri = "https://www.instagram.com/" + "example_brand";
        Intent intent = null;
        PackageManager packageManager = context.getPackageManager();

        try {
            // getPackageInfo throws when Instagram is not installed, which sends control to the
            // catch and the browser URL.
            packageManager.getPackageInfo("com.instagram.android", 0);
            // The "_u/" path form is handed to the app rather than to a browser.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/" + "example_brand"));
            // Pinning the package makes the Instagram app handle the http link instead of offering
            // a browser chooser.
            intent.setPackage("com.instagram.android");
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        }

        context.startActivity(intent);
    }

    public static String getFacebookPageURL(Context context) {
        String facebookUrl = "https://www.facebook.com/profile.php?id="+"000000000000000";
        PackageManager packageManager = context.getPackageManager();

        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                return "fb://facewebmodal/f?href=" + facebookUrl;
            } else { //older versions of fb app
                return "fb://page/"+"000000000000000";
            }
        } catch (PackageManager.NameNotFoundException e) {
            return facebookUrl; //normal web url
        }
    }

    public static void faceBook(Context context) {
        Intent intent;
        PackageManager packageManager = context.getPackageManager();
        try {
            // The lookup only chooses between the app link and the web page, and any exception
            // here, not just a missing package, falls back to the web address.
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            String uri = "fb://page/" + "000000000000000";
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplebrand"));
        }

        context.startActivity(intent);
    }
}
