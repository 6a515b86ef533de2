/*
 * A small input dialog in which the OK button and the keyboard's done action both go through
 * submit. submit passes the typed text to the listener, if one is set, and then dismisses the
 * dialog, so the listener always runs before the dialog closes.
 */
package androidx.base.livedialog;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.player.qianx.R;

/** Asks for a channel group's password; OK (or the keyboard's done key) hands the text on and closes. */
public class PasswordDialog extends BaseDialog implements View.OnClickListener, TextView.OnEditorActionListener {

    public EditText passwordInput;
    public TextView okButton;
    /**
     * Set with setOnListener before the user submits; without one, submit only closes the dialog.
     */
    public OnListener listener;

    public PasswordDialog(LivePlayActivity activity) {
        super(activity);
        setContentView(R.layout.dialog_password);
        setCanceledOnTouchOutside(true);
        passwordInput = findViewById(R.id.password_input);
        okButton = findViewById(R.id.password_ok);
        okButton.setOnClickListener(this);
        passwordInput.setOnEditorActionListener(this);
    }

    public void setOnListener(OnListener listener) {
        this.listener = listener;
    }

    public void submit() {
        if (listener != null) {
            listener.onChange(passwordInput.getText().toString());
        }
        dismiss();
    }

    @Override
    public void onClick(View v) {
        submit();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the done action submits and consumes the event; any other editor action returns
        // false, so its default handling still applies.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submit();
            return true;
        }
        return false;
    }

    public interface OnListener {
        void onChange(String password);
    }
}
