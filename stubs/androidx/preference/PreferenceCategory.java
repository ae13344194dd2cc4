// Stand-in for androidx.preference.PreferenceCategory: wraps the framework one.
package androidx.preference;

public class PreferenceCategory extends Preference {
    PreferenceCategory(android.preference.PreferenceCategory framework) {
        super(framework);
    }
}
