// Stand-in for androidx.appcompat.app.AlertDialog: its Builder builds the framework AlertDialog.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

public final class AlertDialog {
    private AlertDialog() {
    }

    public static class Builder {
        private final android.app.AlertDialog.Builder builder;

        public Builder(Context context, int themeResId) {
            builder = new android.app.AlertDialog.Builder(context, themeResId);
        }

        /** setTitle */
        public Builder n(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        /** setMessage */
        public Builder g(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        /** setCancelable */
        public Builder d(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        /** setPositiveButton */
        public Builder k(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        /** setNegativeButton */
        public Builder i(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        /** show */
        public android.app.AlertDialog p() {
            return builder.show();
        }
    }
}
