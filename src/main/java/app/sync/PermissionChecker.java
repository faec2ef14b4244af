/*
 * Checks the runtime permissions for fine location and external storage writes, and asks the user
 * when one is denied; the context must be an Activity for a request to be made. Both methods
 * return true when the permission is already held, when the device runs API 22 or lower, or when
 * any exception occurs. They return false only after a request has been sent, and its answer
 * arrives later in the activity's permission-result callback.
 */
package app.sync;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionChecker
{
    private Context context = null;
    /**
     * Request codes passed to requestPermissions so the activity's result callback can tell the
     * location and storage requests apart.
     */
    public static int locationRequestCode = 11001;
    public static int storageRequestCode = 11002;
    public PermissionChecker(Context context)
    {
        this.context = context;
    }

    public Boolean checkLocationPermission()
    {
        try
        {
            // A non-Activity context makes this cast throw, and the catch turns that into a true
            // result without checking the permission.
            Activity activity = (Activity) context;
            if (ContextCompat.checkSelfPermission(context.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED)
            {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, locationRequestCode);
                    return false;
                }
                else
                {
                    return true;
                }
            }
            else
            {
                return true;
            }
        }
        catch(Exception e)
        {
            return true;
        }
    }

    public Boolean checkStoragePermission()
    {
        try
        {
            Activity activity = (Activity) context;
            if (ContextCompat.checkSelfPermission(context.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)
            {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storageRequestCode);
                    return false;
                }
                else
                {
                    return true;
                }
            }
            else
            {
                return true;
            }
        }
        catch(Exception e)
        {
            return true;
        }
    }
}
