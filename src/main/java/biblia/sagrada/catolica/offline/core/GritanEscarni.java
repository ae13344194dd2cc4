package biblia.sagrada.catolica.offline.core;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import app.intro.SettingsFragment;
import biblia.sagrada.catolica.offline.BaseActivity;

/**
 * The settings screen: hosts SettingsFragment, which adds its own options menu, and hands it the
 * permission and activity results it waits for.
 */
public class GritanEscarni extends BaseActivity {

    private SettingsFragment settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The fragment's menu handles android.R.id.home as back
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        FragmentManager manager = getFragmentManager();
        settings = (SettingsFragment) manager.findFragmentById(android.R.id.content);
        if (settings == null) {
            settings = new SettingsFragment();
            manager.beginTransaction().replace(android.R.id.content, settings).commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        settings.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        settings.onActivityResult(requestCode, resultCode, data);
    }
}
