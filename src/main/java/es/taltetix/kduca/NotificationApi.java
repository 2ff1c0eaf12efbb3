/*
 * Wraps the Notification.Builder and NotificationChannel constructors that take a channel id; both
 * need Android 8.0 (API 26), so callers guard them with an SDK check.
 */
package es.taltetix.kduca;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;

public final class NotificationApi {
    public static Notification.Builder createBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }
    public static NotificationChannel createChannel(String channelId, CharSequence name, int importance) {
        return new NotificationChannel(channelId, name, importance);
    }
}
