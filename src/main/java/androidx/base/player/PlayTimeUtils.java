/*
 * Formats a play position given in milliseconds as clock text.
 */
package androidx.base.player;

import java.util.Locale;

public class PlayTimeUtils {

    /** "mm:ss" under an hour, "HH:mm:ss" from an hour on. */
    public static String formatMillis(int ms) {
        // The sub-second part is dropped. For example, 3725000 ms is 3725 s, which gives 01:02:05,
        // while 65000 ms gives 01:05.
        int seconds = ms / 1000;
        int hours = seconds / 3600;
        int minutes = seconds / 60 % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds % 60);
    }
}
