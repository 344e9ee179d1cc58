/*
 * Answers whether a package is installed and which version code it has, and starts its launcher
 * activity. Both queries go through getPackageInfo, which turns the package manager's not-found
 * exception into null.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Asks the package manager about other installed apps and launches them.
 */
public final class InstalledApps {
    /**
     * Package name of the Google Play Store app, checked by isGooglePlayInstalled.
     */
    private static final String GOOGLE_PLAY = "com.android.vending";

    private InstalledApps() {
    }

    public static boolean isInstalled(Context context, String pkg) {
        return getPackageInfo(context, pkg) != null;
    }

    public static boolean isPackageInstalled(Context context, String pkg) {
        return isInstalled(context, pkg);
    }

    /**
     * The version code of the installed package, or -1 when it is not installed.
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context, String pkg) {
        PackageInfo info = getPackageInfo(context, pkg);
        // Reads the int versionCode field, which is what the deprecation suppression covers.
        return info == null ? -1 : info.versionCode;
    }

    public static int versionCode(Context context, String pkg) {
        return getVersionCode(context, pkg);
    }

    /**
     * Starts the package's launcher activity; false when it has none.
     */
    public static boolean launchApp(Context context, String pkg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            return false;
        }
        // Needed when context is not an Activity, because starting an activity from another
        // context without a new task throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    public static boolean isGooglePlayInstalled(Context context) {
        return isInstalled(context, GOOGLE_PLAY);
    }

    private static PackageInfo getPackageInfo(Context context, String pkg) {
        try {
            // Flags 0 asks for no extra details, since callers only test existence and read the
            // version code.
            return context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
