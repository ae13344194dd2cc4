// Stand-in for androidx.preference.PreferenceFragmentCompat: a framework PreferenceFragment.
package androidx.preference;

import android.os.Bundle;
import android.preference.PreferenceFragment;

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

    /** One wrapper per key, so a hidden preference stays known to it. */
    public Preference findPreference(String key) {
        Preference preference = found.get(key);
        if (preference == null) {
            preference = Preference.wrap(findPreference((CharSequence) key));
            if (preference != null) {
                found.put(key, preference);
            }
        }
        return preference;
    }
}
