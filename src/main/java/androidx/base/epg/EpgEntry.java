package androidx.base.epg;

/** One programme of a channel's guide; times are "HH:mm" texts. */
public class EpgEntry {

    public String start;
    public String end;
    public String title;

    public EpgEntry() {
    }

    public EpgEntry(String start, String end, String title) {
        this.start = start;
        this.end = end;
        this.title = title;
    }
}
