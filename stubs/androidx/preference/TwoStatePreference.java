// Stand-in for androidx.preference.TwoStatePreference: wraps the framework one.
package androidx.preference;

public abstract class TwoStatePreference extends Preference {
    /**
     * Wraps a framework preference; AndroidX takes a Context.
     */
    TwoStatePreference(android.preference.TwoStatePreference framework) {
        super(framework);
    }

    public void setChecked(boolean checked) {
        ((android.preference.TwoStatePreference) framework).setChecked(checked);
    }
}
