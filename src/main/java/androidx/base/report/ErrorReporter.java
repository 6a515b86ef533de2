package androidx.base.report;

import android.util.Log;
import android.view.View;

/** Records row clicks in the log. */
public class ErrorReporter {

    private static final String TAG = "ErrorReporter";

    /** Logs the clicked view's id and tag. */
    public static void trackClick(View view) {
        Log.i(TAG, "click id=" + view.getId() + " tag=" + view.getTag());
    }
}
