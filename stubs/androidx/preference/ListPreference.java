// Stand-in for androidx.preference.ListPreference: wraps the framework one.
package androidx.preference;

public class ListPreference extends Preference {
    private final android.preference.ListPreference list;

    /**
     * Built only around a framework list, unlike AndroidX, whose constructor takes a Context.
     */
    ListPreference(android.preference.ListPreference framework) {
        super(framework);
        list = framework;
    }

    public void setEntries(CharSequence[] entries) {
        list.setEntries(entries);
    }

    public void setEntryValues(CharSequence[] entryValues) {
        list.setEntryValues(entryValues);
    }

    public void setValue(String value) {
        list.setValue(value);
    }

    public String getValue() {
        return list.getValue();
    }
}
