// Stand-in for androidx.fragment.app.Fragment: a framework Fragment.
package androidx.fragment.app;

import android.app.Activity;

/**
 * Extends the framework Fragment, not the AndroidX one.
 */
public class Fragment extends android.app.Fragment {

    public Activity requireActivity() {
        Activity activity = getActivity();
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return activity;
    }
}
