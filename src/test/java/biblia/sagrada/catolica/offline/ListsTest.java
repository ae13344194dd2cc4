/*
 * Robolectric tests that drive the favourites, notes and highlights lists (PrimiciBrado,
 * RaizesEstend and TropecRecobri) after seeding favourites, notes and marks straight into the
 * shared DatabaseHelper. Each test seeds data first, then opens a screen and drains the main
 * looper so the list is filled before anything is checked. The helpers force the list to lay out
 * at a fixed size so its rows exist as children, skip the header row, and drive the menu-icon
 * dialog and the note-editor dialog. The note editor answers with an intent, which bringBack
 * replays the way the system would, so the tests see the list as it returns.
 */
package biblia.sagrada.catolica.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import adapters.VerseCursorAdapter;
import biblia.sagrada.catolica.offline.core.AppUtils;
import biblia.sagrada.catolica.offline.core.DatabaseHelper;
import biblia.sagrada.catolica.offline.emendarrasgou.BrancoEscolh;
import biblia.sagrada.catolica.offline.emendarrasgou.PrimiciBrado;
import biblia.sagrada.catolica.offline.emendarrasgou.RaizesEstend;
import biblia.sagrada.catolica.offline.emendarrasgou.TropecRecobri;

/** The favourites, notes and highlights lists, seeded as the reader saves. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /**
     * Application context, used to resolve string resources for comparison and to reach the
     * database.
     */
    private Context app;
    private DatabaseHelper db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The same singleton the screens use, so rows written here are what the screens load;
        // seeding must happen before open() or the first load misses it.
        db = DatabaseHelper.getInstance(app);
    }

    /** Verse ids of the sample data: Gênesis 1:1 has a commentary, 1:2 has none. */
    private static final String GEN_1_1 = "1", GEN_1_2 = "2";

    /**
     * setup() runs the activity through create, start and resume; idling the main looper
     * afterwards runs the work the screen posted during startup, so the adapter holds its data
     * before any assertion.
     */
    private static <T extends Activity> ActivityController<T> open(Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static ListView list(Activity screen) {
        ListView list = screen.findViewById(R.id.oprocurEspirit);
        // The ListView creates row children only during layout, so it is measured and laid out at
        // an exact 480x1600 each time it is read; that is tall enough for the header and every
        // seeded row in these tests.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    /** The holder of a data row; child 0 is the list's header. */
    private static VerseCursorAdapter.ViewHolder row(Activity screen, int row) {
        // Adds one to step over the header, so row 0 is the first data row; the tag is the holder
        // the adapter bound to that child.
        return (VerseCursorAdapter.ViewHolder) list(screen).getChildAt(row + 1).getTag();
    }

    private static String text(TextView view) {
        // Returns null for a hidden view, so assertions can tell a hidden field apart from one
        // showing empty text.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    /** The titles of the context menu that the row's menu icon opens. */
    private static List<String> contextMenu(Activity screen, int row) {
        // The menu icon opens an AlertDialog whose list adapter lists the items in order, so the
        // titles collected here index the same positions clickOnItem expects.
        row(screen, row).menuButton.performClick();
        ListAdapter items = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            titles.add(items.getItem(i).toString());
        }
        return titles;
    }

    private void clickContextItem(List<String> items, int titleId) {
        // The index comes from the titles just read from the same dialog, so it picks the item
        // whose text matches the given string resource.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(items.indexOf(app.getString(titleId)));
        ShadowLooper.idleMainLooper();
    }

    /** Presses a button of the note editor and hands the screen it brings back its intent. */
    private Intent noteEditor(Activity screen, String text, int button) {
        AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
        // A null text leaves whatever the editor was opened with, as when only a button is
        // pressed.
        if (text != null) {
            ((EditText) shadowOf(editor).getView()).setText(text);
        }
        editor.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        // The button must close the editor before the screen starts its next activity.
        assertFalse(editor.isShowing());
        // Pops the intent the screen started after the button; callers pass it to bringBack or
        // inspect its extras.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The screen as the system brings it back with the editor's intent: the same one on top, or a new one. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> bringBack(ActivityController<T> screen, Intent back) {
        // The editor must send the user back to the same list class that opened it, not some other
        // list.
        assertEquals(screen.get().getClass().getName(), back.getComponent().getClassName());
        // A single-top intent reaches the running instance through onNewIntent; without the flag
        // the old instance is torn down and a fresh one is built from the intent, as the system
        // would do.
        if ((back.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            screen.newIntent(back);
        } else {
            screen.pause().stop().destroy();
            // The cast is unchecked because getClass() only yields Class<? extends Activity>; the
            // assertion above has already checked the class.
            screen = Robolectric.buildActivity((Class<T>) screen.get().getClass(), back).setup();
        }
        // Runs the reload the returning screen posts, so the rows reflect the change.
        ShadowLooper.idleMainLooper();
        return screen;
    }

    @Test
    public void favouritesShowTheVerseAndOpenTheReaderAtIt() {
        // Gênesis 1:1 is favoured and given a note containing a '|' separator; the row shows only
        // the text before it, "Minha nota".
        db.toggleFavorite(GEN_1_1);
        db.saveNote(Integer.parseInt(GEN_1_1), "Minha nota|resto");
        PrimiciBrado favourites = open(PrimiciBrado.class).get();

        // Adapter count minus the header: one favourite gives 1.
        assertEquals(1, list(favourites).getAdapter().getCount() - 1);
        VerseCursorAdapter.ViewHolder first = row(favourites, 0);
        assertEquals("Gênesis", text(first.bookName));
        assertEquals("1:", text(first.chapterNumber));
        assertEquals("1", text(first.verseNumber));
        assertTrue(text(first.verseText).contains("no começo de tudo"));
        // noteText carries the verse's commentary, which 1:1 has in the sample data.
        assertTrue(text(first.noteText).contains("criação"));
        assertEquals("Minha nota", text(first.highlightText));

        // Child 1 is the first data row; tapping it starts the reader with Book, Chap and Ver
        // extras, all 1 for Gênesis 1:1.
        list(favourites).getChildAt(1).performClick();
        Intent reader = shadowOf(favourites).getNextStartedActivity();
        assertEquals(BrancoEscolh.class.getName(), reader.getComponent().getClassName());
        assertEquals(1, reader.getIntExtra("Book", 0));
        assertEquals(1, reader.getIntExtra("Chap", 0));
        assertEquals(1, reader.getIntExtra("Ver", 0));
    }

    @Test
    public void favouriteRowOffersTheColourSheetAndTheContextMenu() {
        // 1:2 has no note, so the item that copies a note is left out of its menu.
        db.toggleFavorite(GEN_1_2);
        PrimiciBrado favourites = open(PrimiciBrado.class).get();

        List<String> menu = contextMenu(favourites, 0);
        assertTrue(menu.contains(app.getString(R.string.yretiremImediat)));
        assertFalse(menu.contains(app.getString(R.string.npktseSatana)));
        // This item opens the colour sheet; pressing yellow closes it, shows a toast and repaints
        // the row with the resolved SoftYellow.
        clickContextItem(menu, R.string.gseguiYidav);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.yellow).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(sheet.isShowing());
        assertEquals(app.getString(R.string.xhumilElevand), ShadowToast.getTextOfLatestToast());
        int yellow = AppUtils.INSTANCE.resolveColor(app, "SoftYellow");
        assertEquals(yellow, ((ColorDrawable) list(favourites).getChildAt(1).getBackground()).getColor());

        // Once the verse is marked, its menu also offers the item that clears the mark.
        menu = contextMenu(favourites, 0);
        assertTrue(menu.contains(app.getString(R.string.vrjtbqJezab)));
        // Unfavouring removes the favourite from the database and shows a toast.
        clickContextItem(menu, R.string.yretiremImediat);
        assertFalse(db.isFavorite(GEN_1_2));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.bantigamDesse)));
        // The list reloads without the verse.
        assertEquals(0, list(favourites).getAdapter().getCount() - 1);
    }

    @Test
    public void aNoteWrittenOrDeletedFromFavouritesShowsOnReturn() {
        db.toggleFavorite(GEN_1_2);
        ActivityController<PrimiciBrado> screen = open(PrimiciBrado.class);
        // Writes a note from the context menu and presses the positive button; the returned screen
        // shows the new note on the same row.
        clickContextItem(contextMenu(screen.get(), 0), R.string.note);
        screen = bringBack(screen, noteEditor(screen.get(), "Nota nova", DialogInterface.BUTTON_POSITIVE));
        assertEquals("Nota nova", text(row(screen.get(), 0).highlightText));

        clickContextItem(contextMenu(screen.get(), 0), R.string.wjojadaJoaca);
        // Reopens the editor and presses the negative button, which deletes the note, so the row
        // no longer shows it.
        screen = bringBack(screen, noteEditor(screen.get(), null, DialogInterface.BUTTON_NEGATIVE));
        assertFalse("Nota nova".equals(text(row(screen.get(), 0).highlightText)));
    }

    @Test
    public void emptyFavouritesShowTheirMessage() {
        PrimiciBrado favourites = open(PrimiciBrado.class).get();

        // With nothing seeded, only the header is left and the screen shows its empty-list toast.
        assertEquals(0, list(favourites).getAdapter().getCount() - 1);
        assertEquals(app.getString(R.string.pdemoliuEscanda), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notesShowTheirDatesAndReloadAfterEditingOrDeleting() {
        db.saveNote(Integer.parseInt(GEN_1_2), "Minha nota");
        ActivityController<RaizesEstend> controller = open(RaizesEstend.class);
        RaizesEstend notes = controller.get();
        // The date is formatted when the test runs, so it matches a note saved moments earlier
        // under the same pattern and default locale.
        String today = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());

        VerseCursorAdapter.ViewHolder first = row(notes, 0);
        // The notes list shows the note wrapped in double quotes.
        assertEquals("\"Minha nota\"", text(first.highlightText));
        assertEquals(today, text(list(notes).getChildAt(1).findViewById(R.id.xholofHadade)));
        assertEquals("2", text(first.verseNumber));

        clickContextItem(contextMenu(notes, 0), R.string.wjojadaJoaca);
        EditText editor = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // The editor opens holding the stored note text.
        assertEquals("Minha nota", editor.getText().toString());
        Intent back = noteEditor(notes, "Nota nova", DialogInterface.BUTTON_POSITIVE);
        assertEquals(RaizesEstend.class.getName(), back.getComponent().getClassName());
        // The positive button sends From=1 with SINGLE_TOP, so the running list receives the
        // result through onNewIntent.
        assertEquals(1, back.getIntExtra("From", 0));
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        controller.newIntent(back);
        // The confirmation toast and reload run as delayed work, so the clock is advanced 300 ms;
        // idleMainLooper alone would run only work that is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(app.getString(R.string.aseguintAchous), ShadowToast.getTextOfLatestToast());
        assertEquals("\"Nota nova\"", text(row(notes, 0).highlightText));

        clickContextItem(contextMenu(notes, 0), R.string.wjojadaJoaca);
        back = noteEditor(notes, null, DialogInterface.BUTTON_NEGATIVE);
        // The negative button sends From=2.
        assertEquals(2, back.getIntExtra("From", 0));
        controller.newIntent(back);
        ShadowLooper.idleMainLooper();
        // One toast shows at once; a second follows after the 300 ms delay, and by then the
        // deleted note's row is gone.
        assertEquals(app.getString(R.string.ppostouSoubes), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(app.getString(R.string.sbendizeVysei), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(notes).getAdapter().getCount() - 1);
    }

    @Test
    public void highlightsShowTheMarkedVersesUnderTheirOwnTitle() {
        // Only 1:2 is marked; 1:1 is only a favourite, so the highlights list holds just one row.
        db.setMarkColor(GEN_1_2, AppUtils.INSTANCE.getColorCode("SoftGreen"));
        db.toggleFavorite(GEN_1_1);
        ActivityController<TropecRecobri> controller = open(TropecRecobri.class);
        TropecRecobri highlights = controller.get();

        TextView title = highlights.getWindow().getDecorView().findViewById(R.id.qmesmoVivos);
        assertEquals(app.getString(R.string.lists_highlights), title.getText().toString());
        assertEquals(1, list(highlights).getAdapter().getCount() - 1);
        assertEquals("2", text(row(highlights, 0).verseNumber));
        assertEquals(AppUtils.INSTANCE.resolveColor(app, "SoftGreen"),
                ((ColorDrawable) list(highlights).getChildAt(1).getBackground()).getColor());

        // A note written from this list brings the highlights list back, not the favourites, and shows there.
        clickContextItem(contextMenu(highlights, 0), R.string.note);
        // bringBack checks that the editor returns to TropecRecobri; the note is stored for book
        // 1, chapter 1, verse 2.
        highlights = bringBack(controller, noteEditor(highlights, "Nota", DialogInterface.BUTTON_POSITIVE)).get();
        assertEquals("Nota", db.getNote(1, 1, 2));
        assertEquals("Nota", text(row(highlights, 0).highlightText));

        // The menu_fav item switches from this list to the favourites list.
        assertTrue(shadowOf(highlights).clickMenuItem(R.id.menu_fav));
        assertEquals(PrimiciBrado.class.getName(), shadowOf(highlights).getNextStartedActivity().getComponent().getClassName());
    }
}
