package androidx.base.epg;

import java.util.HashMap;
import java.util.Map;

/** Logo addresses keyed by lower-cased channel name, used when ChannelLogoIndex has none. */
public class FallbackLogoIndex {

    public static Map<String, String> primaryLogos = new HashMap<>();
    public static Map<String, String> secondaryLogos = new HashMap<>();
}
