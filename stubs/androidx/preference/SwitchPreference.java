// Stand-in for androidx.preference.SwitchPreference: wraps the framework one.
package androidx.preference;

public class SwitchPreference extends TwoStatePreference {
    /**
     * Wraps a framework switch, unlike androidx, whose constructors take a Context.
     */
    SwitchPreference(android.preference.SwitchPreference framework) {
        super(framework);
    }
}
