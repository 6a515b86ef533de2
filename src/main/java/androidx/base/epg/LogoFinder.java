package androidx.base.epg;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/** Finds logo files named after a channel in PathConstants.logoDir. */
public class LogoFinder {

    private static final String[] EXTENSIONS = {".png", ".jpg", ".jpeg", ".webp"};

    /**
     * Returns the absolute paths of the files whose base name equals the channel name (case is
     * ignored) and whose extension is png, jpg, jpeg or webp, or null when there is none.
     */
    public static String[] findLogos(String name) {
        File[] files = PathConstants.logoDir == null ? null : new File(PathConstants.logoDir).listFiles();
        if (files == null) {
            return null;
        }
        ArrayList<String> found = new ArrayList<>();
        for (File file : files) {
            String fileName = file.getName();
            String lower = fileName.toLowerCase(Locale.ROOT);
            for (String ext : EXTENSIONS) {
                if (lower.endsWith(ext) && fileName.substring(0, fileName.length() - ext.length()).equalsIgnoreCase(name)) {
                    found.add(file.getAbsolutePath());
                    break;
                }
            }
        }
        return found.isEmpty() ? null : found.toArray(new String[0]);
    }
}
