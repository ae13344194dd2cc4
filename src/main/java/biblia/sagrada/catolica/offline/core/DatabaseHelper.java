/*
 * Opens the single SQLite database through one shared helper per application. The first open runs
 * the bundled SQL script one statement at a time. Small query helpers return the first column of
 * the first row, while list queries return cursors for the provider and screens. Writes change the
 * verse row in place (mark, note, date) or the favourites table, keyed by verse _id. Note,
 * commentary and reference look-ups are keyed by the book's number rather than its _id.
 */
package biblia.sagrada.catolica.offline.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The Bible database: books, chapters, verses (with the user's mark, italic flag and note),
 * favourites, commentary and cross references. Created from assets/biblia.sql on first open.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Column order of every verse cursor, shared by the provider's verse, favourite, note and
     * highlight queries.
     */
    public static final String VERSE_COLUMNS = "_id, libro, capitulo, numero, texto, mark, bis, notas, date";
    private static final String SCRIPT = "biblia.sql";
    /**
     * Only read or replaced inside the synchronized getInstance, so two threads never build two
     * helpers.
     */
    private static DatabaseHelper instance;
    private final Context appContext;

    private DatabaseHelper(Context context) {
        super(context, "biblia.db", null, 1);
        appContext = context;
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        // One helper per application; a new application (e.g. a new test run) gets its own.
        if (instance == null || instance.appContext != app) {
            if (instance != null) {
                // The old helper is closed so its open database connection is not left behind when
                // it is replaced.
                instance.close();
            }
            instance = new DatabaseHelper(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when biblia.db does not exist yet. The whole script is read into memory and
        // decoded as UTF-8 before splitting.
        try (InputStream in = appContext.getAssets().open(SCRIPT)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // execSQL runs a single statement, so the script has to be split first.
            for (String statement : splitStatements(out.toString(StandardCharsets.UTF_8.name()))) {
                db.execSQL(statement);
            }
        } catch (IOException e) {
            // A missing or unreadable script fails the first database open instead of leaving an
            // empty database.
            throw new IllegalStateException("Cannot read " + SCRIPT, e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far; there is nothing to migrate.
    }

    /** Splits a script at ";" outside quoted text, dropping "--" comments. */
    static ArrayList<String> splitStatements(String script) {
        ArrayList<String> statements = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < script.length(); i++) {
            char c = script.charAt(i);
            // A "--" comment outside quotes is skipped up to its newline. The loop's i++ then
            // steps past that newline. The appended newline keeps the words on either side apart:
            // "a -- x\nb;" becomes "a \nb".
            if (!quoted && c == '-' && script.startsWith("--", i)) {
                int end = script.indexOf('\n', i);
                i = end < 0 ? script.length() : end;
                current.append('\n');
            } else if (!quoted && c == ';') {
                if (current.toString().trim().length() > 0) {
                    statements.add(current.toString().trim());
                }
                current.setLength(0);
            } else {
                // Each quote flips the state, so a doubled quote leaves it as it was. In 'it''s'
                // the state goes on, off, on, off, and a ";" inside stays text.
                if (c == '\'') {
                    quoted = !quoted;
                }
                current.append(c);
            }
        }
        // A last statement without a closing ";" is still kept.
        if (current.toString().trim().length() > 0) {
            statements.add(current.toString().trim());
        }
        return statements;
    }

    /**
     * Every argument is bound as text. The result is null both when no row matches and when the
     * value is SQL NULL.
     */
    private String firstString(String sql, Object... args) {
        String[] values = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = String.valueOf(args[i]);
        }
        try (Cursor c = getReadableDatabase().rawQuery(sql, values)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private int firstInt(String sql, Object... args) {
        String value = firstString(sql, args);
        // 0 when there is no value. Text that is not a whole number makes parseInt throw.
        return value == null ? 0 : Integer.parseInt(value);
    }

    /** The book's number, the key of its commentary, references and note look-ups. */
    public int getBookIndex(int bookId) {
        return firstInt("SELECT numero FROM libros WHERE _id = ?", bookId);
    }

    public String getBookName(int bookId) {
        return firstString("SELECT nombre FROM libros WHERE _id = ?", bookId);
    }

    public int getChapterCount(int bookId) {
        return firstInt("SELECT capitulos FROM libros WHERE _id = ?", bookId);
    }

    /** Commentary of a verse (book number from getBookIndex), or null when it has none. */
    public String getCommentary(int bookIndex, int chapter, int verse) {
        // group_concat over no rows still yields one row holding NULL, so a verse without
        // commentary returns null. Several rows are joined with "<br>".
        return firstString("SELECT group_concat(texto, '<br>') FROM comentarios WHERE libro = ? AND capitulo = ? AND numero = ?",
                bookIndex, chapter, verse);
    }

    public String getCrossReference(int bookIndex, int chapter, int verse) {
        return firstString("SELECT group_concat(texto, '; ') FROM referencias WHERE libro = ? AND capitulo = ? AND numero = ?",
                bookIndex, chapter, verse);
    }

    /** The user's note on a verse, or null when there is none. */
    public String getNote(int bookIndex, int chapter, int verse) {
        // "<> ''" is false for NULL as well, so both a deleted note (NULL) and an empty one read
        // as none.
        return firstString("SELECT v.notas FROM versiculos v JOIN libros l ON l._id = v.libro"
                + " WHERE l.numero = ? AND v.capitulo = ? AND v.numero = ? AND v.notas <> ''", bookIndex, chapter, verse);
    }

    /** Verses that carry a note. */
    public Cursor getVersesWithNotes() {
        return getReadableDatabase().rawQuery("SELECT " + VERSE_COLUMNS + " FROM versiculos WHERE notas <> ''"
                + " ORDER BY libro, capitulo, numero", null);
    }

    public Cursor getChapterVerses(int bookId, int chapter) {
        return getReadableDatabase().rawQuery("SELECT " + VERSE_COLUMNS + " FROM versiculos WHERE libro = ? AND capitulo = ?"
                + " ORDER BY numero", new String[]{String.valueOf(bookId), String.valueOf(chapter)});
    }

    /** Verses of one chapter whose text contains the given words. */
    public Cursor searchVerses(int bookId, int chapter, String text) {
        // The words go inside the LIKE pattern, so any % or _ they contain also act as wildcards.
        return getReadableDatabase().rawQuery("SELECT " + VERSE_COLUMNS + " FROM versiculos WHERE libro = ? AND capitulo = ?"
                + " AND texto LIKE ? ORDER BY numero", new String[]{String.valueOf(bookId), String.valueOf(chapter), "%" + text + "%"});
    }

    /** Stores a colour code as the verse's mark; 0 clears it. True when the verse was updated. */
    public boolean setMarkColor(String verseId, int colorCode) {
        ContentValues values = new ContentValues();
        // The mark is stored as text. The highlights query therefore compares it with '0'.
        values.put("mark", String.valueOf(colorCode));
        // update returns the number of rows changed, so an unknown id gives false.
        return getWritableDatabase().update("versiculos", values, "_id = ?", new String[]{verseId}) == 1;
    }

    public boolean isFavorite(String verseId) {
        return DatabaseUtils.longForQuery(getReadableDatabase(), "SELECT count(*) FROM favoritos WHERE verso = ?",
                new String[]{verseId}) > 0;
    }

    /** Adds or removes a favourite; true when the verse is now a favourite. */
    public boolean toggleFavorite(String verseId) {
        SQLiteDatabase db = getWritableDatabase();
        if (isFavorite(verseId)) {
            db.delete("favoritos", "verso = ?", new String[]{verseId});
            return false;
        }
        // Inserting through a SELECT adds nothing when no verse has this id. The re-check then
        // returns false.
        db.execSQL("INSERT INTO favoritos (verso) SELECT _id FROM versiculos WHERE _id = ?", new Object[]{verseId});
        return isFavorite(verseId);
    }

    /** Saves the user's note with today's date. */
    public boolean saveNote(int verseId, String text) {
        ContentValues values = new ContentValues();
        values.put("notas", text);
        // A day/month/year string in the device locale, stored next to the note.
        values.put("date", new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date()));
        return getWritableDatabase().update("versiculos", values, "_id = ?", new String[]{String.valueOf(verseId)}) == 1;
    }

    public boolean deleteNote(int verseId) {
        ContentValues values = new ContentValues();
        // Both columns become NULL, so the note queries stop matching this verse.
        values.putNull("notas");
        values.putNull("date");
        return getWritableDatabase().update("versiculos", values, "_id = ?", new String[]{String.valueOf(verseId)}) == 1;
    }

    /** A random verse: 0 verse number, 1 book id, 2 chapter, 3 book name, 4 text; empty when there are none. */
    public ArrayList<String> getVerseParts() {
        // random() orders every verse row before LIMIT takes one.
        return verseParts("ORDER BY random() LIMIT 1", new String[0]);
    }

    /** The same as getVerseParts(), but the same verse for the same seed (e.g. the day's number). */
    public ArrayList<String> getVerseParts(long seed) {
        long count = DatabaseUtils.queryNumEntries(getReadableDatabase(), "versiculos");
        // floorMod keeps the offset in 0..count-1 even for negative seeds: seed -1 with 100 verses
        // gives 99. Ordering by _id keeps the mapping stable while the table is unchanged. With no
        // verses the offset is 0 and the list is empty.
        return verseParts("ORDER BY v._id LIMIT 1 OFFSET ?", new String[]{String.valueOf(count == 0 ? 0 : Math.floorMod(seed, count))});
    }

    private ArrayList<String> verseParts(String order, String[] args) {
        ArrayList<String> parts = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT v.numero, v.libro, v.capitulo, l.nombre, v.texto"
                + " FROM versiculos v JOIN libros l ON l._id = v.libro " + order, args)) {
            if (c.moveToFirst()) {
                // The five columns in SELECT order. getString returns the numeric ones as text.
                for (int i = 0; i < 5; i++) {
                    parts.add(c.getString(i));
                }
            }
        }
        return parts;
    }
}
