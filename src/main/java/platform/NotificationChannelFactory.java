/*
 * Builds NotificationChannel objects for local and push notifications and configures their lights,
 * vibration and sound. prepare() fills the shared AudioAttributes that both sound setters read, so
 * it must run before them.
 */
package platform;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.media.AudioAttributes;
import android.media.RingtoneManager;

import com.zensavio.vitamin.android.LocalNotificationManager;

/**
 * Makes the notification channels the game posts to. prepare() comes first.
 */
public class NotificationChannelFactory {
    /**
     * Stays null until prepare() runs, and the sound setters pass it on exactly as it is.
     */
    private static AudioAttributes audioAttributes;

    public static void prepare() {
        // Built only once, so later calls keep the first instance.
        if (audioAttributes == null) {
            audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
        }
    }

    /** The channel of local notifications. */
    public static NotificationChannel createLocalChannel(CharSequence name) {
        // Uses LocalNotificationManager's channel id with default importance and the name the
        // caller gives.
        return new NotificationChannel(LocalNotificationManager.CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
    }

    /** The channel of push notifications, named by its id. */
    public static NotificationChannel createChannel(String id) {
        // High importance, and the id also serves as the channel's visible name.
        return new NotificationChannel(id, id, NotificationManager.IMPORTANCE_HIGH);
    }

    public static void configureLights(NotificationChannel channel) {
        channel.enableLights(true);
    }

    public static void configureVibration(NotificationChannel channel) {
        channel.enableVibration(true);
    }

    public static void configureSound(NotificationChannel channel) {
        channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), audioAttributes);
    }

    public static void configureAudioAttributes(NotificationChannel channel) {
        // Keeps the channel's current sound URI and only swaps in the shared notification
        // attributes.
        channel.setSound(channel.getSound(), audioAttributes);
    }
}
