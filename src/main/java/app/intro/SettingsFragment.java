/*
 * Builds the settings screen from a preference XML chosen by API level, hides entries that the
 * device or stored flags rule out, and reacts to each change through onSharedPreferenceChanged.
 * That handler requests permissions, schedules the daily verse alarm, toggles night mode, starts
 * or stops the toolbar service and refreshes the voice list. A TextToSpeech engine is created in
 * onCreatePreferences or onResume, and its onInit callback fills the audio language list and then
 * the voice list, which is filtered by the chosen language. The engine is shut down in onPause,
 * onDestroyView, onDestroy and onDetach. Two stores are used: the default shared preferences held
 * in prefs, and the store returned by AppUtils.getPreferences, which keeps modType, toolbar_mode
 * and other app flags.
 */
package app.intro;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.MenuCompat;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;
import androidx.preference.TwoStatePreference;

import biblia.sagrada.catolica.offline.ProloComer;
import biblia.sagrada.catolica.offline.R;
import biblia.sagrada.catolica.offline.VistaAcenara;
import biblia.sagrada.catolica.offline.emendarrasgou.PrimiciBrado;
import biblia.sagrada.catolica.offline.emendarrasgou.TropecRecobri;
import biblia.sagrada.catolica.offline.emendarrasgou.RaizesEstend;
import biblia.sagrada.catolica.offline.emendarrasgou.OuvinMiqueia;
import biblia.sagrada.catolica.offline.core.Analytics;
import biblia.sagrada.catolica.offline.core.AppUtils;
import biblia.sagrada.catolica.offline.core.ToolbarService;
import pub.devrel.easypermissions.EasyPermissions;
import textsize.TextSizeHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Objects;
import java.util.Set;

/**
 * Class used for handle user options
 */

