/*
 * Robolectric tests of the reader screen BrancoEscolh, opened with the same extras the chapter
 * screen sends and checked against the sample database. They cover row contents, display toggles
 * kept in "BiblePreferences", stepping between chapters by button and swipe, the chapter and
 * text-size dialogs, search, text-to-speech, the back-press counter, and the colour sheet and
 * verse context menu. The helpers lay the list out so its rows exist, send synthetic touch swipes,
 * build the options menu by hand, and read marks and verse ids with raw SQL on the versiculos
 * table. setUp resets the static VistaAcenara.backPressCount so no test starts with a count left
 * over from another.
 */
package biblia.sagrada.catolica.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.DatabaseUtils;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import biblia.sagrada.catolica.offline.core.AppUtils;
import biblia.sagrada.catolica.offline.core.DatabaseHelper;
import biblia.sagrada.catolica.offline.emendarrasgou.BrancoEscolh;
import w1.VerseAdapter;

/** The reader and its colour sheet and verse context menu. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    /**
     * Reads one verse's mark by _id; the result is the stored colour code as text, or "0" once the
     * mark is cleared.
     */
    private static final String MARK = "SELECT mark FROM versiculos WHERE _id = ?";
    private Context app;
    private SharedPreferences prefs;
    private DatabaseHelper db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The same preferences file the reader writes its toggles and last-chapter keys to.
        prefs = app.getSharedPreferences("BiblePreferences", Context.MODE_MULTI_PROCESS);
        db = DatabaseHelper.getInstance(app);
        // A static counter outlives each activity, so it is reset here to start every test from
        // zero.
        VistaAcenara.backPressCount = 0;
    }

    /** The reader as the chapter screen opens it, its loader delivered. */
    private BrancoEscolh open(int book, int chapter) {
        // Book, chapter, the book's chapter count and its name, all taken from the database, are
        // the extras the reader needs to show its title and bound its navigation.
        Intent intent = new Intent(app, BrancoEscolh.class).putExtra("Book", book).putExtra("Chap", chapter)
                .putExtra("ChapQuant", db.getChapterCount(book)).putExtra("BookName", db.getBookName(book));
        BrancoEscolh reader = Robolectric.buildActivity(BrancoEscolh.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return reader;
    }

    private static ListView list(BrancoEscolh reader) {
        // Unlike the lists, the reader's list has no header, so a child index equals the verse
        // position.
        ListView list = reader.findViewById(android.R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    private static VerseAdapter.ViewHolder row(BrancoEscolh reader, int position) {
        return (VerseAdapter.ViewHolder) list(reader).getChildAt(position).getTag();
    }

    private static String text(TextView view) {
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    /**
     * Presses at (240,400), moves halfway and lifts at the full offset, 10 ms apart; for example
     * swipe(list, 300, 0) lifts at (540,400), a rightward swipe.
     */
    private static void swipe(View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 240 + dx / 2, 400 + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 240 + dx, 400 + dy, 0));
    }

    /** Taps a verse and presses a button of the colour sheet that opens. */
    private static void sheet(BrancoEscolh reader, int position, int buttonId) {
        ListView list = list(reader);
        // The first tap on an unmarked verse opens the colour sheet; a tap on a marked verse
        // clears its mark instead, so callers use this helper only on unmarked verses.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The options menu as the window builds it. */
    private static Menu menu(BrancoEscolh reader) {
        // Building a MenuBuilder and passing it to onCreatePanelMenu fills it with the reader's
        // options menu, so the tests can find items, titles and action views without a real action
        // bar.
        Menu menu = new MenuBuilder(reader);
        reader.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu;
    }

    /** The titles of the context menu that the row's menu icon opens. */
    private static List<String> contextMenu(BrancoEscolh reader, int position) {
        row(reader, position).menuIcon.performClick();
        // The shadow's adapter lists the dialog's items in display order, so indices from this
        // list match clickOnItem.
        Adapter items = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            titles.add(items.getItem(i).toString());
        }
        return titles;
    }

    private void clickContextItem(List<String> items, int titleId) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(items.indexOf(app.getString(titleId)));
        ShadowLooper.idleMainLooper();
    }

    private String sql(String query, Object... args) {
        // Every argument is bound as a string; stringForQuery returns the first column of the
        // first row and throws SQLiteDoneException when no row matches.
        String[] values = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = String.valueOf(args[i]);
        }
        return DatabaseUtils.stringForQuery(db.getReadableDatabase(), query, values);
    }

    private String verseId(int book, int chapter, int verse) {
        // Maps book, chapter and verse numbers to the row _id that the favourite, mark and note
        // calls key on.
        return sql("SELECT _id FROM versiculos WHERE libro = ? AND capitulo = ? AND numero = ?", book, chapter, verse);
    }

    @Test
    public void chapterShowsItsVerses() {
        // The note carries a '|' separator; the reader shows only "Minha nota", on row 1.
        db.saveNote(Integer.parseInt(verseId(1, 1, 2)), "Minha nota|resto");
        db.setMarkColor(verseId(1, 1, 4), AppUtils.INSTANCE.getColorCode("SoftYellow"));
        BrancoEscolh reader = open(1, 1);

        TextView title = reader.getWindow().getDecorView().findViewById(R.id.qmesmoVivos);
        assertEquals("Gênesis 1", title.getText().toString());
        ViewGroup content = reader.findViewById(android.R.id.content);
        // The last view in the content frame is invisible once the chapter has loaded.
        assertEquals(View.INVISIBLE, content.getChildAt(content.getChildCount() - 1).getVisibility());
        // The sample Gênesis 1 has four verses.
        assertEquals(4, list(reader).getAdapter().getCount());
        VerseAdapter.ViewHolder first = row(reader, 0);
        assertEquals("1", first.verseNumber.getText().toString());
        assertTrue(first.verseText.getText().toString().startsWith("Exemplo: no começo"));
        assertEquals("Comentário de exemplo: o livro abre com a criação.", text(first.commentText));
        assertEquals("Jo 1,1", text(first.referenceText));
        assertEquals("Minha nota", text(row(reader, 1).notesText));
        assertEquals(AppUtils.INSTANCE.resolveColor(reader, "SoftYellow"),
                ((ColorDrawable) list(reader).getChildAt(3).getBackground()).getColor());
        // Verse 1:1 is drawn upright, while row 2 of chapter 2, opened in a second reader, is set
        // in italics.
        assertFalse(first.verseText.getTypeface() != null && first.verseText.getTypeface().isItalic());

        VerseAdapter.ViewHolder bis = row(open(1, 2), 2);
        assertEquals(Typeface.ITALIC, bis.verseText.getTypeface().getStyle());
    }

    @Test
    public void togglesAreKeptAndNotesNeedANote() {
        BrancoEscolh reader = open(1, 1);
        Menu menu = menu(reader);
        // The comments button turns showComments off, hides the commentary and changes the menu
        // item's title to match.
        reader.findViewById(R.id.comments).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(prefs.getBoolean("showComments", true));
        assertNull(text(row(reader, 0).commentText));
        assertEquals(app.getString(R.string.atravoSubia), menu.findItem(R.id.comen).getTitle().toString());
        // The numbers item hides verse numbers as INVISIBLE, so they keep their space.
        shadowOf(reader).clickMenuItem(R.id.numbers);
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, row(reader, 0).verseNumber.getVisibility());

        // With no notes in this chapter, the notes button only shows a toast and leaves showNotes
        // on.
        reader.findViewById(R.id.notes).performClick();
        assertEquals(app.getString(R.string.ppostouSoubes), ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.getBoolean("showNotes", true));

        // A fresh reader reads the saved preferences, so both toggles persist.
        BrancoEscolh again = open(1, 1);
        assertNull(text(row(again, 0).commentText));
        assertEquals(View.INVISIBLE, row(again, 0).verseNumber.getVisibility());
    }

    @Test
    public void chaptersStepAcrossBooksWithinTheBible() {
        // Book 46 chapter 3 is that book's last chapter, so next opens book 47 chapter 1 with 28
        // chapters and saves "1" under "last" plus the new book's name.
        BrancoEscolh malachi = open(46, 3);
        malachi.findViewById(R.id.next).performClick();
        Intent next = shadowOf(malachi).getNextStartedActivity();
        assertEquals("47 1 28 Mateus", next.getIntExtra("Book", 0) + " " + next.getIntExtra("Chap", 0) + " "
                + next.getIntExtra("ChapQuant", 0) + " " + next.getStringExtra("BookName"));
        assertEquals("1", prefs.getString("lastMateus", null));

        BrancoEscolh matthew = open(47, 1);
        // A rightward swipe on the first chapter of book 47 goes back to the last chapter of book
        // 46 and saves "3" under its key.
        swipe(list(matthew), 300, 0);
        Intent back = shadowOf(matthew).getNextStartedActivity();
        assertEquals("46 3", back.getIntExtra("Book", 0) + " " + back.getIntExtra("Chap", 0));
        assertEquals("3", prefs.getString("lastMalaquias", null));

        // Book 1 chapter 1 has nothing before it and book 73 chapter 22 nothing after, so neither
        // buttons nor swipes start an activity there.
        BrancoEscolh genesis = open(1, 1);
        genesis.findViewById(R.id.prev).performClick();
        swipe(list(genesis), 300, 0);
        assertNull(shadowOf(genesis).getNextStartedActivity());
        BrancoEscolh revelation = open(73, 22);
        revelation.findViewById(R.id.next).performClick();
        swipe(list(revelation), -300, 0);
        assertNull(shadowOf(revelation).getNextStartedActivity());

        View bar = revelation.findViewById(R.id.ktransboProst);
        // An upward swipe (dy -300) hides the bar as GONE, and a downward one shows it again.
        swipe(list(revelation), 0, -300);
        assertEquals(View.GONE, bar.getVisibility());
        swipe(list(revelation), 0, 300);
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void chapterDialogOpensTheChosenChapter() {
        BrancoEscolh reader = open(1, 1);
        ((View) reader.getWindow().getDecorView().findViewById(R.id.qmesmoVivos)).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Tapping the title lists one item per chapter, 50 for Gênesis; item 2 opens chapter 3 and
        // saves "3" under "lastGênesis".
        assertEquals(50, shadowOf(dialog).getItems().length);
        shadowOf(dialog).clickOnItem(2);
        Intent chosen = shadowOf(reader).getNextStartedActivity();
        assertEquals("1 3 50", chosen.getIntExtra("Book", 0) + " " + chosen.getIntExtra("Chap", 0) + " "
                + chosen.getIntExtra("ChapQuant", 0));
        assertEquals("3", prefs.getString("lastGênesis", null));

        // The chapters menu item opens the same dialog.
        shadowOf(reader).clickMenuItem(R.id.chapters);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void textSizeReopensTheReaderScaled() {
        BrancoEscolh reader = open(23, 23);
        reader.findViewById(R.id.text).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Ten sizes are offered; picking index 3 stores 3 as fontSize, finishes this reader and
        // restarts it on the same book and chapter.
        assertEquals(10, shadowOf(dialog).getItems().length);
        shadowOf(dialog).clickOnItem(3);
        assertEquals(3, prefs.getInt("fontSize", 0));
        assertTrue(reader.isFinishing());
        Intent again = shadowOf(reader).getNextStartedActivity();
        assertEquals("23 23 Salmos", again.getIntExtra("Book", 0) + " " + again.getIntExtra("Chap", 0) + " "
                + again.getStringExtra("BookName"));

        BrancoEscolh scaled = Robolectric.buildActivity(BrancoEscolh.class, again).setup().get();
        // The restarted reader applies fontScale 1.3 for stored size 3.
        assertEquals(1.3f, scaled.getResources().getConfiguration().fontScale, 0.001f);
        shadowOf(scaled).clickMenuItem(R.id.text_size);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void searchListsMatchesAndRefusesListening() {
        BrancoEscolh reader = open(1, 1);
        // The search field is the action view of the built menu; the query "luz" narrows the
        // adapter to two verses, and an empty query restores all four.
        SearchView search = (SearchView) menu(reader).findItem(R.id.rnupciaQuises).getActionView();
        search.setQuery("luz", false);
        ShadowLooper.idleMainLooper();
        assertEquals(2, list(reader).getAdapter().getCount());

        reader.findViewById(R.id.sound).performClick();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The shadow does not call onInit by itself, so the test calls it to let the reader start
        // speaking.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(tts.getSpokenTextList().isEmpty());
        // With the search filter applied and no audio language chosen, nothing is spoken and the
        // first entry of aouvidAcamp is shown as a toast.
        assertEquals(app.getResources().getStringArray(R.array.aouvidAcamp)[0], ShadowToast.getTextOfLatestToast());

        search.setQuery("", false);
        ShadowLooper.idleMainLooper();
        assertEquals(4, list(reader).getAdapter().getCount());
    }

    @Test
    public void listeningReadsTheChapterAndReportsErrors() {
        // The audio language comes from the default preferences, so the engine is set to Locale
        // "pt".
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_audio_lang", "pt").apply();
        BrancoEscolh reader = open(1, 1);
        reader.findViewById(R.id.sound).performClick();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(new Locale("pt"), tts.getCurrentLanguage());
        List<String> spoken = tts.getSpokenTextList();
        assertEquals("Gênesis 1", spoken.get(0));
        assertEquals("Jo 1,1", spoken.get(1));
        assertTrue(spoken.get(2).startsWith("Exemplo: no começo"));
        // The chapter is spoken as six utterances, starting with the title, then the reference,
        // then the verse text.
        assertEquals(6, spoken.size());
        // Listen from row 1 appends two utterances, the verse's title "Gênesis 1 2" and its text,
        // at positions 6 and 7.
        clickContextItem(contextMenu(reader, 1), R.string.listen);
        spoken = tts.getSpokenTextList();
        assertEquals("Gênesis 1 2", spoken.get(6));
        assertEquals("Exemplo: a terra ainda estava vazia e as águas cobriam tudo.", spoken.get(7));

        // An error on the "Chapter" utterance shows the first entry of aouvidAcamp as a toast.
        tts.getUtteranceProgressListener().onError("Chapter");
        assertEquals(app.getResources().getStringArray(R.array.aouvidAcamp)[0], ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tenthBackPressAsksBeforeLeaving() {
        BrancoEscolh reader = open(1, 1);
        // With the count at 8, one press finishes the reader straight away; the next reader's
        // press is the tenth and shows the exit dialog instead of finishing.
        VistaAcenara.backPressCount = 8;
        reader.onBackPressed();
        assertTrue(reader.isFinishing());

        BrancoEscolh tenth = open(1, 1);
        tenth.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertFalse(tenth.isFinishing());
        // Answering no resets the counter to 0 and still finishes the reader.
        exit.findViewById(R.id.no).performClick();
        assertEquals(0, VistaAcenara.backPressCount);
        assertTrue(tenth.isFinishing());
    }

    @Test
    public void colourSheetMarksClearsAndFavours() {
        BrancoEscolh reader = open(1, 1);
        String id = verseId(1, 1, 1);
        sheet(reader, 0, R.id.yellow);
        assertEquals(app.getString(R.string.xhumilElevand), ShadowToast.getTextOfLatestToast());
        // The stored mark equals the colour code for SoftYellow.
        assertEquals(AppUtils.INSTANCE.getColorCode("SoftYellow"), Integer.parseInt(sql(MARK, id)));

        ListView list = list(reader);
        // Tapping the now-marked verse clears its mark to "0" without opening the sheet.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        assertEquals(app.getString(R.string.veliseMenor), ShadowToast.getTextOfLatestToast());
        assertEquals("0", sql(MARK, id));

        // This sheet button favours verse 2 instead of marking it.
        sheet(reader, 1, R.id.cconcorEstaca);
        assertEquals(app.getString(R.string.mreuniaPerpet), ShadowToast.getTextOfLatestToast());
        assertTrue(db.isFavorite(verseId(1, 1, 2)));

        // The context menu's Mark reads the pressed verse's mark, even when the rows were bound
        // again while the menu was open (as a load delivered then does)
        sheet(reader, 2, R.id.yellow);
        List<String> marked = contextMenu(reader, 2);
        ((VerseAdapter) list(reader).getAdapter()).notifyDataSetChanged();
        list(reader);
        clickContextItem(marked, R.string.vrjtbqJezab);
        assertEquals(app.getString(R.string.veliseMenor), ShadowToast.getTextOfLatestToast());
        // The clear acts on verse 3, the verse whose menu was opened.
        assertEquals("0", sql(MARK, verseId(1, 1, 3)));
    }

    @Test
    public void colourSheetNotesCopiesAndShares() {
        BrancoEscolh reader = open(1, 1);
        // This sheet button copies the bare verse text to the clipboard, the next starts a share
        // chooser, and the third opens a dialog.
        sheet(reader, 2, R.id.epartilCampanh);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Exemplo: uma palavra é dita e a luz aparece.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        sheet(reader, 2, R.id.xestariaDerrota);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(reader).getNextStartedActivity().getAction());

        sheet(reader, 2, R.id.iensinouMaldade);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void contextMenuOffersWhatTheVerseAllows() {
        // A note on 1:1 makes the copy-note item appear, and choosing it puts the note on the
        // clipboard.
        db.saveNote(Integer.parseInt(verseId(1, 1, 1)), "Nota");
        BrancoEscolh reader = open(1, 1);
        List<String> withNote = contextMenu(reader, 0);
        assertTrue(withNote.contains(app.getString(R.string.npktseSatana)));
        assertFalse(withNote.contains(app.getString(R.string.whats)));
        clickContextItem(withNote, R.string.npktseSatana);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Nota", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Installing a package named "com.whatsapp" makes the whats item appear; choosing it
        // starts an intent aimed at that package.
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        List<String> plain = contextMenu(reader, 1);
        assertFalse(plain.contains(app.getString(R.string.npktseSatana)));
        clickContextItem(plain, R.string.whats);
        assertEquals("com.whatsapp", shadowOf(reader).getNextStartedActivity().getPackage());
    }
}
