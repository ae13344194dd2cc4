// Stand-in for androidx.core.view.MenuCompat: the Menu call it wraps.
package androidx.core.view;

import android.view.Menu;

public final class MenuCompat {
    private MenuCompat() {
    }

    public static void setGroupDividerEnabled(Menu menu, boolean enabled) {
        menu.setGroupDividerEnabled(enabled);
    }
}
