// Stand-in for androidx.appcompat.app.AlertDialog: its Builder builds the framework AlertDialog.
package androidx.appcompat.app;

import android.content.Context;

public final class AlertDialog {
    private AlertDialog() {
    }

    /**
     * Unlike AppCompat, whose Builder creates an AppCompat AlertDialog, this Builder's create()
     * gives the framework AlertDialog.
     */
    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context, int themeResId) {
            super(context, themeResId);
        }
    }
}
