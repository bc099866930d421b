/*
 * Checks a list of runtime permissions and asks the user only for those not yet granted, returning
 * true when every one is already held, including when the list is empty.
 */
package camera.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    public static boolean requestPermissionsIfNeeded(Context activity, int requestCode, String[] permissions) {
        List<String> permissionRequest = new ArrayList<>();

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionRequest.add(permission);
            }
        }

        // A false return means a request dialog was started and its answer arrives later with
        // requestCode; the context must be an Activity for this cast.
        if (!permissionRequest.isEmpty()) {
            ActivityCompat.requestPermissions((Activity) activity, permissionRequest.toArray(new String[permissionRequest.size()]),
                    requestCode);
            return false;
        }
        return true;
    }

}
