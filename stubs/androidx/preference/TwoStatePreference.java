// Stand-in for androidx.preference.TwoStatePreference: wraps the framework one.
package androidx.preference;

public abstract class TwoStatePreference extends Preference {
    TwoStatePreference(android.preference.TwoStatePreference framework) {
        super(framework);
    }

    /** setChecked */
    public void P0(boolean checked) {
        ((android.preference.TwoStatePreference) framework).setChecked(checked);
    }
}
