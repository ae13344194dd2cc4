// Stand-in for androidx.preference.PreferenceFragmentCompat: a framework PreferenceFragment.
package androidx.preference;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import java.util.HashMap;
import java.util.Map;

public abstract class PreferenceFragmentCompat extends PreferenceFragment {
    private final Map<String, Preference> found = new HashMap<>();

    public abstract void onCreatePreferences(Bundle savedInstanceState, String rootKey);

    /** No screen here is opened at a nested root, so the root key is always null. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreatePreferences(savedInstanceState, null);
    }

    /** addPreferencesFromResource */
    public void b2(int preferencesResId) {
        addPreferencesFromResource(preferencesResId);
    }

    /** findPreference: one wrapper per key, so a hidden preference stays known to it. */
    public Preference e(String key) {
        Preference preference = found.get(key);
        if (preference == null) {
            preference = Preference.wrap(findPreference(key));
            if (preference != null) {
                found.put(key, preference);
            }
        }
        return preference;
    }

    /** getPreferenceManager */
    public PreferenceManager f2() {
        return new PreferenceManager(getPreferenceManager());
    }

    /** setHasOptionsMenu */
    public void L1(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }

    /** getActivity */
    public Activity r() {
        return getActivity();
    }

    /** getResources */
    public Resources U() {
        return getResources();
    }

    /** getString */
    public String b0(int resId) {
        return getString(resId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return O0(item);
    }

    /** onOptionsItemSelected */
    public boolean O0(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        U0();
    }

    /** onResume */
    public void U0() {
        super.onResume();
    }

    @Override
    public void onPause() {
        Q0();
    }

    /** onPause */
    public void Q0() {
        super.onPause();
    }

    @Override
    public void onStop() {
        X0();
    }

    /** onStop */
    public void X0() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        H0();
    }

    /** onDestroyView */
    public void H0() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        F0();
    }

    /** onDestroy */
    public void F0() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        I0();
    }

    /** onDetach */
    public void I0() {
        super.onDetach();
    }
}
