/*
 * Shows one book's chapters as a grid of numbered cells and opens the tapped chapter on another
 * screen. onCreate reads the book from the intent extras and starts loader 112. onCreateLoader
 * queries the chapter provider, and onLoadFinished hands the cursor to the grid's adapter and
 * records its row count. A tap saves the chapter as the book's last read one and starts
 * BrancoEscolh with the book, chapter and chapter count. The options menu opens other screens or
 * toggles night mode through the shared preferences. A title tap sets bookChooserOpened, which
 * tells onStop and onDestroy to release BookActionHelper.
 */
package biblia.sagrada.catolica.offline.emendarrasgou;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import biblia.sagrada.catolica.offline.BaseActivity;
import biblia.sagrada.catolica.offline.ProloComer;
import biblia.sagrada.catolica.offline.R;
import biblia.sagrada.catolica.offline.VistaAcenara;
import biblia.sagrada.catolica.offline.core.GritanEscarni;
import biblia.sagrada.catolica.offline.core.SodomaMeditac;

import java.util.ArrayList;

import adapter.ChapterCursorAdapter;
import helper.BookActionHelper;

/**
 * Acts as its own loader callback, so the adapter's cursor is owned here: attached in
 * onLoadFinished, detached and closed in onLoaderReset, and detached again in onDestroy.
 */
