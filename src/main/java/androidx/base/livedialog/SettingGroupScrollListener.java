package androidx.base.livedialog;

/** Scroll listener of the settings panel's group list. */
public class SettingGroupScrollListener extends SettingScrollListener {
    public SettingGroupScrollListener(LiveSettingDialog dialog) {
        super(dialog);
    }
}
