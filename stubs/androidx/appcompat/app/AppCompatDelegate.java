// Stand-in for androidx.appcompat.app.AppCompatDelegate: the default night mode, applied by AppCompatActivity;
// as in AppCompat, a changed mode recreates the started activities.
package androidx.appcompat.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class AppCompatDelegate {
    public static final int MODE_NIGHT_FOLLOW_SYSTEM = -1;
    public static final int MODE_NIGHT_NO = 1;
    public static final int MODE_NIGHT_YES = 2;

    private static int defaultNightMode = MODE_NIGHT_FOLLOW_SYSTEM;
    /** The AppCompatActivity activities between onStart and onStop. */
    public static final List<Activity> started = new ArrayList<>();

    private AppCompatDelegate() {
    }

    /**
     * Any int is stored and applied here, while AppCompat ignores a mode it does not know.
     */
    public static void setDefaultNightMode(int mode) {
        if (mode != defaultNightMode) {
            defaultNightMode = mode;
            for (Activity activity : new ArrayList<>(started)) {
                activity.recreate();
            }
        }
    }

    public static int getDefaultNightMode() {
        return defaultNightMode;
    }
}
