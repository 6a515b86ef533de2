package androidx.base.strings;

/** StringBuilder factory. */
public class PrefixKeys {

    /** Returns a new StringBuilder that starts with prefix. */
    public static StringBuilder builder(String prefix) {
        return new StringBuilder(prefix);
    }
}
