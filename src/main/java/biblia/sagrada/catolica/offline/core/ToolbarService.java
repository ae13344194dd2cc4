/*
 * Keeps an ongoing notification with screen shortcuts while the toolbar setting is on. Each start
 * rebuilds the notification's views and shortcut intents and posts them under one fixed id.
 * Destroying the service removes the notification only once the setting is off.
 */
package biblia.sagrada.catolica.offline.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import biblia.sagrada.catolica.offline.R;
import biblia.sagrada.catolica.offline.Splash;

/**
 * The notification toolbar: while pref_toolbar is on, an ongoing notification whose shortcuts open
 * home with the screen to show next ("ExtraData", read by ProloComer.onResume).
 */
public class ToolbarService extends Service {

    /**
     * The same id is used to post and to cancel, so reposting replaces the notification rather
     * than adding another.
     */
    private static final int NOTIFICATION_ID = 7;
    private static final String CHANNEL_ID = "toolbar";
    // Shortcut views and the screens they name, in the same order
    private static final int[] SHORTCUT_VIEWS = {R.id.toolbar_daily, R.id.toolbar_random,
            R.id.toolbar_favorites, R.id.toolbar_notes, R.id.toolbar_settings};
    /**
     * Index i here names the screen opened by SHORTCUT_VIEWS[i]. Both arrays must keep the same
     * length and order.
     */
    private static final String[] SHORTCUT_SCREENS = {"Daily", "Random", "Favorites", "Notes", "Settings"};

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!AppUtils.INSTANCE.isToolbarEnabled(this)) {
            stopSelf();
            // Not sticky, so the system does not restart a service whose toolbar is off.
            return START_NOT_STICKY;
        }
        // The shortcuts open the launcher, which stores the screen and opens home: an activity
        // started straight from the notification, as newer systems require
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.settings_toolbar);
        for (int i = 0; i < SHORTCUT_VIEWS.length; i++) {
            Intent shortcut = new Intent(this, Splash.class).putExtra("ExtraData", SHORTCUT_SCREENS[i]);
            // The request code i keeps the five pending intents apart. With a shared code they
            // would count as equal, FLAG_UPDATE_CURRENT would overwrite their extras, and every
            // shortcut would open the last screen. FLAG_IMMUTABLE is required on recent Android
            // versions.
            views.setOnClickPendingIntent(SHORTCUT_VIEWS[i], PendingIntent.getActivity(this, i, shortcut,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }

        Notification.Builder builder = new Notification.Builder(this);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists reuses it, so this is harmless on every
            // start.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.settings_toolbar), NotificationManager.IMPORTANCE_LOW));
            builder.setChannelId(CHANNEL_ID);
        }
        builder.setSmallIcon(R.drawable.ic_launcher).setOngoing(true).setContent(views);
        // A plain ongoing notification: it needs no foreground service type on newer systems
        manager.notify(NOTIFICATION_ID, builder.build());
        // Sticky: after being killed the service is restarted and reposts the notification. The
        // intent argument is never read.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The system may stop the service while the toolbar stays on: only turning it off removes it
        if (!AppUtils.INSTANCE.isToolbarEnabled(this)) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        }
        super.onDestroy();
    }
}
