// Stand-in for androidx.loader.content.CursorLoader: queries the ContentResolver.
package androidx.loader.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class CursorLoader extends Loader<Cursor> {
    private final Uri uri;
    private final String[] projection;
    private final String selection;
    private final String[] selectionArgs;
    private final String sortOrder;
    private Cursor cursor;

    public CursorLoader(Context context, Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        super(context);
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
    }

    @Override
    protected Cursor loadInBackground() {
        // No content observer is registered on the cursor, so unlike the library a change to the
        // queried data does not start a new load.
        Cursor result = getContext().getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        if (result != null) {
            // Runs the query now, as the library does before handing the cursor over
            result.getCount();
        }
        return result;
    }

    @Override
    public void deliverResult(Cursor data) {
        Cursor old = cursor;
        cursor = data;
        super.deliverResult(data);
        if (old != null && old != data && !old.isClosed()) {
            old.close();
        }
    }

    @Override
    public void reset() {
        super.reset();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
    }
}
