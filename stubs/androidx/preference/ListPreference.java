// Stand-in for androidx.preference.ListPreference: wraps the framework one (minified names kept).
package androidx.preference;

public class ListPreference extends Preference {
    private final android.preference.ListPreference list;

    ListPreference(android.preference.ListPreference framework) {
        super(framework);
        list = framework;
    }

    /** setEntries */
    public void a1(CharSequence[] entries) {
        list.setEntries(entries);
    }

    /** setEntryValues */
    public void b1(CharSequence[] entryValues) {
        list.setEntryValues(entryValues);
    }

    /** setValue */
    public void c1(String value) {
        list.setValue(value);
    }

    /** getValue */
    public String Y0() {
        return list.getValue();
    }
}
