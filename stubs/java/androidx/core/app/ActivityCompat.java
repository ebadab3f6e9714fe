/*
 * Stand-in for androidx.core's ActivityCompat (Google's Maven repository is out of reach here):
 * the one member the project calls.
 */
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // This always calls Activity.requestPermissions, which exists only from API 23; androidx
        // instead answers older versions through onRequestPermissionsResult.
        activity.requestPermissions(permissions, requestCode);
    }
}
