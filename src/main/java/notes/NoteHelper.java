/*
 * Loads the verse's stored note into a one-field dialog and writes the result back through
 * DatabaseHelper. The positive button saves the text; the negative button deletes the note. Either
 * button then starts the caller's own activity class again with a result code. The singleton field
 * holds the one open editor.
 */
package notes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import biblia.sagrada.catolica.offline.R;
import biblia.sagrada.catolica.offline.core.DatabaseHelper;

/**
 * The note editor of a verse. Saving or deleting brings back the screen it was opened from with
 * "From" 1 (saved) or 2 (deleted): the reader and the notes screen reload and show their message
 * in onNewIntent; a favourites screen, which has no onNewIntent, is opened afresh and loads again.
 */
public class NoteHelper {

    public static final NoteHelper INSTANCE = new NoteHelper();

    private AlertDialog dialog;

    /**
     * Opens the editor over the calling activity, filled with the verse's current note. The caller
     * is the screen named by "from" (0 reader, 1 favourites, 2 notes), and it is brought back.
     */
    public void openNote(final Context context, final int verseId, final int from) {
        // Closes any earlier editor, so the field never refers to two dialogs.
        dismiss();
        final DatabaseHelper db = DatabaseHelper.getInstance(context);
        final EditText input = new EditText(context);
        input.setHint(R.string.lists_note_hint);
        // The verse id is bound as a query argument rather than built into the SQL. If there is no
        // row, the field stays empty and shows only the hint.
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT notas FROM versiculos WHERE _id = ?",
                new String[]{String.valueOf(verseId)})) {
            if (c.moveToFirst()) {
                input.setText(c.getString(0));
            }
        }
        DialogInterface.OnClickListener onButton = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // Both buttons share this listener, so any button other than the positive one
                // counts as delete.
                boolean save = which == DialogInterface.BUTTON_POSITIVE;
                if (save) {
                    db.saveNote(verseId, input.getText().toString());
                } else {
                    db.deleteNote(verseId);
                }
                // The dialog closes itself when a button is pressed. Clearing the field stops a
                // later dismiss() from acting on a dialog that is already gone.
                dialog = null;
                // Targets the caller's own class, so the same kind of screen comes back instead of
                // a fixed one.
                Intent intent = new Intent(context, context.getClass());
                intent.putExtra("From", save ? 1 : 2);
                // CLEAR_TOP removes the screens above an existing instance. For from 1, SINGLE_TOP
                // is left out, so that instance is created again. For 0 and 2 it is kept, and the
                // intent goes to onNewIntent.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | (from == 1 ? 0 : Intent.FLAG_ACTIVITY_SINGLE_TOP));
                context.startActivity(intent);
            }
        };
        dialog = new AlertDialog.Builder(context)
                .setView(input)
                .setPositiveButton(R.string.lists_note_save, onButton)
                .setNegativeButton(R.string.lists_note_delete, onButton)
                .show();
    }

    /** Closes the editor if it is open, e.g. when the screen that opened it goes away. */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
