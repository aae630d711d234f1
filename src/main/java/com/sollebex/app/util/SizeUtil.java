/*
 * Pixel sizes: the system status bar height and dp values converted by screen density.
 */
package com.sollebex.app.util;

import android.content.Context;

public class SizeUtil {

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier gives 0 when the system has no such dimen, and the height is then 0.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds to nearest: 3dp at density 1.5 gives 4.5 + 0.5 = 5
        // pixels.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
