package androidx.base.decode;

import com.orhanobut.hawk.Hawk;

/**
 * Keeps values for the track list (the current track positions); they go to Hawk, where the list reads them back.
 */
public class CacheStore {
    private static final CacheStore INSTANCE = new CacheStore();

    public static CacheStore getInstance() {
        return INSTANCE;
    }

    public void put(String key, Object value) {
        Hawk.put(key, value);
    }
}
