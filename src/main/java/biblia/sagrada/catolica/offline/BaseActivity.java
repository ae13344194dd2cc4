/*
 * Fills the protected fields that every screen subclass reads, and does so before calling
 * super.onCreate, so anything the framework calls back during that call already finds them set.
 * Each group of fields names one object: context, baseContext and activity are this activity;
 * prefs and preferences are the app's store; appUtils and utils are the shared helper; favorites
 * and bibleDb are one DatabaseHelper.
 */
package biblia.sagrada.catolica.offline;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import biblia.sagrada.catolica.offline.core.Analytics;
import biblia.sagrada.catolica.offline.core.AppUtils;
import biblia.sagrada.catolica.offline.core.DatabaseHelper;

/**
 * Base of the app's screens: the shared preferences, helpers and database, under each name the
 * screens read, ready before their own onCreate code runs.
 */
public class BaseActivity extends AppCompatActivity {

	protected Context context;
	protected Context baseContext;
	protected Context appContext;
	protected BaseActivity activity;
	protected SharedPreferences prefs;
	protected SharedPreferences preferences;
	protected AppUtils appUtils;
	protected AppUtils utils;
	protected DatabaseHelper favorites;
	protected DatabaseHelper bibleDb;
	protected Analytics analytics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = baseContext = activity = this;
		appContext = getApplicationContext();
		appUtils = utils = AppUtils.INSTANCE;
		prefs = preferences = appUtils.getPreferences(this);
		favorites = bibleDb = DatabaseHelper.getInstance(this);
		analytics = Analytics.INSTANCE;
		// Called last, so the fields are never null by the time the framework's own creation steps
		// run.
		super.onCreate(savedInstanceState);
	}
}
