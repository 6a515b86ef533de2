// Stand-in for AutoSizeUtils of the AndroidAutoSize library (me.jessyan:autosize), which the package registry does not
// serve. Written from the app's one call: millimetres to pixels on the device's display.
package me.jessyan.autosize.utils;

import android.content.Context;
import android.util.TypedValue;

public class AutoSizeUtils {

    public static int mm2px(Context context, float value) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, value, context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
