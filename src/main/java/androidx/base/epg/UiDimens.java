package androidx.base.epg;

import android.content.Context;

/** Text and list sizes of the live screens, in pixels, derived from the screen height. */
public class UiDimens {

    public static float textSize;
    public static int itemHeight;
    public static int listHeight;
    public static int panelHeight;

    static {
        compute(1080);
    }

    /** Recomputes the sizes for the screen of the given context. */
    public static void init(Context context) {
        compute(context.getResources().getDisplayMetrics().heightPixels);
    }

    private static void compute(int screenHeight) {
        textSize = screenHeight / 36f;
        itemHeight = Math.round(screenHeight / 14f);
        // Whole rows only, so the last row is never cut.
        int rows = (int) (screenHeight * 0.86f / itemHeight);
        listHeight = rows * itemHeight;
        panelHeight = listHeight;
    }
}