public class QcyzbCompade extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The constructor fills these two arrays as a pair: column "capitulo" of each row is bound
     * into the cell's text view, so every cell's text is one chapter value from the cursor.
     */
    String[] fromColumns;
    int[] toViews;
    private GridView gridView;
    /**
     * These fields are assigned only when the intent carries extras. chapterCount stays null until
     * onLoadFinished delivers a cursor.
     */
    private Integer bookId, dailyFlag, chapterCount;
    private TextView titleView, selectedText;
    private String bookName, lastChapter;
    private int modType, fontSize;
    private SimpleCursorAdapter adapter;
    private ChapterCursorAdapter.ViewHolder holder;
    private Dialog promptDialog;
    /**
     * Set by the title click, and never reset; it decides whether onStop and onDestroy call
     * BookActionHelper.release().
     */
    private boolean bookChooserOpened;

    public QcyzbCompade() {
        fromColumns = new String[]{"capitulo"};
        toViews = new int[]{R.id.eaflitaCaatita};
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // swapCursor returns the previous cursor instead of closing it, so it is closed here once
        // the adapter no longer points at it.
        if (adapter != null) {
            Cursor cur = adapter.swapCursor(null);
            if (cur != null) {
                cur.close();
            }
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
        // A closed cursor is ignored, leaving the adapter and chapterCount as they were. Otherwise
        // chapterCount becomes the number of rows, which a tap later sends on as "ChapQuant".
        if (c != null && !c.isClosed()) {
            adapter.swapCursor(c);
            chapterCount = c.getCount();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forta_estrela);

        utils.setupWindow(context, getWindow());

        // Resets the static counter on VistaAcenara to zero each time this screen is created.
        VistaAcenara.counter = 0;
        final ActionBar actionBar = getSupportActionBar();

        if (analytics != null) {
            // LoG
            analytics.logScreen(this, "Chapters");
        }
        // Get the message from the intent
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            // Bundle.getInt yields 0 when a key is absent, so a missing "Book" or "Daily" becomes
            // 0 rather than failing.
            bookId = extra.getInt("Book");
            bookName = extra.getString("BookName");
            // A nonzero value makes this screen finish itself when a chapter is tapped, so back
            // navigation skips it.
            dailyFlag = extra.getInt("Daily");
            // Loader
            LoaderManager.getInstance(this).initLoader(112, null, this).forceLoad();

            // Get last read chapter
            lastChapter = utils.getLastChapter(context, bookName);

            // Check app mode
            modType = prefs.getInt("modType", AppCompatDelegate.MODE_NIGHT_NO);
            // Get font size preference
            fontSize = prefs.getInt("fontSize", 0);

            int shortcutInstalled, numRun, rateMeCall;
            // Get shortcut status
            shortcutInstalled = prefs.getInt("ShorcutInstalled", 0);
            numRun = prefs.getInt("numRun", 0);
            rateMeCall = prefs.getInt("rateMeCall", 0);

            // Runs only from the second recorded run on. For example, numRun 4 with rateMeCall 0
            // shows the prompt dialog. Both numRun 3, and numRun 4 with rateMeCall 1, fall to the
            // shortcut check instead, which installs a shortcut only when the stored state differs
            // from the current one and installing is possible.
            if (numRun >= 2) {
                if (numRun % 2 == 0 && rateMeCall == 0) {
                    promptDialog = utils.showPromptDialog(context, "dial");
                } else if (shortcutInstalled != utils.getShortcutState(context)) {
                    if (utils.canInstallShortcut(context)) {
                        utils.installShortcut(context);
                    }
                }
            }

            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayShowTitleEnabled(false);

                // Inflate a custom action bar view showing the book name.
                final LayoutInflater inflater = LayoutInflater.from(this);
                // Inflated without a parent, because the action bar adopts the view through
                // setCustomView just below.
                final View customActionBarView = inflater.inflate(
                        R.layout.asael_jerobo, null);
                titleView = customActionBarView.findViewById(R.id.qmesmoVivos);
                actionBar.setCustomView(
                        customActionBarView);
                actionBar.setDisplayShowCustomEnabled(true);
                titleView.setText(bookName);
            }

            // GridView of chapters
            gridView = findViewById(R.id.fescutaOferec);
            gridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
            // Built with a null cursor; rows appear only after onLoadFinished swaps the loaded
            // cursor in. FLAG_REGISTER_CONTENT_OBSERVER lets the adapter react to content changes
            // on that cursor.
            adapter = new ChapterCursorAdapter(this, R.layout.esquer_suplic, null, fromColumns, toViews, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    // The field is overwritten on every getView, so it holds only the most
                    // recently bound cell's holder; onDestroy clears it.
                    holder = (ChapterCursorAdapter.ViewHolder) view.getTag();

                    if (holder != null) {
                        final TextView cellText = holder.textView;

                        // Cell views are recycled, so both branches must set background and color.
                        // Without the else branch, a reused cell could keep the last-chapter
                        // highlight. With lastChapter "5", only the cell whose text is "5" is
                        // checked and drawn with white text.
                        if (cellText.getText().toString()
                                .equals(lastChapter)) {
                            gridView.setItemChecked(position, true);
                            cellText.setBackground(ContextCompat.getDrawable(context, R.drawable.bendito_lagri));
                            cellText.setTextColor(getResources().getColor(android.R.color.white));
                        } else {
                            cellText.setBackground(ContextCompat.getDrawable(context, R.drawable.cidades_preceit));
                            cellText.setTextColor(getResources().getColor(R.color.nelevavObscure));
                        }
                    }
                    return view;

                }
            };
            gridView.setAdapter(adapter);

            gridView.setOnItemClickListener(new GridView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View v, int position,
                                        long id) {

                    selectedText = v.findViewById(R.id.eaflitaCaatita);
                    // The cell text is parsed back into a number, so it depends on the "capitulo"
                    // column holding plain digits.
                    Integer chapter = Integer.valueOf(selectedText.getText().toString());
                    v.setSelected(true);
                    selectedText.setBackgroundResource(R.drawable.regoz_temerei);
                    selectedText.setTextColor(getResources().getColor(android.R.color.white));

                    SharedPreferences.Editor editor = prefs.edit();
                    // Stored under "last" plus the book name, for example book "Rute" and chapter
                    // 3 give key "lastRute" with value "3". apply() writes asynchronously.
                    editor.putString("last" + bookName,
                            String.valueOf(chapter));
                    editor.apply();

                    Intent intent = new Intent(QcyzbCompade.this, BrancoEscolh.class);
                    intent.putExtra("Book", bookId);
                    intent.putExtra("Chap", chapter);
                    intent.putExtra("ChapQuant", chapterCount);
                    intent.putExtra("BookName", bookName);
                    // finish() is called before startActivity, but the activity is not yet
                    // destroyed, so the new screen still starts.
                    if (dailyFlag != 0) {
                        finish();
                    }

                    startActivity(intent);
                }
            });

        }

        // Title click; the title view is there only when the intent named a book and the bar exists
        if (titleView != null) titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookActionHelper.INSTANCE.openBook(context, bookId);
                bookChooserOpened = true;
            }
        });

        // Go to last selected chapter of book
        if (lastChapter != null) {
            // Posted so the selection runs after the grid is attached and laid out. lastChapter is
            // set only in the extras branch, which also creates gridView, so gridView is not null
            // here. The stored chapter number is used directly as the scroll position.
            gridView.post(new Runnable() {
                @Override
                public void run() {
                    gridView.setSelection(Integer.parseInt(lastChapter));
                }
            });
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Draws dividers between the menu groups from the inflated resource.
        MenuCompat.setGroupDividerEnabled(menu, true);
        getMenuInflater().inflate(R.menu.baana_exercit, menu);

        MenuItem night = menu.findItem(R.id.menu_night);
        MenuItem home = menu.findItem(R.id.menu_home);
        MenuItem menu_store = menu.findItem(R.id.menu_store);
        MenuItem menu_video = menu.findItem(R.id.menu_video);

        home.setVisible(true);
        if (!utils.isFeatureAvailable(context, "str")) {
            menu_store.setVisible(false);
        }
        if (!utils.isFeatureAvailable(context, "vid")) {
            menu_video.setVisible(false);
        }
        // modType here is the value read in onCreate or changed by the night item, so the item
        // title reflects the mode in use.
        if (modType == AppCompatDelegate.MODE_NIGHT_YES) {
            night.setTitle(getResources().getString(R.string.xenviouoFeito));
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // The cursor is detached but not closed here; onLoaderReset closes the cursor it
            // detaches.
            adapter.swapCursor(null);
        }
        if (gridView != null) {
            gridView.setAdapter(null);
        }
        if (holder != null) {
            holder = null;
        }
        if (bookChooserOpened) {
            BookActionHelper.INSTANCE.release();
        }
        // The dialog exists only if the run-count check in onCreate showed it; dismissing it keeps
        // the window from outliving the activity.
        if (promptDialog != null) {
            promptDialog.dismiss();
            promptDialog.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // Branches that act on their own return true at once. The rest only build an intent and
        // fall through to the single startActivity call at the end.
        int itemId = item.getItemId();
        if (itemId == R.id.menu_home) {
            if (analytics != null) {
                analytics.logEvent(context,"Chapter menu","Click","Home");
            }
            intent = new Intent(QcyzbCompade.this, ProloComer.class);
        } else if (itemId == R.id.menu_fav) {
            if (analytics != null) {
                analytics.logEvent(context,"Chapter menu","Click","Favorites");
            }
            intent = new Intent(QcyzbCompade.this, PrimiciBrado.class);
        } else if (itemId == R.id.menu_notes) {
            if (analytics != null) {
                analytics.logEvent(context,"Chapter menu","Click","Notes");
            }
            intent = new Intent(QcyzbCompade.this, RaizesEstend.class);
        } else if (itemId == R.id.menu_high) {
            if (analytics != null) {
                analytics.logEvent(context,"Chapter menu","Click","Marked");
            }
            intent = new Intent(QcyzbCompade.this, TropecRecobri.class);
        } else if (itemId == R.id.menu_daily) {
            if (analytics != null) {
                analytics.logEvent(context,"Chapter menu","Click","Daily");
            }
            intent = new Intent(QcyzbCompade.this, VerseActivity.class);
            // Daily verse data
            ArrayList<String> dailyVerseList = utils.getDailyVerse(context);
            if (dailyVerseList.size() > 0) {

                int chapQuant = Integer.parseInt(dailyVerseList.get(0));
                String v_text = dailyVerseList.get(1);
                int b_id = Integer.parseInt(dailyVerseList.get(2));
                String b_name = dailyVerseList.get(3);
                int v_number = Integer.parseInt(dailyVerseList.get(4));
                int c_number = Integer.parseInt(dailyVerseList.get(5));
                int imgBg = Integer.parseInt(dailyVerseList.get(7));

                intent.putExtra("ChapQuant", chapQuant);
                intent.putExtra("v_text", v_text);
                intent.putExtra("b_name", b_name);
                intent.putExtra("v_number", v_number);
                intent.putExtra("c_number", c_number);
                intent.putExtra("b_id", b_id);
                intent.putExtra("imgBg", imgBg);
                intent.putExtra("from", "daily");
            }

        } else if (itemId == R.id.menu_random) {
            if (analytics != null) {
                analytics.logEvent(context,"Chapter menu","Click","Random");
            }
            // get random verse activity
            intent = new Intent(QcyzbCompade.this, VerseActivity.class);
        } else if (itemId == R.id.menu_night) {
            if (analytics != null) {
                analytics.logEvent(context,"Chapter menu","Click","Night");
            }
            // Any stored mode other than MODE_NIGHT_NO switches to NO; only NO switches to YES.
            // The choice is saved under "modType" before recreate() rebuilds the screen, so
            // onCreate reads the new value.
            if (modType != AppCompatDelegate.MODE_NIGHT_NO) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                modType = AppCompatDelegate.MODE_NIGHT_NO;
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                modType = AppCompatDelegate.MODE_NIGHT_YES;
            }
            prefs.edit().putInt("modType", modType).apply();

            recreate();

            return true;
        } else if (itemId == R.id.menu_rateus) {
            if (analytics != null) {
                analytics.logEvent(context,"Chapter menu","Click","Rate Us");
            }
            utils.openRateApp(context);
            return true;
        } else if (itemId == R.id.menu_more) {
            if (analytics != null) {
                analytics.logEvent(context,"Chapter menu","Click","More apps");
            }
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getResources().getString(R.string.ftecidCourac)));
        } else if (itemId == R.id.menu_feedback) {
            if (analytics != null) {
                analytics.logEvent(context,"Chapter menu","Click","Feedback");
            }
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL,new String[] {getResources().getString(R.string.vmandarExili)});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.caversaoHabitam)+": " + getPackageName());
            emailIntent.setType("message/rfc822");

            intent = Intent.createChooser(emailIntent, getResources().getString(R.string.vsabeiObtives));
        } else if (itemId == R.id.menu_settings) {
            if (analytics != null) {
                analytics.logEvent(context,"Chapter menu","Click","Settings");
            }
            intent = new Intent(QcyzbCompade.this, GritanEscarni.class);
        } else if (itemId == R.id.menu_ads) {
            if (analytics != null) {
                analytics.logEvent(context,"Chapter menu","Click","Remove ads");
            }
            // Both string resources must be non-empty for OuvinMiqueia to open; otherwise the
            // click is consumed and nothing starts.
            if(!context.getResources().getString(R.string.xprisaoSagrad).equals("")) {
                if(!context.getResources().getString(R.string.cgenealoJosafa).equals("")) {
                    intent = new Intent(QcyzbCompade.this, OuvinMiqueia.class);
                } else {
                    return true;
                }
            } else {
                return true;
            }
        } else if (itemId == R.id.menu_share) {
            if (analytics != null) {
                analytics.logEvent(context,"Chapter menu","Click","Share app");
            }
            intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.iafeicaJebuse));
            String sAux;
            sAux = getResources().getString(R.string.vavpmuEsses);
            // Appends a Play Store link built from this app's package name after the share
            // message.
            sAux = sAux + "\n https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
            intent.putExtra(Intent.EXTRA_TEXT, sAux);
            intent.setType("text/plain");
            intent = Intent.createChooser(intent, getResources().getString(R.string.qsinistrMatrimo));
        } else if (itemId == R.id.menu_store) {
            if (analytics != null) {
                analytics.logEvent(context,"Chapter menu","Click","Store");
            }
            utils.openFeature(context, "str");
            return true;
        } else if (itemId == R.id.menu_video) {
            if (analytics != null) {
                analytics.logEvent(context,"Chapter menu","Click","Video");
            }
            utils.openFeature(context, "vid");
            return true;
        } else if (itemId == android.R.id.home) {
            onBackPressed();
            return super.onOptionsItemSelected(item);
        } else
            return super.onOptionsItemSelected(item);

        startActivity(intent);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {

        super.onRestart();

        // Any return to a stopped instance finishes it and starts a fresh copy with the same
        // intent. The grid, last chapter and preferences are then all read again in onCreate.
        finish();

        startActivity(getIntent());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored size becomes a decimal suffix: 0 gives "1.0f", parsed as 1.0, and 2 gives
        // "1.2f", parsed as 1.2. Float.parseFloat accepts the trailing f.
        String sizeFloat = "1." + fontSize + "f";
        utils.applyFontScale(this, getResources().getConfiguration(), Float.parseFloat(sizeFloat));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The flag is not cleared, so after a title tap both this method and onDestroy call
        // release().
        if (bookChooserOpened) {
            BookActionHelper.INSTANCE.release();
        }
    }

    /**
     * The loader is created only from the extras branch of onCreate, so bookId has been read from
     * the intent by the time it is turned into the sort order string.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // The book id is passed in the sortOrder slot of the CursorLoader rather than as a
        // selection, so the provider behind chapterUri has to read it from there.
        // Called when a new Loader needs to be created. There is only
        // one Loader with no arguments.
        return new CursorLoader(this, SodomaMeditac.getInstance().chapterUri, null, null, null,
                String.valueOf(bookId));

    }

}
