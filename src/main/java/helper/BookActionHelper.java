/*
 * Fills two parallel lists from the provider's first-tab URI and shows them as a single-choice
 * dialog. A different choice starts QcyzbCompade for that book and finishes the calling activity.
 * The one shared instance holds at most one dialog: release() runs before a new dialog is built
 * and again when an item is picked.
 */
package helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import java.util.ArrayList;

import biblia.sagrada.catolica.offline.R;
import biblia.sagrada.catolica.offline.core.SodomaMeditac;
import biblia.sagrada.catolica.offline.emendarrasgou.QcyzbCompade;

/**
 * The book chooser behind the chapter screen's title: a dialog of all books with the current one
 * checked; choosing another opens its chapters in place of the current screen.
 */
public class BookActionHelper {

    public static final BookActionHelper INSTANCE = new BookActionHelper();
    private AlertDialog dialog;

    public void openBook(final Context context, int bookId) {
        // ids and names are filled together, so position i of one matches position i of the other;
        // the click handler relies on this.
        final ArrayList<Integer> ids = new ArrayList<>();
        final ArrayList<String> names = new ArrayList<>();
        try (Cursor c = context.getContentResolver().query(SodomaMeditac.getInstance().firstTabUri, null, null, null, null)) {
            // A null cursor leaves both lists empty, which gives an empty dialog.
            while (c != null && c.moveToNext()) {
                ids.add(c.getInt(c.getColumnIndexOrThrow("_id")));
                names.add(c.getString(c.getColumnIndexOrThrow("nombre")));
            }
        }
        // Dismisses any dialog left from an earlier call, so only one is ever showing.
        release();
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.data_books)
                .setSingleChoiceItems(names.toArray(new String[0]), ids.indexOf(bookId), (d, which) -> {
                    release();
                    // indexOf gives -1 for a book not in the list, so nothing is checked. Picking
                    // the checked book only closes the dialog. Comparing Integer to int unboxes,
                    // so the check is by value.
                    if (ids.get(which) == bookId) {
                        return;
                    }
                    Intent intent = new Intent(context, QcyzbCompade.class);
                    // Passing an Integer would select putExtra(String, Serializable), and
                    // getIntExtra would then find no int. intValue() stores a real int extra.
                    intent.putExtra("Book", ids.get(which).intValue());
                    intent.putExtra("BookName", names.get(which));
                    context.startActivity(intent);
                    // Finishing replaces the current chapters screen instead of stacking another
                    // on top of it. A context that is not an activity only starts the new screen.
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                })
                .create();
        dialog.show();
    }

    public void release() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
