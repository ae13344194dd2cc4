/*
 * A plain SimpleCursorAdapter with a callback type for book choices; all binding comes from the
 * from and to arrays passed in.
 */
package w1;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

/**
 * Grid adapter of the home screen's books: one cell per row, the columns bound to the views.
 */
public class CursorGridAdapter extends SimpleCursorAdapter {

    /** Told which book a cell stands for when one is chosen. */
    public interface Listener {
        /**
         * bookId is a long, the same type as an adapter's item ids.
         */
        void onBookSelected(long bookId, String bookName);
    }

    public CursorGridAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, int flags) {
        super(context, layout, cursor, from, to, flags);
    }
}
