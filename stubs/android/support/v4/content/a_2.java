package android.support.v4.content;

import android.content.Context;

/**
 * Stand-in for the support library's permission check: asks the context, 0 meaning granted.
 */
public class a_2 {
    public static int b(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
