/*
 * Builds grid cells from a cursor through SimpleCursorAdapter's own column binding, and tags each
 * newly inflated cell with a ViewHolder. The holder keeps the TextView whose id is the first entry
 * of the to array, so code that gets a reused cell can reach that view without searching the cell
 * again.
 */
package adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

/**
 * Grid adapter of a book's chapters. Each cell carries a ViewHolder tag with the view of the first
 * bound column.
 */
public class ChapterCursorAdapter extends SimpleCursorAdapter {

    private final int textId;

    public static class ViewHolder {
        public TextView textView;
    }

    public ChapterCursorAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, int flags) {
        super(context, layout, cursor, from, to, flags);
        // The to array needs at least one id; an empty array throws ArrayIndexOutOfBoundsException
        // here.
        textId = to[0];
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);
        ViewHolder holder = new ViewHolder();
        holder.textView = view.findViewById(textId);
        view.setTag(holder);
        return view;
    }
}
