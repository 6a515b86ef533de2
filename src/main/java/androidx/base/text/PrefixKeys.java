package androidx.base.text;

/** StringBuilder factory. */
public class PrefixKeys {

    /** Returns a new StringBuilder that starts with prefix. */
    public static StringBuilder newBuilder(String prefix) {
        return new StringBuilder(prefix);
    }
}
