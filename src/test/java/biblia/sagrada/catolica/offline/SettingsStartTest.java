/*
 * Drives the settings screen (GritanEscarni, reached from home's menu), the toolbar notification,
 * the verse opened after a phone call, the first-start intro and the per-run home and chapter
 * prompts through Robolectric. Each screen is reached the way a user reaches it: menu clicks,
 * notification buttons or launcher intents. The tests then assert on stored preferences, scheduled
 * alarms, started intents and shown dialogs. State is shared through two SharedPreferences: the
 * "BiblePreferences" file that holds counters and modes, and the default preferences behind the
 * pref_* switches. Helpers idle the main looper so posted work runs before each assert, and they
 * answer permission requests by reading them back from intents started for a result.
 */
package biblia.sagrada.catolica.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.intro.SettingsFragment;
import biblia.sagrada.catolica.offline.core.AppUtils;
import biblia.sagrada.catolica.offline.core.DatabaseHelper;
import biblia.sagrada.catolica.offline.core.GritanEscarni;
import biblia.sagrada.catolica.offline.core.ToolbarService;
import biblia.sagrada.catolica.offline.emendarrasgou.BrancoEscolh;
import biblia.sagrada.catolica.offline.emendarrasgou.OuvinMiqueia;
import biblia.sagrada.catolica.offline.emendarrasgou.PrimiciBrado;
import biblia.sagrada.catolica.offline.emendarrasgou.QcyzbCompade;
import biblia.sagrada.catolica.offline.emendarrasgou.VerseActivity;

