package androidx.base.epg;

import android.content.Context;

import java.io.File;

/** Directories of the app's files; set by init. */
public class PathConstants {

    public static String logDir;
    public static String configDir;
    public static String listCacheDir;
    public static String epgCacheDir;
    public static String logoDir;

    /** Sets the directories under the app's external files dir (or its files dir) and creates them. */
    public static void init(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        String root = base.getAbsolutePath();
        logDir = root + "/log";
        configDir = root + "/configuration";
        listCacheDir = root + "/list";
        epgCacheDir = root + "/epg";
        logoDir = root + "/logo";
        for (String dir : new String[]{logDir, configDir, listCacheDir, epgCacheDir, logoDir}) {
            new File(dir).mkdirs();
        }
    }
}