public class SettingsFragment extends PreferenceFragmentCompat implements
        SharedPreferences.OnSharedPreferenceChangeListener,
        TimePickerDialog.OnTimeSetListener, TextToSpeech.OnInitListener, EasyPermissions.PermissionCallbacks {

    /**
     * Engine behind both the language and the voice lists. onPause sets it to null and onResume
     * builds it again, so the list builders check for null before using it.
     */
    private TextToSpeech textToSpeech;
    /**
     * Request codes passed with the EasyPermissions requests. onPermissionsGranted and
     * onPermissionsDenied match on them to tell the location request from the phone state request.
     */
    private static final int locationRequestCode = 25;
    private static final int stateRequestCode = 35;

    /**
     * textSizeChanged turns true once the text size dialog is opened and makes onStop and
     * onDestroy close it. autostartEnabled turns true when any autostart intent resolves to an
     * activity.
     */
    private boolean textSizeChanged, autostartEnabled = false;
    /**
     * Current night mode constant, read from the AppUtils store in onCreatePreferences. The night
     * mode handler uses this field, not the switch value, to pick the next mode.
     */
    private int modType;
    /**
     * Alarm time as an "hour:minute" string, for example "7:30". The value "0:00" is treated as
     * unset and replaced by the default.
     */
    private String verseTime;
    /**
     * Spinner dialog, built only on API 21 to 23. The platform timePickerDialog is used on every
     * other level, and onDestroy dismisses both.
     */
    private Dialog timeDialog;
    private SwitchPreference locationPref, statePref, overlayPref;
    private ListPreference dailyVersesPref, audioLangPref, voiceListPref;
    private Context context;
    private Activity activity;
    private TimePickerDialog timePickerDialog;
    /**
     * Default shared preferences, set in onCreatePreferences. Inside onCreatePreferences a local
     * of the same name shadows it with the AppUtils store, and in onSharedPreferenceChanged the
     * parameter shadows it.
     */
    private SharedPreferences prefs;
    private final AppUtils settingsManager = AppUtils.INSTANCE;
    private final Analytics analyticsTracker = Analytics.INSTANCE;


    /**
     * True on API 21 and 22, since both bounds are inclusive. These two levels, together with API
     * 23, get the spinner time dialog instead of the platform picker.
     */
    private static boolean isApiLollipop() {
        return isSdkInRange(VERSION_CODES.LOLLIPOP, VERSION_CODES.LOLLIPOP_MR1);
    }

    /**
     * Offers only the locales for which the engine reports exactly LANG_AVAILABLE. A locale
     * reported as LANG_COUNTRY_AVAILABLE or LANG_COUNTRY_VAR_AVAILABLE is not added. Each entry is
     * valued by Locale.toString and labelled by its display name.
     */
    private void populateLanguages() {
        List<ListOption> optionsList = new ArrayList<>();
        Locale[] languages = Locale.getAvailableLocales();


        // MissingResourceException is caught per locale, so a locale that throws skips only
        // itself.
        for (Locale loc : languages) {
            try {
                if (textToSpeech != null) {
                    if (textToSpeech.isLanguageAvailable(loc) == TextToSpeech.LANG_AVAILABLE) {
                        // Upper-cases only the first character of the display name, so "français"
                        // becomes "Français". The rest is kept as returned.
                        String displayLang = loc.getDisplayName().substring(0, 1).toUpperCase() +
                                loc.getDisplayName().substring(1);
                        optionsList.add(new ListOption(String.valueOf(loc), displayLang));
                    }
                }
            } catch (MissingResourceException ignored) {

            }
        }

        // Sorts by label, ignoring case, before both arrays are filled, so entries and values
        // share each index.
        Collections.sort(optionsList, ListOption.labelCompare);

        // Adds all items to our ListPreference
        CharSequence[] entries = new CharSequence[optionsList.size()];
        CharSequence[] entriesValue = new CharSequence[optionsList.size()];
        // The index advances only after the value is stored, which pairs entries[index] with
        // entriesValue[index].
        int index = 0;
        for (ListOption option : optionsList) {
            entries[index] = option.getLabel();
            entriesValue[index++] = option.getValue();
        }

        // Fills the preference wheel only if there are any languages
        if (optionsList.size() > 0) {
            // With an empty list this block is skipped, and the preference keeps whatever entries
            // and enabled state it had before.
            audioLangPref.setEntries(entries);
            audioLangPref.setEntryValues(entriesValue);
            audioLangPref.setEnabled(true);
        }

        // Seeds the language with the resource default when nothing is stored yet. setValue also
        // persists it, so later reads of pref_audio_lang, such as the one in populateVoices, find
        // a value.
        if (prefs.getString("pref_audio_lang", null) == null)
            audioLangPref.setValue(getString(R.string.default_audio_lang));
    }

    /**
     * Show a time picker for alarm verse service
     */

    private void showTimePicker() {
        // Reads the saved alarm time and shows a picker. On API 21 to 23 it builds a custom dialog
        // with hour, minute and AM/PM spinners. On any other level it opens the platform
        // TimePickerDialog in 24-hour mode with this fragment as the listener. Both paths schedule
        // through AppUtils.scheduleAlarm, and only for the daily or weekly setting.
        String am_pm;
        // This local store shadows the field. Both come from the same default shared preferences
        // of context.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);


        // Gets the saved alarm time
        verseTime = prefs.getString("verTime", settingsManager.getDefaultVerseTime());

        if (verseTime.equals("0:00"))
            verseTime = settingsManager.getDefaultVerseTime();
        // Expects "hour:minute" with a colon. For "21:05" the hour is 21 and the minute 5, because
        // parseInt drops the padding.
        String[] separated = verseTime.split(":");
        int minute = Integer.parseInt(separated[1]);
        int hour = Integer.parseInt(separated[0]);

        // API 21, 22 and 23 take the spinner dialog. Every other level, including those below 21,
        // falls to the else branch.
        if (isApiLollipop() || VERSION.SDK_INT == Build.VERSION_CODES.M) {

            // Verifies if the hour needs to be in am/pm mode
            if (hour > 12) {
                // Converts 24-hour time to 12-hour time. 21 becomes 9 PM, 12 stays 12 PM, and 0
                // stays 0 with AM, which matches the "00" entry in the hour list.
                hour -= 12;
                am_pm = "PM";
            } else {
                am_pm = hour == 12 ? "PM" : "AM";
            }

            // Both strings are padded to two digits so they equal an adapter item exactly. Hour 9
            // gives "09" and minute 5 gives "05", which getPosition can then find.
            String textHour;
            String textMin;


            // Sets the current time to strings to showing on pickers
            if (hour < 10)
                textHour = "0" + hour;
            else textHour = String.valueOf(hour);

            if (minute < 10)
                textMin = "0" + minute;
            else textMin = String.valueOf(minute);

            // Hours
            ArrayList<String> spinnerArray = new ArrayList<String>();
            // Thirteen hour entries, 00 through 12, so a stored midnight (00) and noon (12) each
            // have a matching item.
            for (int i = 0; i <= 12; i++) {
                // preppend leading zeros if necessary
                String toAdd = Integer.toString(i);
                if (i < 10)
                    toAdd = "0" + toAdd;
                spinnerArray.add(toAdd);
            }
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(context,
                    R.layout.spinner_item, spinnerArray);
            // Minutes
            ArrayList<String> minuteArray = new ArrayList<String>();
            // Sixty minute entries, 00 to 59, in order, so each position equals its minute value.
            for (int i = 0; i <= 59; i++) {
                // preppend leading zeros if necessary
                String toAdd = Integer.toString(i);
                if (i < 10)
                    toAdd = "0" + toAdd;
                minuteArray.add(toAdd);
            }
            ArrayAdapter<String> minuteArrayAdapter = new ArrayAdapter<>(context,
                    R.layout.spinner_item, minuteArray);
            // AM/PM
            ArrayList<String> ampmArray = new ArrayList<String>();
            ampmArray.add("AM");
            ampmArray.add("PM");

            ArrayAdapter<String> ampmArrayAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, ampmArray);
            // Cancelable, so the back key closes the dialog just as the cancel button does, with
            // nothing scheduled.
            timeDialog = new Dialog(context, R.style.popupRationaleStyle);
            timeDialog.setCancelable(true);
            LinearLayout view;

            // Inflated without a parent, so the window size is set explicitly after
            // setContentView.
            view = (LinearLayout) LayoutInflater
                    .from(context).inflate(R.layout.dialog_time_picker, null);
            final Spinner spinnerHour = view.findViewById(R.id.spinner_hour);
            spinnerHour.setAdapter(spinnerArrayAdapter);

            final Spinner minutesSpinner = view.findViewById(R.id.spinner_minute);
            minutesSpinner.setAdapter(minuteArrayAdapter);

            final Spinner ampmSpinner = view.findViewById(R.id.spinner_ampm);
            ampmSpinner.setAdapter(ampmArrayAdapter);

            // Set the current time to pickers
            spinnerHour.setSelection(spinnerArrayAdapter.getPosition(textHour));
            minutesSpinner.setSelection(minuteArrayAdapter.getPosition(textMin));
            ampmSpinner.setSelection(ampmArrayAdapter.getPosition(am_pm));


            Button cancel = view.findViewById(R.id.btn_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes without scheduling, and the saved time stays as it was.
                    timeDialog.dismiss();

                }
            });

            Button ok = view.findViewById(R.id.btn_ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The spinner text is zero-padded, and parseInt drops the padding. Picking 01,
                    // 05, PM gives 1 + 12 = 13 and the string "13:05", because the minute keeps
                    // its padding. 12 counts as 00, so 12 AM is 0 and 12 PM is noon.
                    int hour = Integer.parseInt(spinnerHour.getSelectedItem().toString()) % 12;

                    if (ampmSpinner.getSelectedItem().toString().equals("PM"))
                        hour += 12;

                    // Only the daily ("0") and weekly ("1") settings schedule. With any other
                    // value, such as "2", the chosen time is dropped and the dialog just closes.
                    if (dailyVersesPref.getValue().equals("0")) {
                        // The time string keeps the spinner's padded minute, so 9 and 05 give
                        // "9:05". Every scheduling call in this class passes the same id, tag and
                        // key; only the repeat word changes.
                        settingsManager.scheduleAlarm(1, hour + ":" + minutesSpinner.getSelectedItem().toString(),
                                context, "day", "temposapaga.EscalCampai", 1, "verTime");

                    } else if (dailyVersesPref.getValue().equals("1")) {
                        settingsManager.scheduleAlarm(1, hour + ":" + minutesSpinner.getSelectedItem().toString(),
                                context, "week", "temposapaga.EscalCampai", 1, "verTime");
                    }
                    timeDialog.dismiss();
                }
            });

            // setLayout then makes the dialog window full width and as tall as its content, if the
            // dialog has a window.
            timeDialog.setContentView(view);
            if (timeDialog.getWindow() != null) {
                timeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            // Skips showing the dialog when the activity is missing or finishing. The dialog is
            // still built and kept in the field so that onDestroy can dismiss it.
            if (activity != null && !activity.isFinishing()) {
                timeDialog.show();
            }
        } else {
            // Theme 0 selects the default time picker dialog theme. The last argument forces a
            // 24-hour picker, and the chosen time comes back through onTimeSet.
            timePickerDialog = new TimePickerDialog(getActivity(), 0, this, hour, minute, true);
            if (activity != null && !activity.isFinishing()) {
                timePickerDialog.show();
            }
        }
    }

    /**
     * Both bounds are inclusive, so (21, 22) is true on 21 and on 22 only.
     */
    private static boolean isSdkInRange(int lowerInclusive, int upperInclusive) {
        int currentSdk = VERSION.SDK_INT;
        return currentSdk >= lowerInclusive && currentSdk <= upperInclusive;
    }

    /**
     * Stops the text-to-speech service
     *
     * @param check : Text-to-speech object
     */
    private void stopSpeech(TextToSpeech check) {
        // A null engine, as after onPause, makes this a no-op. Otherwise speech is halted and the
        // engine released, after which that instance can't be used again.
        if (check != null) {
            check.stop();
            check.shutdown();
        }
    }

    /**
     * Populate Voices list
     */
    private void populateVoices() {

        // Create the option list

        if (textToSpeech != null && VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) {
            // Reached only with a live engine on API 21 or higher, where TextToSpeech.getVoices
            // exists. In every other case the voice preference is hidden at the end.
            List<ListOption> optionsList = new ArrayList<>();
            try {
                // A null set is taken to mean that voice data is missing, so the engine's
                // install-data screen opens instead of a list. Any exception leaves whatever was
                // collected so far.
                Set<Voice> voices = textToSpeech.getVoices();
                if (voices != null) {
                    for (Voice voice : voices) {
                        // The language is read again for each voice, and for "pt_BR" only "pt" is
                        // kept. Every voice whose locale string starts with "pt", such as "pt_BR"
                        // or "pt_PT", then passes.
                        String lang = PreferenceManager.getDefaultSharedPreferences(context).getString(
                                "pref_audio_lang", getString(R.string.default_audio_lang));
                        if (lang.contains("_")) {
                            lang = lang.split("_")[0];
                        }
                        if (voice.getLocale().toString().startsWith(lang)) {
                            // The entry value packs name, locale, quality, latency, network need
                            // and the feature set, separated by ";", while the label is the bare
                            // voice name.
                            String voiceStr = voice.getName() + ";" + voice.getLocale() +
                                    ";" + voice.getQuality() + ";" + voice.getLatency() +
                                    ";" + voice.isNetworkConnectionRequired() + ";" +
                                    voice.getFeatures();
                            optionsList.add(new ListOption(voiceStr, voice.getName()));
                        }
                    }
                } else {
                    Intent installIntent = new Intent();
                    installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                    startActivity(installIntent);
                }
            } catch (Exception ignored) {
            }

            // Sort the voice list
            Collections.sort(optionsList, ListOption.labelCompare);

            // Adds the voices to the list
            CharSequence[] entries = new CharSequence[optionsList.size()];
            CharSequence[] entriesValue = new CharSequence[optionsList.size()];
            // Labels are rewritten only after sorting, so the display order follows the raw voice
            // names, not the rewritten text.
            int listSize = optionsList.size();
            for (int i = 0; i < listSize; i++) {
                // Three passes rewrite each raw name in turn, and a later pass sees the output of
                // the earlier one.
                String initialValue = optionsList.get(i).getLabel();

                // Handles names with "#". For "pt-br#female_1-local" the part after "#" becomes
                // "female 1 local", and the part before splits into "pt" and "br". The result is
                // "pt_BR (" plus the translated variant plus ")".
                if (initialValue.contains("#")) {
                    String[] gender = initialValue.split("#");
                    String genderFinal = gender[1].replace("_", " ").replace("-", " ");
                    gender = gender[0].split("-");

                    initialValue = gender[0] + "_" + gender[1].toUpperCase() + " (" + settingsManager.translateVoiceVariant(genderFinal) + ")";

                }

                // Handles names with "-x-". For "pt-br-x-afs-local" the result is "pt_BR (" plus
                // the translated "afs local" plus ")".
                if (initialValue.contains("-x-")) {
                    String[] gender = initialValue.split("-x-");
                    String[] finalValue = gender[0].split("-");
                    String genderFinal = gender[1].replace("-", " ");

                    initialValue = finalValue[0] + "_" + finalValue[1].toUpperCase() + " (" + settingsManager.translateVoiceVariant(genderFinal) + ")";

                }

                // Any remaining "-" splits the name by count. Two parts, as in "ab-cd", give "ab
                // (" plus the translated "cd" plus ")". Three parts, as in "ab-cd-ef", give "ab_cd
                // (" plus the translated "ef" plus ")". Other counts keep the text unchanged.
                if (initialValue.contains("-")) {
                    String[] finalValue = initialValue.split("-");
                    if (finalValue.length == 2) {
                        initialValue = finalValue[0] + " (" + settingsManager.translateVoiceVariant(finalValue[1]) + ")";
                    } else if (finalValue.length == 3) {
                        initialValue = finalValue[0] + "_" + finalValue[1] + " (" + settingsManager.translateVoiceVariant(finalValue[2]) + ")";
                    }
                }

                // Label and value come from the same sorted index, so the stored value is always
                // the packed voice string, whatever the label shows.
                entries[i] = initialValue;
                entriesValue[i] = optionsList.get(i).getValue();
            }

            // Fills the preference wheel only if there are any voices
            if (listSize > 0) {
                // With no matching voices this block is skipped, and the preference keeps its
                // earlier entries and enabled state.
                voiceListPref.setEntries(entries);
                voiceListPref.setEntryValues(entriesValue);
                voiceListPref.setEnabled(true);
            }
        } else {
            // Also reached when the engine is null. Nothing in this class makes the list visible
            // again afterwards.
            voiceListPref.setVisible(false);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Group dividers are enabled before the menu is inflated, so they apply to the inflated
        // groups.
        MenuCompat.setGroupDividerEnabled(menu, true);
        inflater.inflate(R.menu.compr_racion, menu);

        MenuItem settings = menu.findItem(R.id.menu_settings);

        MenuItem store = menu.findItem(R.id.menu_store);

        MenuItem video = menu.findItem(R.id.menu_video);


        // The settings item is always hidden on this screen. The store and video items are hidden
        // only when AppUtils.isFeatureAvailable returns false for "str" or "vid".
        if (!settingsManager.isFeatureAvailable(context, "str"))
            store.setVisible(false);

        if (!settingsManager.isFeatureAvailable(context, "vid"))
            video.setVisible(false);

        settings.setVisible(false);

    }

    @Override
    public void onDestroy() {
        // Repeats the engine shutdown that onPause and onDestroyView also do. stopSpeech accepts a
        // null engine.
        stopSpeech(textToSpeech);
        // Closes the text size dialog only if it was opened from this screen.
        if (textSizeChanged) {
            TextSizeHelper.INSTANCE.close();
        }
        // Both dialogs are dismissed so neither outlives the fragment's window.
        if (timeDialog != null) {
            timeDialog.dismiss();
            timeDialog.cancel();
        }
        if (timePickerDialog != null) {
            timePickerDialog.dismiss();
            timePickerDialog.cancel();
        }
        super.onDestroy();

    }


    @Override
    public void onDestroyView() {
        // Releases the engine when the view goes. onResume builds a new one only when the field is
        // null.
        stopSpeech(textToSpeech);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Same stop and shutdown as stopSpeech, written inline. context is cleared afterwards, so
        // handlers that read it must not run after detach.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        context = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each branch logs a "Conf menu" click with its own label, opens its screen, and returns
        // true to consume the item.
        int id = item.getItemId();
        if (id == R.id.menu_fav) {
            analyticsTracker.logEvent(context, "Conf menu", "Click", "Favorites");
            Intent i = new Intent(activity, PrimiciBrado.class);
            activity.startActivity(i);
            return true;
        }

        if (id == R.id.menu_notes) {
            analyticsTracker.logEvent(context, "Conf menu", "Click", "Notes");
            Intent i = new Intent(activity, RaizesEstend.class);
            activity.startActivity(i);
            return true;
        }

        if (id == R.id.menu_high) {
            analyticsTracker.logEvent(context, "Conf menu", "Click", "High");
            Intent i = new Intent(activity, TropecRecobri.class);
            activity.startActivity(i);
            return true;
        }

        if (id == R.id.menu_feedback) {
            analyticsTracker.logEvent(context, "Conf menu", "Click", "Feedback");

            // ACTION_SEND with the type message/rfc822 targets mail apps. The recipient and the
            // chooser title come from string resources, and the subject ends with the package
            // name.
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.vmandarExili)});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.caversaoHabitam) + ": " + context.getPackageName());
            emailIntent.setType("message/rfc822");
            startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.vsabeiObtives)));
            return true;
        }

        if (id == R.id.menu_store) {
            analyticsTracker.logEvent(context, "Conf menu", "Click", "Store");
            settingsManager.openFeature(context, "str");
            return true;
        }

        if (id == R.id.menu_video) {
            analyticsTracker.logEvent(context, "Conf menu", "Click", "Video");
            settingsManager.openFeature(context, "vid");
            return true;
        }

        if (id == R.id.menu_ads) {
            analyticsTracker.logEvent(context, "Conf menu", "Click", "Remove ads");

            // The ads screen opens only when both string resources are non-empty. Either way the
            // item counts as handled.
            if (!context.getResources().getString(R.string.xprisaoSagrad).equals("")
                    && !context.getResources().getString(R.string.cgenealoJosafa).equals("")) {
                Intent i = new Intent(activity, OuvinMiqueia.class);
                activity.startActivity(i);
            }
            return true;
        }

        if (id == R.id.menu_home) {
            analyticsTracker.logEvent(context, "Conf menu", "Click", "Home");
            Intent i = new Intent(activity, ProloComer.class);
            activity.startActivity(i);
            return true;
        }
        // The up arrow goes back, and super still receives the item afterwards.
        if (id == android.R.id.home) {
            activity.onBackPressed();
            return super.onOptionsItemSelected(item);
        }

        // Items not matched above fall to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // This pairs with the registration in onResume. requireNonNull throws if no preferences object
        // is returned.
        Objects.requireNonNull(getPreferenceManager().getSharedPreferences()).unregisterOnSharedPreferenceChangeListener(this);
        // Nulling the field is what onResume checks. Without it, the shut-down engine would be
        // kept and the lists never refilled.
        stopSpeech(textToSpeech);
        textToSpeech = null;

    }

    @Override
    public void onResume() {
        super.onResume();
        Objects.requireNonNull(getPreferenceManager().getSharedPreferences()).registerOnSharedPreferenceChangeListener(this);
        // The engine shut down in onPause is built again, and onInit fills both lists anew.
        if (textToSpeech == null) {
            // Uses the context from VistaAcenara.getContext and a fixed engine package.
            // Initialisation is asynchronous, so the lists fill only when onInit runs.
            textToSpeech = new TextToSpeech(VistaAcenara.getContext(), this, "com.google.android.tts");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the text size dialog when the screen stops, not only when it is destroyed.
        // textSizeChanged is not reset in this class, so onDestroy closes it again.
        if (textSizeChanged) {
            TextSizeHelper.INSTANCE.close();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only the two known request codes reset their switch and stored flag. The denial toast is
        // shown for any request code.
        switch (requestCode) {

            case locationRequestCode:
                analyticsTracker.logEvent(context, "Permission", "Location", "Denied");
                // Writing false and unchecking the switch keep the stored flag and the switch in
                // step. While the listener is registered, the write also reaches
                // onSharedPreferenceChanged, which then shows the disabled toast.
                prefs.edit().putBoolean("pref_perm_location", false).apply();
                locationPref.setChecked(false);
                break;

            case stateRequestCode:
                analyticsTracker.logEvent(context, "Permission", "State", "Denied");
                prefs.edit().putBoolean("pref_perm_state", false).apply();
                statePref.setChecked(false);
                break;

        }

        Toast.makeText(context, String.valueOf(getResources().getText(R.string.permission_denied_message)), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        int preference;
        // API 21 and up load R.xml.pref with switch preferences. Older levels load R.xml.pref_low,
        // whose toggles are cast to CheckBoxPreference further down.
        preference = VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP ?
                R.xml.pref : R.xml.pref_low;

        setHasOptionsMenu(true);
        addPreferencesFromResource(preference);


        // Falls back to VistaAcenara.getContext when onAttach has not stored a context.
        if (context == null)
            context = VistaAcenara.getContext();

        // Window setup runs only when the host activity and its window both exist.
        if (getActivity() != null && getActivity().getWindow() != null) {
            settingsManager.setupWindow(context, getActivity().getWindow());
        }

        // This local prefs is the AppUtils store and shadows the field. modType, fontSize, state,
        // find and toolbar are all read from it.
        SharedPreferences prefs = settingsManager.getPreferences(context);
        modType = prefs.getInt("modType", AppCompatDelegate.MODE_NIGHT_NO);
        Preference callerPref, toolbarPref;
        TwoStatePreference nightModePref;
        Preference permissions, subscribe;
        // The field gets the default store. The permission callbacks and onActivityResult write
        // their flags to it.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);

        int sizeSelected = prefs.getInt("fontSize", 0);
        // state and find fall back to integer string resources. A 0 in either later hides the
        // caller entries or the location switch.
        int caller = prefs.getInt("state", Integer.parseInt(context.getString(R.string.default_caller_state)));
        int location = prefs.getInt("find", Integer.parseInt(context.getString(R.string.default_location_state)));

        // Check prefs
        locationPref = (SwitchPreference) findPreference("pref_perm_location");
        statePref = (SwitchPreference) findPreference("pref_perm_state");
        overlayPref = (SwitchPreference) findPreference("pref_perm_overlay");
        // findPreference returns null for any key the loaded XML lacks, which is why most uses
        // below are guarded.
        Preference autostartPref = (SwitchPreference) findPreference("pref_perm_autostart");
        dailyVersesPref = (ListPreference) findPreference("pref_daily_verses");
        audioLangPref = (ListPreference) findPreference("pref_audio_lang");
        voiceListPref = (ListPreference) findPreference("pref_audio_voices");


        // Builds the scale from the stored step. fontSize 0 gives "1.0f", parsed as 1.0, and 3
        // gives "1.3f", parsed as 1.3, because Float.parseFloat accepts the trailing f.
        String s = "1." + sizeSelected + "f";
        settingsManager.applyFontScale(context, getResources().getConfiguration(), Float.parseFloat(s));

        // Hides the phone state permission
        if (statePref != null) {
            // The phone state switch starts hidden on every API level. Only turning pref_caller on
            // later shows it.
            statePref.setVisible(false);
        }

        // Checks if Android version is Lollipop or higher
        if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) {
            subscribe = findPreference("pref_subscribe");
            toolbarPref = (SwitchPreference) findPreference("pref_toolbar");
            callerPref = (SwitchPreference) findPreference("pref_caller");
            nightModePref = (SwitchPreference) findPreference("pref_night_mode");

            if (toolbarPref != null) {
                // The toolbar entry is hidden when the stored toolbar flag is 0 or when AppUtils
                // reports the toolbar unavailable.
                if (prefs.getInt("toolbar",
                        Integer.parseInt(this.context.getString(R.string.default_toolbar_state)))
                        == 0 || settingsManager.isToolbarUnavailable(context)) {
                    toolbarPref.setVisible(false);
                }
            }

            // A caller state of 0 hides the caller entry and its overlay permission.
            if (caller == 0) {
                if (callerPref != null)
                    callerPref.setVisible(false);

                if (overlayPref != null)
                    overlayPref.setVisible(false);
            }

            // The switch mirrors modType. It is checked only for MODE_NIGHT_YES and unchecked for
            // any other mode.
            if (modType == AppCompatDelegate.MODE_NIGHT_YES && nightModePref != null) {
                nightModePref.setChecked(true);
            } else if (nightModePref != null) { //noite
                nightModePref.setChecked(false);
            }

        } else { // if phone is older than Lollipop
            // Same setup as the branch above, but with checkbox casts. This branch also hides the
            // phone state entry again when caller is 0.
            subscribe = findPreference("pref_subscribe");
            toolbarPref = (CheckBoxPreference) findPreference("pref_toolbar");
            callerPref = (CheckBoxPreference) findPreference("pref_caller");
            nightModePref = (CheckBoxPreference) findPreference("pref_night_mode");

            if (toolbarPref != null) {
                if (prefs.getInt("toolbar",
                        Integer.parseInt(context.getString(R.string.default_toolbar_state)))
                        == 0 || settingsManager.isToolbarUnavailable(context)) {
                    toolbarPref.setVisible(false);
                }
            }

            if (caller == 0) {
                if (callerPref != null)
                    callerPref.setVisible(false);
                if (statePref != null)
                    statePref.setVisible(false);
                if (overlayPref != null)
                    overlayPref.setVisible(false);
            }

            if (modType == AppCompatDelegate.MODE_NIGHT_YES && nightModePref != null) {
                nightModePref.setChecked(true);
            } else if (nightModePref != null) { // night mode
                nightModePref.setChecked(false);
            }
        }


        // Below API 23 there are no runtime permissions, so all four permission entries and their
        // category are hidden.
        if (VERSION.SDK_INT < VERSION_CODES.M) {
            if (locationPref != null)
                locationPref.setVisible(false);
            if (statePref != null)
                statePref.setVisible(false);
            if (overlayPref != null)
                overlayPref.setVisible(false);
            if (autostartPref != null)
                autostartPref.setVisible(false);

            // Hides the permission section
            permissions = (PreferenceCategory) findPreference("pref_permissions");
            if (permissions != null)
                permissions.setVisible(false);
        } else {

            // From API 23 on, a stored find value of 0 hides the location switch.
            if (location == 0) { // location permission

                // Disable location permission in settings
                locationPref.setVisible(false);
            }

        }

        // Get if app contains manufacturer auto start
        for (Intent intent : settingsManager.autostartIntents) {
            // autostartEnabled becomes true at the first intent in AppUtils.autostartIntents that
            // resolves to an activity. If none resolves, the autostart switch is hidden.
            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                autostartEnabled = true;
                break;
            }
        }

        if (autostartPref != null)
            autostartPref.setVisible(autostartEnabled);

        // The first engine is created here, so onResume finds a non-null field and does not make a
        // second one. onInit then fills the lists.
        textToSpeech = new TextToSpeech(VistaAcenara.getContext(), this, "com.google.android.tts");

        analyticsTracker.logScreen(activity, "Settings");

        // Registers through the androidx manager on the default store. onResume registers again on
        // the fragment's preference store, and onPause unregisters from it.
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(this);

        Preference dateFilter = findPreference("btnDateFilter");
        if (dateFilter != null) {
            dateFilter.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    // Returning false lets the preference run its default click handling after the
                    // picker opens.
                    showTimePicker();

                    return false;
                }
            });
        }
        if (subscribe != null) {
            subscribe.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @TargetApi(11)
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Logs the click, opens OuvinMiqueia from the fragment, and consumes the
                    // click.
                    analyticsTracker.logEvent(context, "Preferences", "Button", "Subscribe");
                    Intent i = new Intent(activity, OuvinMiqueia.class);
                    startActivity(i);
                    return true;
                }
            });
        }

        Preference textSize = findPreference("pref_text_size");
        if (textSize != null) {
            textSize.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @TargetApi(VERSION_CODES.HONEYCOMB)
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Opens the text size dialog with fixed arguments and marks it as opened, so
                    // onStop and onDestroy close it.
                    TextSizeHelper.INSTANCE.open(context, 1, 1, 1, 1, "", 7);
                    textSizeChanged = true;
                    return true;
                }
            });
        }


        // Hides the whole permission category when all four switches exist and are hidden. If any
        // of them is absent from the XML, the category keeps the visibility set above.
        if (statePref != null && !statePref.isVisible() && autostartPref != null && !autostartPref.isVisible()
                && locationPref != null && !locationPref.isVisible() && overlayPref != null
                && !overlayPref.isVisible()) {
            permissions = (PreferenceCategory) findPreference("pref_permissions");
            if (permissions != null) {
                permissions.setVisible(false);
            }
        }


    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Grants are only logged. The request began from the user turning the switch on, so the
        // switch already shows on.
        switch (requestCode) {
            case locationRequestCode:
                analyticsTracker.logEvent(context, "Permission", "Location", "Granted");
                break;

            case stateRequestCode:
                analyticsTracker.logEvent(context, "Permission", "State", "Granted");
                break;
        }
    }

    @Override
    public void onInit(int status) {
        // Runs once engine initialisation completes. Languages come first so that a stored
        // language exists before voices are filtered by it.
        populateLanguages();
        populateVoices();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results go to the superclass first and then to EasyPermissions, which calls back
        // onPermissionsGranted or onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

        // prefs_ is the AppUtils store for app flags such as modType, toolbar_mode and
        // chinesePermission. The prefs parameter is the store that changed.
        SharedPreferences prefs_ = settingsManager.getPreferences(VistaAcenara.getContext());

        if (prefs != null) {
            // Turning location on requests coarse location only if it is not yet granted. Turning
            // it off just shows a toast and leaves the system grant as it is.
            if (key.equals("pref_perm_location")) {
                if (prefs.getBoolean("pref_perm_location", true)) {
                    if (!EasyPermissions.hasPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        EasyPermissions.requestPermissions(settingsManager.buildPermissionRequest(context, this, locationRequestCode,
                                Manifest.permission.ACCESS_COARSE_LOCATION));
                    }
                } else {
                    Toast.makeText(context, String.valueOf(getResources().getText(R.string.permission_disabled_message)), Toast.LENGTH_LONG).show();
                }
            }


            if (key.equals("pref_perm_state")) {
                if (prefs.getBoolean("pref_perm_state", true)) {
                    if (!EasyPermissions.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
                        EasyPermissions.requestPermissions(settingsManager.buildPermissionRequest(context, this, stateRequestCode,
                                Manifest.permission.READ_PHONE_STATE));
                    }
                } else {
                    Toast.makeText(context, String.valueOf(getResources().getText(R.string.permission_disabled_message)), Toast.LENGTH_LONG).show();
                }
            }

            // Only the on state acts here. The overlay result is checked in onActivityResult.
            if (key.equals("pref_perm_overlay")) {
                if (prefs.getBoolean("pref_perm_overlay", true)) {
                    settingsManager.requestOverlayPermission(context, this);
                }
            }

            if (key.equals("pref_perm_autostart")) {
                // Any change of the autostart switch, on or off, opens the first resolvable
                // autostart screen and records chinesePermission as 1.
                for (Intent intent : settingsManager.autostartIntents) {
                    if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        startActivity(intent);
                        if (prefs_ != null)
                            prefs_.edit().putInt("chinesePermission", 1).apply();
                        break;
                    }
                }
            }

            if (key.equals("pref_caller")) {
                // The phone state and overlay entries follow the caller switch. A missing key
                // reads as true.
                boolean ns = prefs.getBoolean("pref_caller", true);

                if (ns) {

                    if (statePref != null)
                        statePref.setVisible(true);
                    if (overlayPref != null)
                        overlayPref.setVisible(true);
                } else {
                    if (statePref != null)
                        statePref.setVisible(false);
                    if (overlayPref != null)
                        overlayPref.setVisible(false);
                }
            }

            if (key.equals("pref_night_mode")) {

                analyticsTracker.logEvent(VistaAcenara.getContext(), "Preferences", "Action", "NightMode");
                // The next mode comes from the field, not the switch. YES becomes NO, NO becomes
                // YES, and any other value becomes NO. Each case stores the new mode and applies
                // it.
                if (modType == AppCompatDelegate.MODE_NIGHT_YES) { //match noite

                    modType = AppCompatDelegate.MODE_NIGHT_NO;
                    if (prefs_ != null)
                        prefs_.edit().putInt("modType", modType).apply();
                    AppCompatDelegate.setDefaultNightMode(modType);

                } else if (modType == AppCompatDelegate.MODE_NIGHT_NO) { // if modType is day

                    modType = AppCompatDelegate.MODE_NIGHT_YES;
                    if (prefs_ != null)
                        prefs_.edit().putInt("modType", modType).apply();
                    AppCompatDelegate.setDefaultNightMode(modType);

                } else {
                    modType = AppCompatDelegate.MODE_NIGHT_NO;
                    if (prefs_ != null)
                        prefs_.edit().putInt("modType", modType).apply();
                    AppCompatDelegate.setDefaultNightMode(modType);

                }
            }


            if (key.equals("pref_audio_voices")) {
                if (voiceListPref != null) {
                    if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) {
                        // On API 21 and up, writes the list's current value back under its own
                        // key.
                        SharedPreferences.Editor e = prefs.edit();
                        e.putString("pref_audio_voices", voiceListPref.getValue());
                        e.apply();
                    }

                }
            }

            if (key.equals("pref_toolbar")) {
                // The state comes from AppUtils.isToolbarEnabled, not the switch value. Off stops
                // ToolbarService and stores toolbar_mode 2; on stores 1 and starts the service.
                boolean toolbarStatus = settingsManager.isToolbarEnabled(context);

                if (!toolbarStatus) { // disabled

                    context.stopService(new Intent(context, ToolbarService.class));
                    if (prefs_ != null)
                        prefs_.edit().putInt("toolbar_mode", 2).apply();

                } else {

                    if (prefs_ != null)
                        prefs_.edit().putInt("toolbar_mode", 1).apply();
                    settingsManager.startToolbarService(context);

                }

                analyticsTracker.logEvent(context, "Preferences", "Toolbar",
                        String.valueOf(toolbarStatus));

            }


            if (key.equals("pref_audio_lang")) {

                // A new language refilters the voice list. The stored voice value is not cleared
                // here.
                populateVoices();
            }

            if (key.equals("pref_daily_verses")) {
                if (dailyVersesPref != null) {
                    // Reuses the saved time with the new repeat setting. "08:05" is parsed and
                    // passed on as "8:5", since both parts lose their padding.
                    verseTime = prefs.getString("verTime", settingsManager.getDefaultVerseTime());
                    if (verseTime.equals("0:00"))
                        verseTime = settingsManager.getDefaultVerseTime();
                    String[] separated = verseTime.split(":");
                    int minute = Integer.parseInt(separated[1]);
                    int hour = Integer.parseInt(separated[0]);

                    // "0" schedules daily and "1" weekly. "2" also goes through scheduleAlarm,
                    // with the repeat word "never". Other values do nothing.
                    switch (dailyVersesPref.getValue()) {

                        case "0": {
                            settingsManager.scheduleAlarm(1, hour + ":" + minute, context, "day", "temposapaga.EscalCampai", 1, "verTime");
                            analyticsTracker.logEvent(context, "Alarm", "Set", "day");
                            break;
                        }
                        case "1": {
                            settingsManager.scheduleAlarm(1, hour + ":" + minute, context, "week", "temposapaga.EscalCampai", 1, "verTime");
                            analyticsTracker.logEvent(context, "Alarm", "Set", "week");
                            break;
                        }
                        case "2": {
                            analyticsTracker.logEvent(context, "Alarm", "Set", "never");
                            settingsManager.scheduleAlarm(1, hour + ":" + minute, context, "never", "temposapaga.EscalCampai", 1, "verTime");
                            break;
                        }
                    }
                }
            }
        }
    }


    @Override
    public void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
        // Receives the 24-hour picker result, so 9 and 5 are passed as "9:5". As in the spinner
        // path, only the daily and weekly settings schedule.
        if (dailyVersesPref.getValue().equals("0")) {
            settingsManager.scheduleAlarm(1, hourOfDay + ":" + minute, context, "day", "temposapaga.EscalCampai", 1, "verTime");
        } else if (dailyVersesPref.getValue().equals("1")) {
            settingsManager.scheduleAlarm(1, hourOfDay + ":" + minute, context, "week", "temposapaga.EscalCampai", 1, "verTime");
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any request code. On API 23 and up, if overlay drawing is still not allowed,
        // the stored flag and the switch go back off and a denial toast shows.
        if (VERSION.SDK_INT >= VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context.getApplicationContext())) {
                prefs.edit().putBoolean("pref_perm_overlay", false).apply();
                overlayPref.setChecked(false);
                Toast.makeText(context, String.valueOf(getResources().getText(R.string.permission_denied_message)), Toast.LENGTH_LONG).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The menu, dialog and permission code use the context and activity stored here. onDetach
        // clears context but not activity.
        this.context = context;
        activity = getActivity();
    }

    /**
     * Class used for handle language listView options
     */

    static class ListOption implements Comparable<ListOption> {

        /**
         * Compares labels without regard to case. Both the language list and the voice list are
         * sorted with it.
         */
        public static Comparator<ListOption> labelCompare = new Comparator<ListOption>() {

            @Override
            public int compare(ListOption one, ListOption two) {
                return one.getLabel().toUpperCase().compareToIgnoreCase(two.getLabel().toUpperCase());
            }

        };

        private final String label;
        private final String value;

        /**
         * The constructor takes the value first and the label second, so callers pass them in that
         * order.
         */
        ListOption(String value, String label) {
            this.value = value;
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }

        @Override
        public int compareTo(ListOption another) {
            return 0;
        }

    }
}