/** Settings (preferences, toolbar notification, verse after a call) and the start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsStartTest {

    /**
     * The Robolectric application, fresh for each test, so both preference stores start empty.
     */
    private Application app;
    private SharedPreferences prefs;
    private SharedPreferences defaults;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Opened under the same name the screens write fontSize, modType, numRun and toolbar_mode
        // to, so values put here are the ones those screens read back.
        prefs = app.getSharedPreferences("BiblePreferences", Context.MODE_MULTI_PROCESS);
        // Holds the pref_* keys that the preference widgets persist, plus verTime written by the
        // time picker.
        defaults = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * setup() runs create, start, resume and visible; idling afterwards runs whatever the activity
     * posted while starting, so its dialogs and started intents are in place for the asserts.
     */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The next screen an activity (or the app) opened, as the class it names. */
    private static void assertOpened(Class<?> screen, Intent intent) {
        // Fails with the expected screen's name when nothing was started, instead of a
        // NullPointerException on getComponent below.
        assertNotNull("nothing opened, expected " + screen.getSimpleName(), intent);
        // Compares only the component's class name, so extras and flags on the intent never affect
        // the match.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** Settings as the user reaches it: home's menu, then the screen that item opens. */
    private ActivityController<GritanEscarni> settingsScreen() {
        // Started without a Ref extra, which the run-count test shows schedules nothing and counts
        // no run, so no run prompt covers the menu.
        ProloComer home = start(ProloComer.class, new Intent());
        shadowOf(home).clickMenuItem(R.id.menu_settings);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertOpened(GritanEscarni.class, next);
        // Builds settings from the exact intent home started and returns the controller, so
        // callers can still pause, resume or read the configuration.
        return Robolectric.buildActivity(GritanEscarni.class, next).setup();
    }

    private GritanEscarni openSettings() {
        return settingsScreen().get();
    }

    /** Whether the screen, as it stands once the queued work ran, shows night colours. */
    private static boolean dark(ActivityController<?> screen) {
        // uiMode packs several fields; the mask keeps only the night bits. For example
        // NIGHT_YES|TYPE_NORMAL is 0x21, masked with 0x30 gives 0x20, which equals
        // UI_MODE_NIGHT_YES.
        ShadowLooper.idleMainLooper();
        return (screen.get().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    private static Preference pref(GritanEscarni settings, String key) {
        // The settings screen hosts its fragment through the platform fragment manager in
        // android.R.id.content, so this manager finds it; the CharSequence cast selects the
        // platform findPreference overload.
        SettingsFragment fragment = (SettingsFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        return fragment.findPreference((CharSequence) key);
    }

    private static void click(Preference preference) {
        // Calls the listener directly instead of tapping the list row; a preference with no click
        // listener throws NullPointerException here, which fails the test.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
    }

    private static void press(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        // AlertDialog hands button clicks to its listener through a Handler, so the listener and
        // the dismiss only take effect once the looper is idled.
        ShadowLooper.idleMainLooper();
    }

    /** The screen's request for the permission since the last look, or null (drains what it started for a result). */
    private static Intent asked(Activity activity, String permission) {
        // Stays null when no drained request names the permission, which assertNotNull or deny
        // then reports.
        Intent asked = null;
        ShadowActivity.IntentForResult started;
        // Drains every pending for-result start, including unrelated ones, so a later
        // getNextStartedActivityForResult only sees starts made after this call; if several match,
        // the last one is kept.
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            // Runtime permission requests show up as for-result starts carrying this extra; other
            // for-result intents, such as the overlay screen, yield null here.
            String[] names = started.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            if (names != null && Arrays.asList(names).contains(permission)) {
                asked = started.intent;
            }
        }
        return asked;
    }

    /** The user denies what the request asks for; the framework hands the answer to the fragment that asked. */
    private static void deny(Activity activity, Intent request) {
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // One PERMISSION_DENIED (-1) per requested name in the same order, because results are
        // paired with names by index; two names give {-1, -1}.
        int[] results = new int[names.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        // receiveResult finds the request code this intent was started with, so the answer goes
        // back to whichever component made the request.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        ShadowLooper.idleMainLooper();
    }

    private static ShadowAlarmManager alarms() {
        Context app = RuntimeEnvironment.getApplication();
        // Looked up on the application, so it sees alarms set by any screen or receiver during the
        // test.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    // settings

    @Test
    public void settingsOpensFromTheMenuWithItsMenuTextSizeDialogAndRemoveAdsScreen() {
        GritanEscarni settings = openSettings();
        // On the settings screen its own menu entry is hidden.
        assertFalse(shadowOf(settings).getOptionsMenu().findItem(R.id.menu_settings).isVisible());
        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(settings).clickMenuItem(R.id.menu_fav));
        assertOpened(PrimiciBrado.class, shadowOf(settings).getNextStartedActivity());

        click(pref(settings, "pref_text_size"));
        // Picks the third item (index 2); the stored fontSize is that index.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        assertEquals(2, prefs.getInt("fontSize", 0));
        click(pref(settings, "pref_subscribe"));
        assertOpened(OuvinMiqueia.class, shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void permissionSwitchAsksAndADenialResetsIt() {
        GritanEscarni settings = openSettings();
        // Writing the key is enough for a request to appear, so the screen reacts to the stored
        // change, not to a click on the row.
        defaults.edit().putBoolean("pref_perm_state", true).commit();
        deny(settings, asked(settings, Manifest.permission.READ_PHONE_STATE));
        // Read with default true, so a key that was removed instead of set to false also fails.
        assertFalse(defaults.getBoolean("pref_perm_state", true));

        // The overlay switch opens the system screen; coming back without the grant resets it
        defaults.edit().putBoolean("pref_perm_overlay", true).commit();
        // asked() already drained the earlier requests, so this is the start caused by the overlay
        // key.
        Intent overlay = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        // A cancelled result with no data is how a return without the grant arrives.
        shadowOf(settings).receiveResult(overlay, Activity.RESULT_CANCELED, null);
        assertFalse(defaults.getBoolean("pref_perm_overlay", true));
    }

    @Test
    public void nightModeTogglesTheOpenScreenAndIsKept() {
        ActivityController<GritanEscarni> screen = settingsScreen();
        assertFalse(dark(screen));
        ((SwitchPreference) pref(screen.get(), "pref_night_mode")).setChecked(true);
        // The app's own file records night as modType 2; the default of 1 is only returned if the
        // key is missing.
        assertEquals(2, prefs.getInt("modType", 1));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue("the open screen turns dark at once", dark(screen));
        ((SwitchPreference) pref(screen.get(), "pref_night_mode")).setChecked(false);
        assertFalse(dark(screen));
        ((SwitchPreference) pref(screen.get(), "pref_night_mode")).setChecked(true);

        // Kept: a new start applies the stored mode again
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        assertTrue(((SwitchPreference) pref(openSettings(), "pref_night_mode")).isChecked());
        // Home, once set up, applies the stored mode again.
        Robolectric.buildActivity(ProloComer.class).setup();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The default night mode is static and outlives this test's activities, so it is put back
        // to follow-system for the tests that run after.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void dailyVerseChoiceAndTimePickerSchedule() {
        GritanEscarni settings = openSettings();
        ListPreference daily = (ListPreference) pref(settings, "pref_daily_verses");
        // Value "1" repeats weekly: 7 × INTERVAL_DAY = 7 × 86,400,000 = 604,800,000 ms.
        daily.setValue("1");
        assertEquals(7 * AlarmManager.INTERVAL_DAY, alarms().getNextScheduledAlarm().getIntervalMs());
        daily.setValue("2");
        // Value "2" leaves no alarm scheduled at all.
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        // Back to "0", under which the picked time yields a daily repeat.
        daily.setValue("0");
        click(pref(settings, "btnDateFilter"));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // updateTime sets hour and minute as a user would; the positive button then hands them to
        // the time-set listener.
        picker.updateTime(6, 30);
        press(picker, DialogInterface.BUTTON_POSITIVE);
        // The hour is stored without a leading zero, so 6:30 rather than 06:30.
        assertEquals("6:30", defaults.getString("verTime", ""));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // Calendar.getInstance uses the default zone, so the trigger time reads back as local
        // clock time, here hour 6 and minute 30.
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals("6:30", at.get(java.util.Calendar.HOUR_OF_DAY) + ":" + at.get(java.util.Calendar.MINUTE));

        // API 21-23 get the 12-hour spinner dialog: noon shows as 12 PM and is kept as 12
        defaults.edit().putString("verTime", "12:05").apply();
        // SDK_INT is a static final field; overwriting it makes the click take the API 23 path,
        // and finally restores the real level even if the click throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        try {
            click(pref(settings, "btnDateFilter"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", RuntimeEnvironment.getApiLevel());
        }
        Dialog spinners = ShadowDialog.getLatestDialog();
        // Hour 12 maps to "12" with PM, not to "0".
        assertEquals("12", ((Spinner) spinners.findViewById(R.id.spinner_hour)).getSelectedItem());
        assertEquals("PM", ((Spinner) spinners.findViewById(R.id.spinner_ampm)).getSelectedItem());
        // OK converts back, 12 PM staying 12, so the stored value round-trips unchanged.
        spinners.findViewById(R.id.btn_ok).performClick();
        assertEquals("12:05", defaults.getString("verTime", ""));
    }

    /** The reader's speech engine once the sound button started it, initialised. */
    private static ShadowTextToSpeech readerSpeech() {
        // Opens the reader at Gênesis chapter 1 out of 50, the extras the reader takes.
        Intent chapter = new Intent().putExtra("Book", 1).putExtra("Chap", 1).putExtra("ChapQuant", 50)
                .putExtra("BookName", "Gênesis");
        start(BrancoEscolh.class, chapter).findViewById(R.id.sound).performClick();
        // The last TextToSpeech built in the process, which is the reader's one because the sound
        // button just created it.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The shadow engine never calls onInit by itself; reporting success is what lets the
        // reader choose its language.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    @Test
    public void audioListsFillFromTheSpeechEngineAndTheReaderSpeaksTheChosenLanguage() {
        // Only the locales added here count as available, and English is left out, so the lists
        // have to follow the engine.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("pt", "BR"));
        ShadowTextToSpeech.addLanguageAvailability(Locale.FRANCE);
        // Two voices: a pt_BR one whose language is offered, and an en_US one whose language is
        // not.
        ShadowTextToSpeech.addVoice(new Voice("pt-br-x-afs-local", new Locale("pt", "BR"),
                Voice.QUALITY_HIGH, Voice.LATENCY_NORMAL, false, Collections.emptySet()));
        ShadowTextToSpeech.addVoice(new Voice("en-us-x-sfg-local", Locale.US,
                Voice.QUALITY_HIGH, Voice.LATENCY_NORMAL, false, Collections.emptySet()));
        // By default the reader speaks Portuguese, in a form the engine accepts
        Locale spoken = readerSpeech().getCurrentLanguage();
        assertEquals("pt", spoken.getLanguage());
        // The chosen locale must be one the engine reports as available, not merely any Portuguese
        // locale.
        assertEquals(TextToSpeech.LANG_AVAILABLE, ShadowTextToSpeech.getLastTextToSpeechInstance().isLanguageAvailable(spoken));

        ActivityController<GritanEscarni> screen = settingsScreen();
        GritanEscarni settings = screen.get();
        // Settings builds its own engine, and its lists are filled once that engine reports
        // success.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ListPreference lang = (ListPreference) pref(settings, "pref_audio_lang");
        assertTrue(lang.isEnabled());
        // The engine's languages are the choices, and Portuguese is the default one
        List<CharSequence> languages = Arrays.asList(lang.getEntryValues());
        assertTrue(languages.containsAll(Arrays.asList("pt", "fr")));
        // English has a voice but no registered availability, so it is not offered.
        assertFalse(languages.contains("en"));
        assertEquals("pt", lang.getValue());
        ListPreference voices = (ListPreference) pref(settings, "pref_audio_voices");
        // Only one voice entry appears; the en_US voice is not offered.
        assertEquals(1, voices.getEntries().length);
        assertTrue(voices.getEntries()[0].toString().startsWith("pt_BR ("));
        // The value joins the voice name and the locale with semicolons.
        assertTrue(voices.getEntryValues()[0].toString().startsWith("pt-br-x-afs-local;pt_BR;"));

        // The stored language is what the next reader start uses.
        lang.setValue("fr");
        spoken = readerSpeech().getCurrentLanguage();
        assertEquals("fr", spoken.getLanguage());
        assertEquals(TextToSpeech.LANG_AVAILABLE, ShadowTextToSpeech.getLastTextToSpeechInstance().isLanguageAvailable(spoken));

        // Left and come back to, Settings builds its engine again for the lists to fill anew
        screen.pause().resume();
        ShadowTextToSpeech rebuilt = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The new engine's init listener is the settings fragment itself, so its success refills
        // the lists.
        assertSame(settings.getFragmentManager().findFragmentById(android.R.id.content), rebuilt.getOnInitListener());
        assertFalse(rebuilt.isShutdown());
    }

    // toolbar

    @Test
    public void toolbarSwitchStartsAndStopsTheNotificationWhoseShortcutsOpenTheirScreens() {
        // With introDone set, the launcher route below goes straight home instead of into the
        // intro.
        prefs.edit().putBoolean("introDone", true).commit();
        GritanEscarni settings = openSettings();
        ((SwitchPreference) pref(settings, "pref_toolbar")).setChecked(true);
        Intent started = shadowOf(app).getNextStartedService();
        assertOpened(ToolbarService.class, started);
        // The screen records the toolbar as on with toolbar_mode 1.
        assertEquals(1, prefs.getInt("toolbar_mode", 0));

        // startCommand with no flags and start id 1 runs the service's start path, which posts the
        // notification.
        ServiceController<ToolbarService> service = Robolectric.buildService(ToolbarService.class, started).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The ongoing flag keeps the notification from being swiped away.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // Tapping "Favorites" goes through the launcher to home, which opens the favourites
        View toolbar = notification.contentView.apply(app, new FrameLayout(app));
        toolbar.findViewById(R.id.toolbar_favorites).performClick();
        // The shortcut's start is recorded on the application, since a pending intent is sent
        // outside any activity.
        Intent shortcut = shadowOf(app).getNextStartedActivity();
        assertOpened(Splash.class, shortcut);
        Splash splash = start(Splash.class, shortcut);
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertOpened(ProloComer.class, home);
        // Home, given the shortcut's intent, forwards it to the favourites screen.
        assertOpened(PrimiciBrado.class, shadowOf(start(ProloComer.class, home)).getNextStartedActivity());

        ((SwitchPreference) pref(settings, "pref_toolbar")).setChecked(false);
        // The shadow only records the stop request; the service is destroyed by hand below, and
        // that destroy clears the notification.
        assertOpened(ToolbarService.class, shadowOf(app).getNextStoppedService());
        service.destroy();
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    // calls

    private static void phone(Context context, String state) {
        // Sends the same broadcast the system sends on a phone-state change; idling delivers it to
        // the app's receiver.
        context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void withTheCallerSwitchOnTheEndOfACallOpensTheVerseInCallMode() {
        // Granted up front, so only the caller switch decides whether a verse opens.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        phone(app, TelephonyManager.EXTRA_STATE_RINGING);
        phone(app, TelephonyManager.EXTRA_STATE_IDLE);
        assertNull("switch off: nothing opens", shadowOf(app).getNextStartedActivity());

        defaults.edit().putBoolean("pref_caller", true).commit();
        phone(app, TelephonyManager.EXTRA_STATE_RINGING);
        // Answering opens nothing yet; the verse waits for the call to end.
        phone(app, TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertNull(shadowOf(app).getNextStartedActivity());
        phone(app, TelephonyManager.EXTRA_STATE_IDLE);
        Intent verse = shadowOf(app).getNextStartedActivity();
        assertOpened(VerseActivity.class, verse);
        assertEquals("call", verse.getStringExtra("from"));
        // NEW_TASK is required for an activity started from outside an activity context, as this
        // receiver is.
        assertTrue((verse.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // A second idle (no call in between) opens nothing
        phone(app, TelephonyManager.EXTRA_STATE_IDLE);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Its verse opens the reader with the chapter count of the verse's book
        VerseActivity shown = start(VerseActivity.class, verse);
        shown.findViewById(R.id.npesadGuarda).performClick();
        Intent reader = shadowOf(shown).getNextStartedActivity();
        assertEquals(DatabaseHelper.getInstance(app).getChapterCount(reader.getIntExtra("Book", 0)),
                reader.getIntExtra("ChapQuant", -1));
        // Leaving the verse shown after a call clears the call state
        prefs.edit().putString("phoneState", TelephonyManager.EXTRA_STATE_OFFHOOK).commit();
        start(VerseActivity.class, verse).onBackPressed();
        assertEquals(TelephonyManager.EXTRA_STATE_IDLE, prefs.getString("phoneState", ""));
    }

    // intro

    /** A view of the slide in view (the others are hidden). */
    private static <T extends View> T slideView(IntroActivity intro, int id) {
        // Returns the view from the first visible slide, or null when no slide is visible, which
        // makes callers fail on the cast or click.
        FrameLayout slides = intro.findViewById(R.id.intro_slides);
        for (int i = 0; i < slides.getChildCount(); i++) {
            if (slides.getChildAt(i).getVisibility() == View.VISIBLE) {
                return slides.getChildAt(i).findViewById(id);
            }
        }
        return null;
    }

    private static String slideText(IntroActivity intro, int id) {
        return ((TextView) slideView(intro, id)).getText().toString();
    }

    private static void nextSlideAndTapItsButton(IntroActivity intro) {
        // Moves one slide on, then taps that slide's action button.
        intro.findViewById(R.id.intro_next).performClick();
        ((View) slideView(intro, R.id.fbetsabDelega)).performClick();
    }

    @Test
    public void firstStartShowsTheIntroWhoseSlidesAskForTheirPermissionsThenHome() {
        // A fresh store has no introDone, so the splash sends the first start to the intro.
        Splash splash = start(Splash.class, new Intent());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertOpened(IntroActivity.class, next);
        IntroActivity intro = start(IntroActivity.class, next);
        assertEquals(app.getString(R.string.bcinzaMarch), slideText(intro, R.id.otiramoFundame));
        assertEquals(app.getString(R.string.bfariseuExerci), slideText(intro, R.id.description));
        // The first slide has no action button.
        assertEquals(View.GONE, ((View) slideView(intro, R.id.fbetsabDelega)).getVisibility());

        intro.findViewById(R.id.intro_next).performClick();
        nextSlideAndTapItsButton(intro);
        assertEquals(app.getString(R.string.qguarniCingi), slideText(intro, R.id.otiramoFundame));
        // Denying the phone permission leaves a toast with this text.
        deny(intro, asked(intro, Manifest.permission.READ_PHONE_STATE));
        assertEquals(app.getString(R.string.xtochaAnuncio), ShadowToast.getTextOfLatestToast());

        // Leaving the phone slide asks again, as the slide that comes into view replays it
        intro.findViewById(R.id.intro_next).performClick();
        // The phone permission is requested again as the next slide comes into view.
        assertNotNull(asked(intro, Manifest.permission.READ_PHONE_STATE));
        ((View) slideView(intro, R.id.fjazemDitoso)).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(intro).getNextStartedActivityForResult().intent.getAction());

        // Registers an activity for the first autostart intent, so the package manager resolves it
        // and the slide's button can start it.
        Intent autostart = AppUtils.INSTANCE.autostartIntents.get(0);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = autostart.getComponent().getPackageName();
        info.activityInfo.name = autostart.getComponent().getClassName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(autostart, info);
        nextSlideAndTapItsButton(intro);
        assertEquals(autostart.getComponent(), shadowOf(intro).getNextStartedActivity().getComponent());
        // Starting that screen also records pref_perm_autostart.
        assertTrue(defaults.getBoolean("pref_perm_autostart", false));

        nextSlideAndTapItsButton(intro);
        // This slide's button opens the fixed component named here.
        assertEquals(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity"),
                shadowOf(intro).getNextStartedActivity().getComponent());

        nextSlideAndTapItsButton(intro);
        assertEquals(View.VISIBLE, intro.findViewById(R.id.intro_done).getVisibility());
        // Accepting the dialog on the last slide stores neverPermissions.
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean("neverPermissions", false));

        intro.findViewById(R.id.intro_done).performClick();
        Intent home = shadowOf(intro).getNextStartedActivity();
        assertOpened(ProloComer.class, home);
        // Ref names the screen that sent home, here the intro.
        assertEquals("IntroActivity", home.getStringExtra("Ref"));

        // Later starts go home directly
        home = shadowOf(start(Splash.class, new Intent())).getNextStartedActivity();
        assertOpened(ProloComer.class, home);
        assertEquals("Splash", home.getStringExtra("Ref"));
    }

    // run counts

    private ProloComer homeFromLauncher() {
        // Ref "Splash" marks a launcher start, the kind that counts a run.
        return start(ProloComer.class, new Intent().putExtra("Ref", "Splash"));
    }

    @Test
    public void firstCountedStartSchedulesTheDailyVerseAndHomePromptsStopOnceAnswered() {
        start(ProloComer.class, new Intent());
        assertTrue("not counted", alarms().getScheduledAlarms().isEmpty());
        homeFromLauncher();
        // The first counted run stores numRun 1 and schedules the daily alarm.
        assertEquals(1, prefs.getInt("numRun", 0));
        assertEquals(AlarmManager.INTERVAL_DAY, alarms().getNextScheduledAlarm().getIntervalMs());

        // Run 2: the toolbar prompt; yes turns the toolbar on
        homeFromLauncher();
        AlertDialog tool = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(tool.isShowing());
        press(tool, DialogInterface.BUTTON_POSITIVE);
        assertTrue(defaults.getBoolean("pref_toolbar", false));
        // Answering yes also starts the toolbar service.
        assertOpened(ToolbarService.class, shadowOf(app).getNextStartedService());

        // Run 3: the rating dialog; "no" stops it
        ShadowDialog.reset();
        homeFromLauncher();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(rate);
        press(rate, DialogInterface.BUTTON_NEGATIVE);

        // Runs 4 and 5: both answered, nothing is offered
        ShadowDialog.reset();
        homeFromLauncher();
        homeFromLauncher();
        assertEquals(5, prefs.getInt("numRun", 0));
        // After the reset, neither run shows any dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    private QcyzbCompade chapters() {
        return start(QcyzbCompade.class, new Intent().putExtra("Book", 1).putExtra("BookName", "Gênesis"));
    }

    @Test
    public void chapterScreenOffersTheCallPromptOnEvenRunsAndTheShortcutOnOthers() {
        // numRun is even, so the chapter screen shows the call prompt.
        prefs.edit().putInt("numRun", 2).commit();
        chapters();
        AlertDialog dial = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dial.isShowing());
        press(dial, DialogInterface.BUTTON_POSITIVE);
        // rateMeCall 1 records the answer; pref_caller turns the verse-after-call on.
        assertEquals(1, prefs.getInt("rateMeCall", 0));
        assertTrue(defaults.getBoolean("pref_caller", false));

        ShadowDialog.reset();
        // Run 4 is even too, but the prompt was answered; the screen stores the shortcut state
        // instead.
        prefs.edit().putInt("numRun", 4).commit();
        chapters();
        assertNull("answered: not asked again", ShadowDialog.getLatestDialog());
        assertEquals(AppUtils.INSTANCE.getShortcutState(app), prefs.getInt("ShorcutInstalled", -1));
    }
}
