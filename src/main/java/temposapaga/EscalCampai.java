/*
 * Reads today's verse list from AppUtils and builds a citation and a reader intent from it. It
 * posts them as one notification under a fixed id, so each new post replaces the last. On Android
 * O and later, the channel is created before the builder that names it; creating it again with the
 * same id does not add a second channel. Nothing is posted when the list is too short or there is
 * no notification service.
 */
package temposapaga;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.ArrayList;

import biblia.sagrada.catolica.offline.R;
import biblia.sagrada.catolica.offline.core.AppUtils;
import biblia.sagrada.catolica.offline.emendarrasgou.BrancoEscolh;

/**
 * Daily alarm (AppUtils.scheduleAlarm): posts today's verse as notification 3010. Opening it shows
 * the reader in daily mode, which cancels the notification.
 */
public class EscalCampai extends BroadcastReceiver {

    private static final int NOTIFICATION_ID = 3010;
    private static final String CHANNEL_ID = "daily_verse";

    @Override
    public void onReceive(Context context, Intent intent) {
        // 0 chapter count, 1 text, 2 book id, 3 book name, 4 verse, 5 chapter
        ArrayList<String> daily = AppUtils.INSTANCE.getDailyVerse(context);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Indexes 0 to 5 are read below, so a list with fewer than six entries would fail there;
        // it is dropped here instead.
        if (daily.size() < 6 || manager == null) {
            return;
        }
        // Book name, then chapter:verse. For example, entry 3 "Salmos", entry 5 "23" and entry 4
        // "1" give "Salmos 23:1".
        String citation = daily.get(3) + " " + daily.get(5) + ":" + daily.get(4);

        Intent open = new Intent(context, BrancoEscolh.class);
        open.putExtra("Daily", 1);
        // The list holds strings, and the reader reads these extras as ints, so each number is
        // parsed here.
        open.putExtra("Book", Integer.parseInt(daily.get(2)));
        open.putExtra("Chap", Integer.parseInt(daily.get(5)));
        open.putExtra("Ver", Integer.parseInt(daily.get(4)));
        open.putExtra("ChapQuant", Integer.parseInt(daily.get(0)));
        open.putExtra("BookName", daily.get(3));
        // The intent is started from outside any activity, so NEW_TASK lets it open a task.
        // CLEAR_TOP brings an existing reader to this intent instead of stacking another reader.
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code matches the notification id. UPDATE_CURRENT puts today's extras into an
        // existing matching pending intent. IMMUTABLE keeps those extras fixed once the system
        // holds them.
        PendingIntent pending = PendingIntent.getActivity(context, NOTIFICATION_ID, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.verse_channel), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // Auto-cancel removes the notification when it is tapped. The content text shows one line,
        // and the big-text style shows the whole verse when expanded.
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(citation)
                .setContentText(daily.get(1))
                .setStyle(new Notification.BigTextStyle().bigText(daily.get(1)))
                .setContentIntent(pending)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
