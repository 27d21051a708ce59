package androidx.core.content;

import android.content.Context;

/**
 * Stand-in for androidx core's ContextCompat.
 */
public class ContextCompat {

    /**
     * PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
