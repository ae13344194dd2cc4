/*
 * Records each event as "category/action/label" and each screen as "screen/name". Both entry
 * points go through record, which writes to Log.d and to a list bounded at 100 entries that is
 * lost when the process ends.
 */
package biblia.sagrada.catolica.offline.core;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own usage log. There is no analytics backend here: events and screens are written to
 * the system log and kept in a short in-memory list (the latest 100).
 */
public final class Analytics {

    public static final Analytics INSTANCE = new Analytics();
    public final List<String> events = new ArrayList<>();

    private Analytics() {
    }

    public void logEvent(Context context, String category, String action, String label) {
        record(category + "/" + action + "/" + label);
    }

    public void logScreen(Activity activity, String name) {
        record("screen/" + name);
    }

    /**
     * Synchronized, so concurrent callers cannot both remove or add at once. At 100 entries the
     * oldest one, at index 0, is dropped before the add, so the list never exceeds 100.
     */
    private synchronized void record(String entry) {
        if (events.size() == 100) {
            events.remove(0);
        }
        events.add(entry);
        Log.d("Analytics", entry);
    }
}
