/*
 * Routes every launch to the next screen. If a shortcut passed ExtraData, it is first copied into
 * the preferences so that home can read it after this hop. Home (ProloComer) is opened once
 * introDone is set, otherwise the intro, and the splash finishes so that back never returns to it.
 */
package biblia.sagrada.catolica.offline;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import biblia.sagrada.catolica.offline.core.AppUtils;

/**
 * The launcher: opens the intro until it has been finished once ("introDone"), then home.
 * A toolbar shortcut comes here too, with the screen that home opens next ("ExtraData").
 */
public class Splash extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences prefs = AppUtils.INSTANCE.getPreferences(this);
		String shortcut = getIntent().getStringExtra("ExtraData");
		if (shortcut != null) {
			// Stored before the target is chosen, so it is kept even when the intro runs first.
			prefs.edit().putString("ExtraData", shortcut).apply();
		}

		Intent intent;
		if (prefs.getBoolean("introDone", false)) {
			intent = new Intent(this, ProloComer.class);
			// Only a start from the launcher counts as a run
			if (shortcut == null) {
				intent.putExtra("Ref", "Splash");
			}
		} else {
			intent = new Intent(this, IntroActivity.class);
		}
		startActivity(intent);
		finish();
	}
}
