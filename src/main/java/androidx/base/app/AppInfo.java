/*
 * Reads the installed app's version name and version code from the package manager's record of the
 * app's own package. Both public getters go through one private lookup.
 */
package androidx.base.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/** Version of the installed app. */
public class AppInfo {

    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    public static String getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // From Android P the long version code is read, because it supersedes the int field and
        // can hold values the int cannot.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return String.valueOf(info.getLongVersionCode());
        }
        return String.valueOf(info.versionCode);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }
}
