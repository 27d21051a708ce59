package b0;

import android.content.Context;

/**
 * Stand-in for androidx core's ContextCompat.
 */
public class a_2 {

    /**
     * PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
     */
    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
