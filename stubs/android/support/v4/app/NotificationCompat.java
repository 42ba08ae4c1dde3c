// Stand-in for android.support.v4.app.NotificationCompat (support-v4, not served here): Builder wraps android.app.Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

public class NotificationCompat {

    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context) {
            builder = new Notification.Builder(context);
        }

        public Builder setSmallIcon(int icon) { builder.setSmallIcon(icon); return this; }

        public Builder setContentTitle(CharSequence title) { builder.setContentTitle(title); return this; }

        public Builder setContentText(CharSequence text) { builder.setContentText(text); return this; }

        public Builder setAutoCancel(boolean autoCancel) { builder.setAutoCancel(autoCancel); return this; }

        public Builder setSound(Uri sound) { builder.setSound(sound); return this; }

        public Builder setDefaults(int defaults) { builder.setDefaults(defaults); return this; }

        public Builder setContentIntent(PendingIntent intent) { builder.setContentIntent(intent); return this; }

        public Builder setPriority(int priority) { builder.setPriority(priority); return this; }

        /**
         * Calls the framework setChannelId, which exists only from API 26. The support-library
         * Builder does nothing there on older versions.
         */
        public Builder setChannelId(String channelId) { builder.setChannelId(channelId); return this; }

        public Notification build() { return builder.build(); }
    }
}
