/*
 * Builds ten percentage labels and checks the one matching the stored step. On a choice, it writes
 * the step to preferences before showing any screen again, so that screen reads the new size. The
 * singleton keeps one dialog: close() runs first when opening and again on a choice.
 */
package textsize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import biblia.sagrada.catolica.offline.R;
import biblia.sagrada.catolica.offline.core.AppUtils;

/**
 * The text size dialog. Screens scale their text by "1." + fontSize + "f", so the choices are the
 * steps 0 to 9 (100% to 190%). A choice is stored as "fontSize" and the screen it came from is
 * shown again: the reader at the same verse, or, when no book is given (Settings), the calling
 * activity recreated.
 */
public class TextSizeHelper {

    public static final TextSizeHelper INSTANCE = new TextSizeHelper();

    private AlertDialog dialog;

    public void open(final Context context, final int verse, final int book, final int chapter, final int chapterCount, final String bookName, final int daily) {
        close();
        final SharedPreferences prefs = AppUtils.INSTANCE.getPreferences(context);
        // Label i is 100 + 10·i percent; for example, step 3 gives "130%". The list position is
        // the stored value, so positions and steps must stay aligned.
        String[] sizes = new String[10];
        for (int i = 0; i < sizes.length; i++) {
            sizes[i] = (100 + i * 10) + "%";
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.reader_text_size)
                .setSingleChoiceItems(sizes, prefs.getInt("fontSize", 0), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // apply() writes to disk in the background but updates the in-memory
                        // preferences at once, so a screen started next already reads the new
                        // step.
                        prefs.edit().putInt("fontSize", which).apply();
                        close();
                        // A null or empty book name marks a caller with no book. recreate() runs
                        // its setup again, which picks up the new size.
                        if (bookName == null || bookName.equals("")) {
                            if (context instanceof Activity) {
                                ((Activity) context).recreate();
                            }
                            return;
                        }
                        // Reopens the reader at the same verse, with the same daily flag, then
                        // finishes this one so the screen at the old size does not stay behind.
                        AppUtils.INSTANCE.openVerse(context, bookName, chapter, book, verse, chapterCount, daily);
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                })
                .create();
        dialog.show();
    }

    public void close() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
