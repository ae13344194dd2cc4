// Stand-in for androidx.preference.Preference: wraps the framework preference the XML inflated.
package androidx.preference;

import android.preference.PreferenceGroup;

public class Preference {

    public interface OnPreferenceClickListener {
        boolean onPreferenceClick(Preference preference);
    }

    final android.preference.Preference framework;
    /** The group a hidden preference was taken out of: the framework has no hidden state. */
    private PreferenceGroup hiddenFrom;

    Preference(android.preference.Preference framework) {
        this.framework = framework;
    }

    /** The wrapper of the framework preference's kind; null for null. */
    static Preference wrap(android.preference.Preference preference) {
        if (preference instanceof android.preference.SwitchPreference) {
            return new SwitchPreference((android.preference.SwitchPreference) preference);
        } else if (preference instanceof android.preference.CheckBoxPreference) {
            return new CheckBoxPreference((android.preference.CheckBoxPreference) preference);
        } else if (preference instanceof android.preference.ListPreference) {
            return new ListPreference((android.preference.ListPreference) preference);
        } else if (preference instanceof android.preference.PreferenceCategory) {
            return new PreferenceCategory((android.preference.PreferenceCategory) preference);
        }
        return preference == null ? null : new Preference(preference);
    }

    public void setOnPreferenceClickListener(final OnPreferenceClickListener listener) {
        framework.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(android.preference.Preference preference) {
                return listener.onPreferenceClick(Preference.this);
            }
        });
    }

    public void setEnabled(boolean enabled) {
        framework.setEnabled(enabled);
    }

    /** A hidden preference leaves its group and later returns to its place there. */
    public void setVisible(boolean visible) {
        // A preference with no parent group is left shown, and isVisible stays true, where the
        // library would record it as hidden.
        if (!visible && hiddenFrom == null && framework.getParent() != null) {
            hiddenFrom = framework.getParent();
            hiddenFrom.removePreference(framework);
        } else if (visible && hiddenFrom != null) {
            hiddenFrom.addPreference(framework);
            hiddenFrom = null;
        }
    }

    public boolean isVisible() {
        return hiddenFrom == null;
    }
}
