// Stand-in for bolts.AppLinks (Bolts, a Facebook SDK dependency, not served here): no intent carries App Link data here.
package bolts;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppLinks {

    public static Uri getTargetUrlFromInboundIntent(Context context, Intent intent) {
        return null;
    }
}
