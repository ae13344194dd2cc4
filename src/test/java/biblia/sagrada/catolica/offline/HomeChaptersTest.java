/*
 * Drives the home and chapters screens with clicks, flings and menu items as a user would. It then
 * checks the started intents, the adapter contents and the preferences the screens write. Home is
 * started with a Ref extra, and the main looper is idled so the loaders finish before any
 * assertion. Tests share the app's preference file, so values written in one step, such as
 * lastTab, lastBook and the last-chapter keys, decide what the next start shows.
 */
package biblia.sagrada.catolica.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import biblia.sagrada.catolica.offline.core.GritanEscarni;
import biblia.sagrada.catolica.offline.emendarrasgou.BrancoEscolh;
import biblia.sagrada.catolica.offline.emendarrasgou.PrimiciBrado;
import biblia.sagrada.catolica.offline.emendarrasgou.QcyzbCompade;
import biblia.sagrada.catolica.offline.emendarrasgou.RaizesEstend;
import biblia.sagrada.catolica.offline.emendarrasgou.TropecRecobri;
import biblia.sagrada.catolica.offline.emendarrasgou.VerseActivity;

/** Home (book grid, tabs, menus, exit dialog) and chapters (grid, reader hand-off, book dialog). */
@RunWith(RobolectricTestRunner.class)
public class HomeChaptersTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        // The same preference file and mode as the app, so the tests see what the screens write.
        prefs = app.getSharedPreferences("BiblePreferences", Context.MODE_MULTI_PROCESS);
    }

    private ProloComer startHome() {
        // setup() runs create, start and resume. Idling then lets the grid's loader deliver its
        // cursor.
        ProloComer home = Robolectric.buildActivity(ProloComer.class, new Intent().putExtra("Ref", "Test")).setup().get();
        ShadowLooper.idleMainLooper();
        return home;
    }

    private static GridView grid(android.app.Activity a, int id) {
        return a.findViewById(id);
    }

    /** Clicks the cell at a position as a user would, with the cell view the adapter makes. */
    private static void clickCell(GridView grid, int position) {
        // Asking the adapter with no convertView makes a new cell, as the grid itself would. The
        // id comes from the cursor row at that position.
        ListAdapter adapter = grid.getAdapter();
        View cell = adapter.getView(position, null, grid);
        // Calls the grid's item click listener with the same arguments a tap would give it.
        grid.performItemClick(cell, position, adapter.getItemId(position));
    }

    private static String cellText(GridView grid, int position, int textId) {
        // Makes a new cell for the position and reads the text of the given view inside it.
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(textId)).getText().toString();
    }

    /**
     * Sends the events straight to the view's touch listener along y 300, 40 ms from down to up.
     * Going from 400 to 50 is 350 px left at about 8750 px/s, well past the 100 px and 100 px/s
     * swipe limits.
     */
    private static void fling(View view, float fromX, float toX) {
        View.OnTouchListener listener = shadowOf(view).getOnTouchListener();
        long t = SystemClock.uptimeMillis();
        // All three events share down time t, so the detector treats them as one gesture.
        listener.onTouch(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        listener.onTouch(view, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        listener.onTouch(view, MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    @Test
    public void homeShowsBooksAndTabsSwitchSaveAndWrap() {
        ProloComer home = startHome();
        GridView grid = grid(home, R.id.pvaxdwAcende);
        // The first tab lists 73 books, the second 46 and the third 27.
        assertEquals(73, grid.getAdapter().getCount());
        assertEquals("Gênesis", cellText(grid, 0, R.id.amaterDemai));

        TextView second = home.findViewById(R.id.sjustoChegare);
        second.performClick();
        ShadowLooper.idleMainLooper();
        // The stored lastTab is the resource name of the tab view that was clicked.
        assertEquals("sjustoChegare", prefs.getString("lastTab", ""));
        assertEquals(46, grid.getAdapter().getCount());
        assertEquals("Malaquias", cellText(grid, 45, R.id.amaterDemai));
        // The selected tab takes the jrumorDemon colour, and the others turn white.
        assertEquals(home.getResources().getColor(R.color.jrumorDemon), second.getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) home.findViewById(R.id.valforCovado)).getCurrentTextColor());

        // Next from the second tab is the third; next from the third wraps to the first.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // A right-to-left fling moves to the next tab.
        fling(grid, 400, 50);
        ShadowLooper.idleMainLooper();
        assertEquals("vwmzvjDiverso", prefs.getString("lastTab", ""));
        assertEquals(27, grid.getAdapter().getCount());
        assertEquals("Mateus", cellText(grid, 0, R.id.amaterDemai));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        fling(grid, 400, 50);
        ShadowLooper.idleMainLooper();
        assertEquals("valforCovado", prefs.getString("lastTab", ""));
        assertEquals(73, grid.getAdapter().getCount());
        // Previous from the first tab wraps to the third.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // A left-to-right fling moves to the previous tab.
        fling(grid, 50, 400);
        ShadowLooper.idleMainLooper();
        assertEquals("vwmzvjDiverso", prefs.getString("lastTab", ""));

        // A new start opens on the saved tab, scrolled to the last book opened.
        prefs.edit().putInt("lastBook", 60).apply();
        // lastTab still holds the third tab from the last fling, so the new home shows 27 books.
        GridView again = grid(startHome(), R.id.pvaxdwAcende);
        assertEquals(27, again.getAdapter().getCount());
        // The scroll is posted, so a second of looper time runs before the positions are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Book 60 is the 14th of the third tab: its cell is selected and the row above comes to the top.
        assertEquals(13, again.getSelectedItemPosition());
        assertEquals(12, again.getFirstVisiblePosition());
    }

    @Test
    public void bookOpensChaptersAndChapterOpensReader() {
        ProloComer home = startHome();
        clickCell(grid(home, R.id.pvaxdwAcende), 0);
        // Home stores the book before it starts the chapters screen.
        assertEquals(1, prefs.getInt("lastBook", 0));
        Intent toChapters = shadowOf(home).getNextStartedActivity();
        assertEquals(QcyzbCompade.class.getName(), toChapters.getComponent().getClassName());
        assertEquals(1, toChapters.getIntExtra("Book", 0));
        assertEquals("Gênesis", toChapters.getStringExtra("BookName"));

        // Seeds the resume point so that chapter 2, at position 1, is the chapter marked.
        prefs.edit().putString("lastGênesis", "2").apply();
        QcyzbCompade chapters = Robolectric.buildActivity(QcyzbCompade.class, toChapters).setup().get();
        ShadowLooper.idleMainLooper();
        GridView grid = grid(chapters, R.id.fescutaOferec);
        // Fifty cells, one per chapter, from the chapter count of book 1.
        assertEquals(50, grid.getAdapter().getCount());
        // The last chapter read is highlighted, the others are not.
        View last = grid.getAdapter().getView(1, null, grid);
        assertEquals(Color.WHITE, ((TextView) last.findViewById(R.id.eaflitaCaatita)).getCurrentTextColor());
        View other = grid.getAdapter().getView(2, null, grid);
        assertEquals(chapters.getResources().getColor(R.color.nelevavObscure),
                ((TextView) other.findViewById(R.id.eaflitaCaatita)).getCurrentTextColor());

        // Position 2 is chapter 3. The click updates the resume point and then starts the reader.
        clickCell(grid, 2);
        assertEquals("3", prefs.getString("lastGênesis", ""));
        Intent toReader = shadowOf(chapters).getNextStartedActivity();
        assertEquals(BrancoEscolh.class.getName(), toReader.getComponent().getClassName());
        assertEquals(1, toReader.getIntExtra("Book", 0));
        assertEquals(3, toReader.getIntExtra("Chap", 0));
        assertEquals(50, toReader.getIntExtra("ChapQuant", 0));
        assertEquals("Gênesis", toReader.getStringExtra("BookName"));
    }

    private static String startedBy(android.app.Activity a, int menuId) {
        shadowOf(a).clickMenuItem(menuId);
        Intent next = shadowOf(a).getNextStartedActivity();
        // Explicit intents are identified by their class name, implicit ones (store link, chooser)
        // by their action.
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
    }

    @Test
    public void menusOpenTheirScreensAndNightModeIsKept() {
        ProloComer home = startHome();
        assertEquals(PrimiciBrado.class.getName(), startedBy(home, R.id.menu_fav));
        assertEquals(RaizesEstend.class.getName(), startedBy(home, R.id.menu_notes));
        assertEquals(TropecRecobri.class.getName(), startedBy(home, R.id.menu_high));
        assertEquals(GritanEscarni.class.getName(), startedBy(home, R.id.menu_settings));
        assertEquals(VerseActivity.class.getName(), startedBy(home, R.id.menu_random));
        assertEquals(Intent.ACTION_VIEW, startedBy(home, R.id.menu_more));
        assertEquals(Intent.ACTION_CHOOSER, startedBy(home, R.id.menu_feedback));
        assertEquals(Intent.ACTION_CHOOSER, startedBy(home, R.id.menu_share));
        // The daily item is checked by its extras, a "from" value and the verse text, rather than
        // by its class.
        shadowOf(home).clickMenuItem(R.id.menu_daily);
        Intent daily = shadowOf(home).getNextStartedActivity();
        assertEquals("daily", daily.getStringExtra("from"));
        assertNotNull(daily.getStringExtra("v_text"));

        shadowOf(home).clickMenuItem(R.id.menu_night);
        // Turning night mode on stores modType 2 and sets the global mode. Turning it off from
        // chapters, below, stores 1.
        assertEquals(2, prefs.getInt("modType", 1));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // Resetting the global mode and then starting home shows that home applies the stored
        // modType on every start.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        startHome();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        // The chapters menu: its own items, and night mode back off.
        Intent chaptersIntent = new Intent().putExtra("Book", 2).putExtra("BookName", "Êxodo");
        QcyzbCompade chapters = Robolectric.buildActivity(QcyzbCompade.class, chaptersIntent).setup().get();
        assertEquals(ProloComer.class.getName(), startedBy(chapters, R.id.menu_home));
        assertEquals(TropecRecobri.class.getName(), startedBy(chapters, R.id.menu_high));
        shadowOf(chapters).clickMenuItem(R.id.menu_night);
        assertEquals(1, prefs.getInt("modType", 2));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void backOnHomeShowsExitDialog() {
        ProloComer home = startHome();
        // Pressing back shows the exit dialog instead of finishing home.
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Its wrap_content window, laid out within the screen, opens at a readable width (not the close icon's)
        ShadowLooper.idleMainLooper();
        int screen = home.getResources().getDisplayMetrics().widthPixels;
        View decor = dialog.getWindow().getDecorView();
        // AT_MOST with the display size mimics a wrap_content window that is limited to the
        // screen.
        decor.measure(View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(home.getResources().getDisplayMetrics().heightPixels, View.MeasureSpec.AT_MOST));
        // The dialog must be at least three quarters of the screen width; for example, 810 px or
        // more on a 1080 px screen.
        assertTrue(decor.getMeasuredWidth() >= screen * 3 / 4);
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());

        home.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        // aesteiraJubilo closes the dialog and leaves home running.
        dialog.findViewById(R.id.aesteiraJubilo).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        // more starts a view intent and finishes home.
        ShadowDialog.getLatestDialog().findViewById(R.id.more).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
        assertTrue(home.isFinishing());

        // A new home is started, since the previous one is already finishing.
        ProloComer other = startHome();
        other.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void chapterTitleOpensBookDialog() {
        Intent intent = new Intent().putExtra("Book", 1).putExtra("BookName", "Gênesis");
        QcyzbCompade chapters = Robolectric.buildActivity(QcyzbCompade.class, intent).setup().get();
        // The title is in the window's decor view, outside the activity's content, so it is looked
        // up from there.
        TextView title = chapters.getWindow().getDecorView().findViewById(R.id.qmesmoVivos);
        assertEquals("Gênesis", title.getText().toString());
        title.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(73, dialog.getListView().getCount());
        // Book 1 is at position 0, so that item is the checked one.
        assertEquals(0, dialog.getListView().getCheckedItemPosition());

        // Position 46 holds book 47, which differs from the current book, so a new chapters screen
        // is started.
        shadowOf(dialog).clickOnItem(46);
        Intent next = shadowOf(chapters).getNextStartedActivity();
        assertEquals(QcyzbCompade.class.getName(), next.getComponent().getClassName());
        assertEquals(47, next.getIntExtra("Book", 0));
        assertEquals("Mateus", next.getStringExtra("BookName"));
        // Picking an item releases the dialog as well as starting the next screen.
        assertFalse(dialog.isShowing());

        // Started with no book named, the screen opens without a title instead of crashing
        QcyzbCompade bare = Robolectric.buildActivity(QcyzbCompade.class, new Intent()).setup().get();
        // Without a BookName extra there is no title view at all, and the screen still finishes
        // setup.
        assertNull(bare.getWindow().getDecorView().findViewById(R.id.qmesmoVivos));
    }
}
