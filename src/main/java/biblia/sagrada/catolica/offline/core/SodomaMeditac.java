/*
 * Serves the Bible database to loaders through fixed content Uris. Each path is mapped to one SQL
 * query or to a DatabaseHelper cursor, and a change notification is attached to the result. Also
 * serves shared verse pictures from the cache folder as read-only files. The static instance is
 * the object whose Uri fields callers use, so getInstance must return that same provider. All
 * write calls are rejected.
 */
package biblia.sagrada.catolica.offline.core;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import biblia.sagrada.catolica.offline.R;
import biblia.sagrada.catolica.offline.VistaAcenara;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The app's provider over the Bible database. Loaders read its Uri fields; callers compare them by
 * reference, so each is created once. Chapter and verse queries take the book id in the sortOrder
 * slot and the chapter in the selection slot.
 */
public class SodomaMeditac extends ContentProvider {

    private static final String BASE = "content://biblia.sagrada.catolica.offline.provider/";
    /**
     * Set by onCreate. getInstance can still return null when the provider could not be brought
     * up.
     */
    private static SodomaMeditac instance;

    public final Uri firstTabUri = Uri.parse(BASE + "books");
    public final Uri secondTabUri = Uri.parse(BASE + "books/first");
    public final Uri thirdTabUri = Uri.parse(BASE + "books/second");
    public final Uri chapterUri = Uri.parse(BASE + "chapters");
    public final Uri versesUri = Uri.parse(BASE + "verses");
    public final Uri favoritesUri = Uri.parse(BASE + "favorites");
    public final Uri notesUri = Uri.parse(BASE + "notes");
    public final Uri highlightsUri = Uri.parse(BASE + "highlights");

    public static SodomaMeditac getInstance() {
        if (instance == null) {
            // Android makes providers before the app starts; a host that makes them on first use
            // (Robolectric) is asked for this one here, and its onCreate sets the instance.
            ContentProviderClient client = VistaAcenara.getContext().getContentResolver()
                    .acquireContentProviderClient("biblia.sagrada.catolica.offline.provider");
            if (client != null) {
                client.close();
            }
        }
        return instance;
    }

    @Override
    public boolean onCreate() {
        instance = this;
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String books = "SELECT _id, nombre, capitulos FROM libros";
        String verses = "SELECT " + DatabaseHelper.VERSE_COLUMNS + " FROM versiculos";
        DatabaseHelper db = DatabaseHelper.getInstance(getContext());
        Cursor cursor = null;
        String sql = null;
        String[] args = new String[0];
        switch (uri.getPath()) {
            case "/books":
                sql = books + " ORDER BY _id";
                break;
            case "/books/first":
                // The book table is split at one book id read from resources. The first tab takes
                // ids up to it and the second tab the rest, so each book shows on exactly one tab.
                sql = books + " WHERE _id <= ? ORDER BY _id";
                args = new String[]{getContext().getString(R.string.mdarteeiQyzgt)};
                break;
            case "/books/second":
                sql = books + " WHERE _id > ? ORDER BY _id";
                args = new String[]{getContext().getString(R.string.mdarteeiQyzgt)};
                break;
            case "/chapters":
                sql = "SELECT _id, capitulo FROM capitulos WHERE libro = ? ORDER BY capitulo";
                // The book id arrives in sortOrder and is bound as the query argument, not used as
                // an ORDER BY clause.
                args = new String[]{sortOrder};
                break;
            case "/verses":
                // Both values must be whole numbers, or parseInt throws before any query runs. For
                // example sortOrder "3" and selection "12" give book 3, chapter 12.
                cursor = db.getChapterVerses(Integer.parseInt(sortOrder), Integer.parseInt(selection));
                break;
            case "/favorites":
                sql = verses + " WHERE _id IN (SELECT verso FROM favoritos) ORDER BY libro, capitulo, numero";
                break;
            case "/notes":
                cursor = db.getVersesWithNotes();
                break;
            case "/highlights":
                // setMarkColor writes "0" to clear a mark. Rows holding "0" or NULL are therefore
                // left out.
                sql = verses + " WHERE mark <> '0' ORDER BY libro, capitulo, numero";
                break;
            default:
                throw new IllegalArgumentException("Unknown Uri " + uri);
        }
        // Each case sets either cursor or sql. The default case throws, so sql is never null here.
        if (cursor == null) {
            cursor = db.getReadableDatabase().rawQuery(sql, args);
        }
        // Loaders on this cursor reload when a notifyChange is sent for the same Uri.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /** The verse pictures that AppUtils.saveShareImage writes, for the app they are shared with. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only the last path segment is used, as a file name inside the cache's "share" folder.
        File file = new File(new File(getContext().getCacheDir(), "share"), uri.getLastPathSegment());
        // The file is always opened read-only, whatever mode the caller asks for.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Share paths are pictures. Every other path gets a directory type ending in its last
        // segment, for example "vnd.android.cursor.dir/vnd.biblia.verses".
        if (uri.getPath().startsWith("/share/")) {
            return "image/jpeg";
        }
        return "vnd.android.cursor.dir/vnd.biblia." + uri.getLastPathSegment();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Read-only provider");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Read-only provider");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Read-only provider");
    }
}
