package androidx.base.utils;

import androidx.base.livedialog.ChannelGroupPopup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Time texts and time-shift / playback urls. */
public class ErrorReporter {

    private static final String STAMP = "yyyyMMddHHmmss";

    /** Parses a "yyyyMMddHHmmss" text in the default time zone to epoch ms; 0 when it cannot be parsed. */
    public static long parseTime(String time) {
        try {
            return new SimpleDateFormat(STAMP, Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0L;
        }
    }

    /** Formats epoch ms as "HH:mm:ss" in the default time zone. */
    public static String formatTime(long ms) {
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(ms));
    }

    /** Url that plays from startMs: to the replayed programme's end when playback, else to now. */
    public static String buildShiftUrl(String url, long startMs, boolean playback) {
        return buildPlayseekUrl(url, startMs, playback);
    }

    /** Url that plays from the seek position startMs, with the same end as buildShiftUrl. */
    public static String buildSeekUrl(String url, long startMs, boolean playback) {
        return buildPlayseekUrl(url, startMs, playback);
    }

    private static String buildPlayseekUrl(String url, long startMs, boolean playback) {
        long endMs = playback ? ChannelGroupPopup.endTime : System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat(STAMP, Locale.US);
        return url + (url.contains("?") ? "&" : "?") + "playseek="
                + format.format(new Date(startMs)) + "-" + format.format(new Date(endMs));
    }
}
