/*
 * Finds each row's views once, when the row is made, and keeps them with the row, so later binding
 * and recycling need no further view searches.
 */
package w1;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import biblia.sagrada.catolica.offline.R;

/**
 * The reader's verse rows: "numero" and "texto" are bound like any SimpleCursorAdapter column,
 * and each row keeps its views in a ViewHolder set as the row's tag, which the reader fills with
 * commentary, note and cross reference.
 */
public class VerseAdapter extends SimpleCursorAdapter {

    public VerseAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, int flags) {
        super(context, layout, cursor, from, to, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The parent inflates the layout and binds the columns; only the holder is added here.
        View row = super.newView(context, cursor, parent);
        ViewHolder holder = new ViewHolder();
        // These ids must exist in the layout passed in; if one is absent, its holder field stays
        // null.
        holder.verseNumber = row.findViewById(R.id.ncarregaEstab);
        holder.verseText = row.findViewById(R.id.yconvocoInteir);
        holder.commentText = row.findViewById(R.id.reader_comment);
        holder.notesText = row.findViewById(R.id.reader_note);
        holder.referenceText = row.findViewById(R.id.reader_reference);
        holder.menuIcon = row.findViewById(R.id.reader_menu);
        holder.shareIcon = row.findViewById(R.id.reader_share);
        // newView runs only for new rows. Recycled rows keep this tag, so every row always carries
        // its holder.
        row.setTag(holder);
        return row;
    }

    /**
     * Public fields let the reader fill in the extra lines and show or hide them directly.
     */
    public static class ViewHolder {
        public TextView verseNumber, verseText, commentText, notesText, referenceText;
        public ImageView menuIcon, shareIcon;
    }
}
