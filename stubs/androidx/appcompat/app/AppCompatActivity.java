// Stand-in for androidx.appcompat.app.AppCompatActivity: a framework Activity.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.loader.app.LoaderManager;

public class AppCompatActivity extends Activity {

    /** The uiMode night bits that the default night mode asks for; undefined when it follows the system. */
    private static int nightBits() {
        switch (AppCompatDelegate.getDefaultNightMode()) {
            case AppCompatDelegate.MODE_NIGHT_YES:
                return Configuration.UI_MODE_NIGHT_YES;
            case AppCompatDelegate.MODE_NIGHT_NO:
                return Configuration.UI_MODE_NIGHT_NO;
            default:
                return Configuration.UI_MODE_NIGHT_UNDEFINED;
        }
    }

    /** Each new or recreated activity, and the application, resolve resources in the chosen mode. */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        int night = nightBits();
        if (night != Configuration.UI_MODE_NIGHT_UNDEFINED) {
            Configuration override = new Configuration();
            override.uiMode = night;
            applyOverrideConfiguration(override);
            Resources app = base.getApplicationContext().getResources();
            Configuration appConfig = new Configuration(app.getConfiguration());
            if ((appConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) != night) {
                appConfig.uiMode = (appConfig.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | night;
                app.updateConfiguration(appConfig, app.getDisplayMetrics());
            }
        }
    }

    /** As AppCompat does on start: an activity made before the mode changed is recreated. */
    @Override
    protected void onStart() {
        super.onStart();
        // A new application is a new process: the activities of an earlier one are gone
        AppCompatDelegate.started.removeIf(activity -> activity.getApplication() != getApplication());
        AppCompatDelegate.started.add(this);
        int night = nightBits();
        if (night != Configuration.UI_MODE_NIGHT_UNDEFINED && night != (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)) {
            recreate();
        }
    }

    @Override
    protected void onStop() {
        AppCompatDelegate.started.remove(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unlike the library, whose loaders survive a configuration change, this drops the
        // activity's loaders on every destroy, recreation included.
        LoaderManager.destroy(this);
        super.onDestroy();
    }

    /**
     * This makes a new wrapper on every call and gives null when the activity has no framework
     * bar, where AppCompat keeps one bar instance.
     */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        return bar == null ? null : new ActionBar(bar);
    }

    /** The framework calls this for the home/up item when the action bar shows it as up. */
    @Override
    public boolean onNavigateUp() {
        return onSupportNavigateUp();
    }

    public boolean onSupportNavigateUp() {
        return super.onNavigateUp();
    }
}
