/*
 * Lists chapters as plain items, with 1-based labels built from 0-based positions. On a choice, it
 * saves the resume point and then hands over to AppUtils.openVerse. Any earlier dialog is
 * dismissed first, so only one is held.
 */
package v1;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import biblia.sagrada.catolica.offline.core.AppUtils;

/**
 * The chapter dialog of the reader: lists chapters 1..chapterCount of a book; choosing one stores
 * it as the book's resume point ("last" + book name) and opens the reader there.
 */
public class ChapterPickerHelper {

    public static final ChapterPickerHelper INSTANCE = new ChapterPickerHelper();

    private AlertDialog dialog;

    public void show(final Context context, final int bookId, final int chapterCount, final String bookName) {
        dismiss();
        // A chapterCount of 0 gives an empty list. Position which maps to chapter which + 1; for
        // example, position 2 is chapter 3.
        String[] chapters = new String[chapterCount];
        for (int i = 0; i < chapterCount; i++) {
            chapters[i] = String.valueOf(i + 1);
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle(bookName)
                .setItems(chapters, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        int chapter = which + 1;
                        AppUtils.INSTANCE.getPreferences(context).edit()
                                .putString("last" + bookName, String.valueOf(chapter)).apply();
                        dismiss();
                        // Passes verse 0 and daily flag 0, unlike the text size dialog, which
                        // passes on the current ones.
                        AppUtils.INSTANCE.openVerse(context, bookName, chapter, bookId, 0, chapterCount, 0);
                    }
                })
                .create();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
