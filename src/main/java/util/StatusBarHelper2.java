package util;

import android.app.Activity;

import androidx.core.content.ContextCompat;

/**
 * System bar colours given as colour resources (R.color...).
 */
public class StatusBarHelper2 {

    public static void setStatusBarColor(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    public static void setNavigationBarColor(Activity activity, int colorRes) {
        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, colorRes));
    }
}
