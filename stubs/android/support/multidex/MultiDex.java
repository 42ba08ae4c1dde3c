// Stand-in for android.support.multidex.MultiDex (multidex, not served here): nothing to install on a JVM or API 21+.
package android.support.multidex;

import android.content.Context;

public class MultiDex {

    public static void install(Context context) {
    }
}
