package androidx.base.event;

/** EventBus event from the remote input: type 1 carries a list name, type 2 a list url (data is the String). */
public class RefreshEvent {

    public int type;
    public Object data;

    public RefreshEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
