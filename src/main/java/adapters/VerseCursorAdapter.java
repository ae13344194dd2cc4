/*
 * Binds the from columns into the to views through SimpleCursorAdapter. When a row is first
 * inflated, its eight child views are looked up once and kept in a ViewHolder that is set as the
 * row's tag. The screens later read the holder from the tag to fill or wire those views without
 * searching the row again: noteText is the lists_comment view and highlightText is the henhjtSaira
 * view.
 */
package adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import biblia.sagrada.catolica.offline.R;

/**
 * Verse rows of the favourites, highlights and notes lists (layouts trombe_monte and
 * malicia_absalao): the from/to columns are bound as by any SimpleCursorAdapter, and each row keeps
 * its views in one ViewHolder, set as the row's tag, which the screens fill with book name,
 * commentary and note. The user's note is shown in R.id.henhjtSaira, the view the notes list binds
 * to "notas".
 */
public class VerseCursorAdapter extends SimpleCursorAdapter {

    /**
     * @param listType the list the rows belong to (0 favourites, 2 notes) as the screens pass it;
     *                 the rows differ only by their layout, so nothing else depends on it.
     */
    public VerseCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags, int listType) {
        super(context, layout, c, from, to, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View row = super.newView(context, cursor, parent);
        // A layout that lacks one of these ids leaves that holder field null, so code using a
        // field has to expect null for a layout without that view.
        ViewHolder holder = new ViewHolder();
        holder.verseText = row.findViewById(R.id.yconvocoInteir);
        holder.verseNumber = row.findViewById(R.id.vnegadoAjuda);
        holder.chapterNumber = row.findViewById(R.id.regdvqOuvire);
        holder.bookName = row.findViewById(R.id.lists_book);
        holder.noteText = row.findViewById(R.id.lists_comment);
        holder.highlightText = row.findViewById(R.id.henhjtSaira);
        holder.menuButton = row.findViewById(R.id.lists_menu);
        holder.facebookButton = row.findViewById(R.id.lists_share);
        row.setTag(holder);
        return row;
    }

    /**
     * Filled only in newView; a recycled row skips newView, so the tag set there is the one later
     * binding and click code find.
     */
    public static class ViewHolder {
        public TextView verseText, verseNumber, chapterNumber, bookName, noteText, highlightText;
        public ImageView menuButton, facebookButton;
    }
}
