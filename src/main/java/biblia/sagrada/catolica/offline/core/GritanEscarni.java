/*
 * Settings screen that puts SettingsFragment into the activity's content area. It adds the
 * fragment only when one is not already attached.
 */
package biblia.sagrada.catolica.offline.core;

import android.app.FragmentManager;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import app.intro.SettingsFragment;
import biblia.sagrada.catolica.offline.BaseActivity;

/**
 * The settings screen: hosts SettingsFragment, which adds its own options menu.
 */
public class GritanEscarni extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The fragment's menu handles android.R.id.home as back
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The platform FragmentManager is used, and SettingsFragment is looked up and cast through
        // it.
        FragmentManager manager = getFragmentManager();
        SettingsFragment settings = (SettingsFragment) manager.findFragmentById(android.R.id.content);
        // After recreation (for example rotation) the manager restores the fragment itself.
        // Replacing it again would drop that restored instance.
        if (settings == null) {
            settings = new SettingsFragment();
            manager.beginTransaction().replace(android.R.id.content, settings).commit();
        }
    }
}
