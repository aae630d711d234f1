/*
 * Sets the status bar icon colour while letting the layout extend under the bar.
 */
package com.sollebex.app.util;

import android.app.Activity;
import android.view.View;

public class StatusBarUtil {

    /**
     * Dark status-bar icons when dark is true, light ones otherwise.
     */
    public static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        if (dark) {
            // setSystemUiVisibility replaces the whole flag set, so flags set elsewhere are
            // dropped on each call.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }
}
