package biblia.sagrada.catolica.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;

import biblia.sagrada.catolica.offline.core.AppUtils;
import biblia.sagrada.catolica.offline.core.DatabaseHelper;
import biblia.sagrada.catolica.offline.core.ToolbarService;

/** Rules of AppUtils that the screens rest on: mark colours, the daily alarm and verse, ads, prompts. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppUtils utils = AppUtils.INSTANCE;
    private static final String[] COLORS = {"SoftGray", "SoftBlue", "SoftPink", "SoftSkyblue", "SoftMarineblue",
            "SoftYellow", "SoftOrange", "SoftViolet", "SoftGreen", "SoftBrown"};

    @Test
    public void markCodesRoundTripAndColoursFollowNightMode() {
        Configuration night = new Configuration(app.getResources().getConfiguration());
        night.uiMode = Configuration.UI_MODE_NIGHT_YES | (night.uiMode & ~Configuration.UI_MODE_NIGHT_MASK);
        Context nightContext = app.createConfigurationContext(night);
        for (String name : COLORS) {
            int code = utils.getColorCode(name);
            assertTrue(name, code > 0);
            assertEquals(name, utils.getColorName(code));
            assertNotEquals(name, utils.resolveColor(app, name), utils.resolveColor(nightContext, name));
        }
        // "0" in the mark column is unmarked: no colour name, and unknown names store 0
        assertNull(utils.getColorName(0));
        assertEquals(0, utils.getColorCode("Nothing"));
    }

    @Test
    public void scheduleAlarmRepeatsDailyOrWeeklyAndNeverCancels() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        utils.scheduleAlarm(1, "7:5", app, "day", "temposapaga.EscalCampai", 1, "verTime");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals("temposapaga.EscalCampai",
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        assertEquals("7:5", PreferenceManager.getDefaultSharedPreferences(app).getString("verTime", null));

        utils.scheduleAlarm(1, "21:30", app, "week", "temposapaga.EscalCampai", 1, "verTime");
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(7 * AlarmManager.INTERVAL_DAY, alarms.peekNextScheduledAlarm().getIntervalMs());

        utils.scheduleAlarm(1, "21:30", app, "never", "temposapaga.EscalCampai", 1, "verTime");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void dailyVerseIsTheSameAllDayAndDescribesOneVerse() {
        ArrayList<String> daily = utils.getDailyVerse(app);
        assertEquals(8, daily.size());
        assertEquals(daily, utils.getDailyVerse(app));
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        int bookId = Integer.parseInt(daily.get(2));
        assertEquals(db.getBookName(bookId), daily.get(3));
        assertEquals(db.getChapterCount(bookId), Integer.parseInt(daily.get(0)));
        assertEquals(db.getBookIndex(bookId), Integer.parseInt(daily.get(6)));
    }

    @Test
    public void adsStopAfterPurchaseOrNoBanner() {
        SharedPreferences prefs = utils.getPreferences(app);
        assertTrue(utils.canShowAds(app));
        prefs.edit().putBoolean("isPurchased", true).commit();
        assertFalse(utils.canShowAds(app));
        prefs.edit().putBoolean("isPurchased", false).putBoolean("noBanner", true).commit();
        assertFalse(utils.canShowAds(app));
        assertFalse(utils.canShowFacebookAds(app));
    }

    @Test
    public void promptAnswersAreKeptAndYesTurnsTheFeatureOn() {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        AlertDialog tool = (AlertDialog) utils.showPromptDialog(activity, "tool");
        tool.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, utils.getPreferences(app).getInt("rateMeTool", 0));
        assertTrue(utils.isToolbarEnabled(app));
        assertEquals(ToolbarService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        AlertDialog dial = (AlertDialog) utils.showPromptDialog(activity, "dial");
        dial.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, utils.getPreferences(app).getInt("rateMeCall", 0));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_caller", false));
    }
}
