// Stand-in for androidx.preference.CheckBoxPreference: wraps the framework one.
package androidx.preference;

public class CheckBoxPreference extends TwoStatePreference {
    CheckBoxPreference(android.preference.CheckBoxPreference framework) {
        super(framework);
    }
}
