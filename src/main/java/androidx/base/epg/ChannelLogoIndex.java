package androidx.base.epg;

import java.util.HashMap;
import java.util.Map;

/**
 * Logo addresses keyed by lower-cased channel name. An alias mapped to "" means the logo is looked
 * up in sourceLogos.
 */
public class ChannelLogoIndex {

    public static Map<String, String> aliasLogos = new HashMap<>();
    public static Map<String, String> sourceLogos = new HashMap<>();
}
