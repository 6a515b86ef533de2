package androidx.base.livedialog;

/** Scroll listener of the settings panel's item list. */
public class SettingItemScrollListener extends SettingScrollListener {
    public SettingItemScrollListener(LiveSettingDialog dialog) {
        super(dialog);
    }
}
