// Stand-in for android.support.v4.content.ContextCompat (support-v4, not served here): delegates to the framework Context (API 23+).
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
