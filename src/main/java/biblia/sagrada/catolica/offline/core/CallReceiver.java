/*
 * Starts the verse screen when a phone call ends. Each call-state broadcast records its state in
 * the app preferences. The previous stored state tells an ending call apart from a repeated idle
 * broadcast.
 */
package biblia.sagrada.catolica.offline.core;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import biblia.sagrada.catolica.offline.R;
import biblia.sagrada.catolica.offline.emendarrasgou.VerseActivity;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Shows a verse when a phone call ends (ringing or talking, then idle), while the caller feature
 * is available ("state"), its switch (pref_caller) is on and the phone state may be read.
 */
public class CallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without a call state are ignored and leave the stored state unchanged.
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (state == null) {
            return;
        }
        // Each broadcast gets a new receiver, so the previous state is kept in the preferences
        SharedPreferences prefs = AppUtils.INSTANCE.getPreferences(context);
        // The default is idle, so the very first broadcast being idle never counts as a call
        // ending.
        String previous = prefs.getString("phoneState", TelephonyManager.EXTRA_STATE_IDLE);
        // The new state is saved before the checks, so transitions are tracked even while the
        // feature is off.
        prefs.edit().putString("phoneState", state).apply();

        // Only a change into idle qualifies: ringing then idle (a missed call) or off-hook then
        // idle (a call hung up). A "state" of 0 turns the feature off.
        if (state.equals(TelephonyManager.EXTRA_STATE_IDLE) && !previous.equals(state)
                && prefs.getInt("state", Integer.parseInt(context.getString(R.string.default_caller_state))) != 0
                && PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_caller", false)
                && EasyPermissions.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
            Intent verse = new Intent(context, VerseActivity.class);
            verse.putExtra("from", "call");
            // A receiver's context is not an activity, so the activity must start in a new task.
            verse.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(verse);
        }
    }
}
