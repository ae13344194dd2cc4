/*
 * Shows a list of verses read through a CursorLoader (id 112) from SodomaMeditac's favoritesUri.
 * Each row gets a mark colour, a commentary and a note, and each row offers share, copy,
 * favourite, note and colour-mark actions. The loader fills the VerseCursorAdapter, whose getView
 * override restyles each row from the row's text and the cursor's "mark" and "libro" columns. The
 * row's context menu and the bottom-sheet handler jouvimosJezrae act through `favorites` and
 * `appUtils`, then restart loader 112 so the list shows the new state. showColorSheet stores the
 * chosen verse's details in SharedPreferences, and jouvimosJezrae reads them back by the same keys
 * once a colour or action view is tapped.
 */
package biblia.sagrada.catolica.offline.emendarrasgou;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.MenuCompat;

import adapters.VerseCursorAdapter;
import biblia.sagrada.catolica.offline.BaseActivity;
import biblia.sagrada.catolica.offline.ProloComer;
import biblia.sagrada.catolica.offline.R;
import biblia.sagrada.catolica.offline.VistaAcenara;
import biblia.sagrada.catolica.offline.core.GritanEscarni;
import biblia.sagrada.catolica.offline.core.SodomaMeditac;

import com.facebook.share.model.ShareLinkContent;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.facebook.share.widget.ShareDialog;

public class PrimiciBrado extends BaseActivity implements androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor>{


    /**
     * Set to this activity in onCreate. Every LoaderManager call uses it, and showColorSheet
     * checks it before showing the sheet, so the sheet is never shown while the activity is
     * finishing.
     */
    private androidx.appcompat.app.AppCompatActivity loaderOwner;
    private ListView listView;
    private ViewGroup rootView;
    private VerseCursorAdapter adapter;
    private TextView titleView;
    /**
     * requestedVerse comes from the "Ver" extra and stays 0 when no extras are given. fontSize is
     * read from preferences and later turned into a font scale in onResume. defaultBackgroundColor
     * is the background of unmarked rows, and the context menu compares a row's colour with it to
     * decide the mark item's title.
     */
    private int requestedVerse, fontSize, defaultBackgroundColor;
    private RelativeLayout loadingContainer;
    /**
     * Set once the note editor is opened from a row or from the sheet, so onDestroy knows whether
     * to dismiss NoteHelper.
     */
    private boolean noteChanged;
    /**
     * Created in showColorSheet. It is dismissed, cancelled and nulled in jouvimosJezrae, onPause
     * and onDestroy, so the null check is how those methods tell whether a sheet is open.
     */
    private BottomSheetDialog bottomSheet;
    /**
     * Holds the adapter cursor as last seen by getView or onContextItemSelected, and onDestroy
     * closes it if set.
     */
    private Cursor cursor;
    private VerseCursorAdapter.ViewHolder holder;
    // The highlights list (TropecRecobri) sets its own title, empty message, screen name and menu item.
    protected int titleId = R.string.ilibertaFersn, emptyId = R.string.pdemoliuEscanda, ownMenuItem = R.id.menu_fav;
    /**
     * Sent to analytics.logScreen in onCreate.
     */
    protected String screenName = "Favorites";

    /**
     * Pairs with toViews by index: "texto" binds to yconvocoInteir, "numero" to vnegadoAjuda and
     * "capitulo" to regdvqOuvire. Both arrays must keep the same length and order.
     */
    String[] fromColumns = new String[]{"texto", "numero", "capitulo"};
    int[] toViews = new int[]{R.id.yconvocoInteir, R.id.vnegadoAjuda, R.id.regdvqOuvire};

    @Override
    public void onLoaderReset (androidx.loader.content.Loader<Cursor> l) {
        if (adapter != null) {
            Cursor c = adapter.swapCursor(null);
            if (c != null) {
                c.close();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles a tap on a bottom-sheet view, choosing the action by the view's id. The sheet is
     * dismissed first. The verse details that showColorSheet stored are then read back, because
     * the view itself carries none. Whatever the id, the view is marked selected and loader 112 is
     * restarted at the end, so the list redraws with any new colour or favourite state.
     */
    public void jouvimosJezrae(View view) {
        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet=null;
        }

        int nwColor;
        // verseId is the verse id saved by showColorSheet under "ver_id_color". It is passed to
        // setMarkColor and toggleFavorite, and parsed as an int for the note editor.
        // The defaults only apply if the sheet was never opened.
        String nwColorName, verseId = preferences.getString("ver_id_color", "1"),
                bVerseNumber = preferences.getString("vnegadoAjudaber", "1"),
                bVerseText = preferences.getString("ver_text", ""),
                b = preferences.getString("ver_nombre_libro", "");
        // colort is the list position stored by showColorSheet. It comes from the context menu, so
        // it counts the header row at index 0. priorcolor is the row's background before the
        // change and falls back to the unmarked colour.
        int colort = preferences.getInt("ver_position_color", 0),
                priorcolor = preferences.getInt("ver_prior_color", defaultBackgroundColor),
                bChapter = preferences.getInt("ver_capitulo", 0),
                bId = preferences.getInt("ver_id_libro", 0);
        // The row view currently shown at the stored position, which the colour animations run on.
        View myView = appUtils.getViewAt(colort, listView);
        // Built for every tap but used only by the plain share branch. It uses the "Other" format,
        // unlike the "FB" and "WA" texts built in the context menu.
        String shareVerseString = appUtils.buildShareText(activity,
                "Other",
                b,
                String.valueOf(bChapter),
                bVerseNumber,
                bVerseText);
        if (view.getId() == R.id.gray) {
            String bookMark = "SoftGray";
            nwColorName = bookMark;
            nwColor = appUtils.getColorCode(bookMark);
            // When setMarkColor returns true, the row fades from its previous colour to the new
            // one and a message is shown. When it returns false, the animation runs from the new
            // colour back to the prior one and no message appears. All ten colour branches follow
            // this pattern and differ only in the colour name.
            if (favorites.setMarkColor(verseId, nwColor)) {
                appUtils.animateBackground(activity,
                        myView, priorcolor, appUtils.resolveColor(activity, nwColorName), 300, 0);
                appUtils.showMessage(activity, rootView,
                        String.valueOf(getResources().getText(R.string.xhumilElevand)), "SHORT", 3);

            } else {
                appUtils.animateBackground(activity,
                        myView, appUtils.resolveColor(activity, nwColorName), priorcolor, 300, 0);
            }
        } else if (view.getId() == R.id.blue) {
            String bookmark5 = "SoftBlue";
            nwColor = appUtils.getColorCode(bookmark5);
            nwColorName = bookmark5;
            if (favorites.setMarkColor(verseId, nwColor)) {
                appUtils.animateBackground(activity,
                        myView, priorcolor,  appUtils.resolveColor(activity, bookmark5), 300,0);
                appUtils.showMessage(activity, rootView,
                        String.valueOf(getResources().getText(R.string.xhumilElevand)), "SHORT", 3);

            } else {
                appUtils.animateBackground(activity,
                        myView,  appUtils.resolveColor(activity, bookmark5), priorcolor, 300,0);
            }
        } else if (view.getId() == R.id.pink) {
            String bookMark1 = "SoftPink";
            nwColorName = bookMark1;
            nwColor = appUtils.getColorCode(bookMark1);
            if (favorites.setMarkColor(verseId, nwColor)) {
                appUtils.animateBackground(activity,
                        myView, priorcolor,  appUtils.resolveColor(activity, nwColorName), 300,0);
                appUtils.showMessage(activity, rootView,
                        String.valueOf(getResources().getText(R.string.xhumilElevand)), "SHORT", 3);

            } else {
                appUtils.animateBackground(activity,
                        myView,  appUtils.resolveColor(activity, nwColorName), priorcolor, 300,0);
            }
        } else if (view.getId() == R.id.skyblue) {
            String bookMark2 = "SoftSkyblue";
            nwColorName = bookMark2;
            nwColor = appUtils.getColorCode(bookMark2);
            if (favorites.setMarkColor(verseId, nwColor)) {
                appUtils.animateBackground(activity,
                        myView, priorcolor,  appUtils.resolveColor(activity, nwColorName), 300,0);
                appUtils.showMessage(activity, rootView,
                        String.valueOf(getResources().getText(R.string.xhumilElevand)), "SHORT", 3);

            } else {
                appUtils.animateBackground(activity,
                        myView,  appUtils.resolveColor(activity, nwColorName), priorcolor, 300,0);
            }
        } else if (view.getId() == R.id.marineblue) {
            String bookMark3 = "SoftMarineblue";
            nwColorName = bookMark3;
            nwColor = appUtils.getColorCode(bookMark3);
            if (favorites.setMarkColor(verseId, nwColor)) {
                appUtils.animateBackground(activity,
                        myView, priorcolor,  appUtils.resolveColor(activity, nwColorName), 300,0);
                appUtils.showMessage(activity, rootView,
                        String.valueOf(getResources().getText(R.string.xhumilElevand)), "SHORT", 3);

            } else {
                appUtils.animateBackground(activity,
                        myView,  appUtils.resolveColor(activity, nwColorName), priorcolor, 300,0);
            }
        } else if (view.getId() == R.id.yellow) {
            String bookMark4 = "SoftYellow";
            nwColorName = bookMark4;
            nwColor = appUtils.getColorCode(bookMark4);
            if (favorites.setMarkColor(verseId, nwColor)) {
                appUtils.animateBackground(activity,
                        myView, priorcolor,  appUtils.resolveColor(activity, nwColorName), 300,0);
                appUtils.showMessage(activity, rootView,
                        String.valueOf(getResources().getText(R.string.xhumilElevand)), "SHORT", 3);

            } else {
                appUtils.animateBackground(activity,
                        myView,  appUtils.resolveColor(activity, nwColorName), priorcolor, 300,0);
            }
        } else if (view.getId() == R.id.orange) {
            String bookMark5 = "SoftOrange";
            nwColorName = bookMark5;
            nwColor = appUtils.getColorCode(bookMark5);
            if (favorites.setMarkColor(verseId, nwColor)) {
                appUtils.animateBackground(activity,
                        myView, priorcolor,  appUtils.resolveColor(activity, nwColorName), 300,0);
                appUtils.showMessage(activity, rootView,
                        String.valueOf(getResources().getText(R.string.xhumilElevand)), "SHORT", 3);

            } else {
                appUtils.animateBackground(activity,
                        myView,  appUtils.resolveColor(activity, nwColorName), priorcolor, 300,0);
            }
        } else if (view.getId() == R.id.violet) {
            String bookMark6 = "SoftViolet";
            nwColorName = bookMark6;
            nwColor = appUtils.getColorCode(bookMark6);
            if (favorites.setMarkColor(verseId, nwColor)) {
                appUtils.animateBackground(activity,
                        myView, priorcolor,  appUtils.resolveColor(activity, nwColorName), 300,0);
                appUtils.showMessage(activity, rootView,
                        String.valueOf(getResources().getText(R.string.xhumilElevand)), "SHORT", 3);

            } else {
                appUtils.animateBackground(activity,
                        myView,  appUtils.resolveColor(activity, nwColorName), priorcolor, 300,0);
            }
        } else if (view.getId() == R.id.green) {
            String bookMark7 = "SoftGreen";
            nwColorName = bookMark7;
            nwColor = appUtils.getColorCode(bookMark7);
            if (favorites.setMarkColor(verseId, nwColor)) {
                appUtils.animateBackground(activity,
                        myView, priorcolor,  appUtils.resolveColor(activity, nwColorName), 300,0);
                appUtils.showMessage(activity, rootView,
                        String.valueOf(getResources().getText(R.string.xhumilElevand)), "SHORT", 3);

            } else {
                appUtils.animateBackground(activity,
                        myView,  appUtils.resolveColor(activity, nwColorName), priorcolor, 300,0);
            }
        } else if (view.getId() == R.id.brown) {
            String bookMark8 = "SoftBrown";
            nwColorName = bookMark8;
            nwColor = appUtils.getColorCode(bookMark8);
            if (favorites.setMarkColor(verseId, nwColor)) {
                appUtils.animateBackground(activity,
                        myView, priorcolor,  appUtils.resolveColor(activity, nwColorName), 300,0);
                appUtils.showMessage(activity, rootView,
                        String.valueOf(getResources().getText(R.string.xhumilElevand)), "SHORT", 3);

            } else {
                appUtils.animateBackground(activity,
                        myView,  appUtils.resolveColor(activity, nwColorName), priorcolor, 300,0);
            }
        } else if (view.getId() == R.id.cconcorEstaca) {
            // The message depends on the result of toggleFavorite: bantigamDesse when it returns
            // false, mreuniaPerpet when it returns true.
            if (analytics != null) {
                analytics.logEvent(activity, "Chapter",
                        "Bottom menu",
                        "Favorites");
            }
            if (!favorites.toggleFavorite(verseId)) {
                appUtils.showMessage(activity, rootView,
                        String.valueOf(getResources().getText(R.string.bantigamDesse)), "SHORT", 1);
            } else {
                appUtils.showMessage(activity, rootView,
                        String.valueOf(getResources().getText(R.string.mreuniaPerpet)), "SHORT", 1);
            }
        } else if (view.getId()==R.id.iensinouMaldade) {
            if (analytics != null) {
                analytics.logEvent(activity, "Chapter",
                        "Bottom menu",
                        "Notes");
            }
            // Integer.parseInt throws if the stored id is not a number. The "1" default keeps it
            // parseable when nothing was stored.
            notes.NoteHelper f = notes.NoteHelper.INSTANCE;
            f.openNote(activity, Integer.parseInt(verseId), 1);
            noteChanged=true;
        } else if (view.getId()==R.id.epartilCampanh) {
            if (analytics != null) {
                analytics.logEvent(activity, "Chapter",
                        "Menu", "Copy");
            }
            // Copies only the raw verse text. The context menu's copy item copies the formatted
            // share string instead.
            ClipboardManager clipboard = (ClipboardManager)
                    getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clip = ClipData.newPlainText(getResources()
                                .getText(R.string.app_name),
                        bVerseText);
                clipboard.setPrimaryClip(clip);
                appUtils.showMessage(activity, rootView,
                        String.valueOf(getResources()
                                .getText(R.string.dimediaMerari)), "SHORT", 0);
            }
        } else if (view.getId()==R.id.xestariaDerrota) {
            if (analytics != null) {
                analytics.logEvent(activity, "Chapter",
                        "Menu", "Share");
            }
            // Sends the reference-formatted verse text as plain text through a system chooser,
            // with zsentencRepeti as the subject.
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
                    getResources().getString(R.string.zsentencRepeti));
            sharingIntent.putExtra(Intent.EXTRA_TEXT,
                    shareVerseString);
            sharingIntent.setType("text/plain");
            startActivity(Intent
                    .createChooser(sharingIntent, getResources()
                            .getString(R.string.wviolentMesmas)));


        } else if (view.getId()==R.id.mrecusaFrontei) {
            if (analytics != null) {
                analytics.logEvent(activity, "Chapter",
                        "Menu", "Share as img");
            }
            // Launches VerseActivity with the stored verse details and a random background. The
            // action is set to the current time in milliseconds, so each launch carries a
            // different action string.
            Intent intent = new Intent(activity, VerseActivity.class);
            intent.putExtra("ChapQuant", favorites.getChapterCount(bId));
            intent.putExtra("v_text", bVerseText);
            intent.putExtra("b_name", b);
            // bVerseNumber is kept as a string, so it is parsed here, and a non-numeric value
            // would throw.
            intent.putExtra("v_number", Integer.parseInt(bVerseNumber));
            intent.putExtra("c_number", bChapter);
            intent.putExtra("b_id", bId);
            intent.putExtra("imgBg", appUtils.getRandomBackground(activity));
            intent.putExtra("ref", "Verses");
            intent.putExtra("from", "verse");
            intent.setAction(Long.toString(System.currentTimeMillis()));
            startActivity(intent);
        }

        view.setSelected(true);
        // Runs after every branch, including ids that match nothing above, so any tap on the sheet
        // reloads the list.
        androidx.loader.app.LoaderManager.getInstance(loaderOwner).restartLoader(112, null, this);
    }

    /**
     * Saves the verse details under the keys that jouvimosJezrae reads, then inflates and shows
     * the colour sheet on the UI thread. The sheet layout depends on the SDK level: foram_quatroc
     * on LOLLIPOP and later, julgad_eleaz on older versions. The keys written here and those read
     * in jouvimosJezrae must stay identical, or the handler falls back to its defaults.
     */
    public void showColorSheet(final String idVers, final int position,
                                      final int priorcolor,
                                      final String bVerseNumber,
                                      final String bVerseText,
                                      final String b,
                                      final int bChapter,
                                      final int bId) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // apply() writes to memory at once and to disk later, so the values are readable
                // by the time a sheet button is tapped.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("ver_id_color", idVers);
                editor.putInt("ver_position_color", position);
                editor.putInt("ver_prior_color", priorcolor);
                editor.putInt("ver_capitulo", bChapter);
                editor.putInt("ver_id_libro", bId);
                editor.putString("vnegadoAjudaber", bVerseNumber);
                editor.putString("ver_text", bVerseText);
                editor.putString("ver_nombre_libro", b);
                editor.apply();
                LayoutInflater inflatorBs;
                View sheetLayout;
                // specify the layout file to be inflated
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    inflatorBs = getLayoutInflater();
                    sheetLayout = inflatorBs.inflate(R.layout.foram_quatroc, null);
                } else {
                    inflatorBs = getLayoutInflater();
                    sheetLayout = inflatorBs.inflate(R.layout.julgad_eleaz, null);
                }
                bottomSheet = new BottomSheetDialog(PrimiciBrado.this);
                bottomSheet.setContentView(sheetLayout);
                // The sheet is built in any case but shown only while the activity is alive and
                // not finishing.
                if ((loaderOwner!=null)&&(!loaderOwner.isFinishing())) {
                    bottomSheet.show();
                }
            }
        });

    }

    @Override
    public void onLoadFinished (androidx.loader.content.Loader<Cursor> c, Cursor csr) {
        loadingContainer.setVisibility(View.INVISIBLE);
        if (csr != null) {
            if (!csr.isClosed()) {
                adapter.swapCursor(csr);
                if (csr.getCount()==0) {
                    appUtils.showMessage(activity, rootView,
                            String.valueOf(getResources()
                                    .getText(emptyId)), "LONG", 0);

                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        final AdapterView.AdapterContextMenuInfo info
                = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final int position = info.position;
        cursor = adapter.getCursor();
        cursor.moveToPosition(position - 1);
        String chapter, bVerText, idVers, selVerNum, b, nText, hText;
        // Acts only when the cursor has rows; otherwise the superclass handles the item.
        if ((cursor.getCount()!=0)&&(cursor!=null)) {
            final LinearLayout linearLayout = (LinearLayout) info.targetView;
            VerseCursorAdapter.ViewHolder holder =
                    (VerseCursorAdapter.ViewHolder) linearLayout.getTag();
            final TextView selVerseNumber = holder.verseNumber;
            final TextView tvSelectedVerse = holder.verseText;
            final TextView tvNText = holder.noteText;
            final TextView tvHText = holder.highlightText;
            final TextView tvChapterNumber = holder.chapterNumber;
            final TextView bookName = holder.bookName;
            // info.id is the row id that the adapter reports for the tapped row, used as the verse
            // id in every favourites and notes call.
            idVers = String.valueOf(info.id);
            selVerNum = String.valueOf(selVerseNumber.getText());
            // getView displays the chapter as "N:", so the colon is stripped to get the number
            // back. For example, "3:" becomes "3", which the image share and colour sheet later
            // parse.
            chapter = String.valueOf(tvChapterNumber.getText()).replace(":","");
            bVerText = String.valueOf(tvSelectedVerse.getText());
            b = String.valueOf(bookName.getText());
            nText = String.valueOf(tvNText.getText());
            hText = String.valueOf(tvHText.getText());
            // Three share texts are built from the same fields, one per target format: "FB" for
            // Facebook, "Other" for the chooser and copy, and "WA" for WhatsApp.
            String fbShare = appUtils.buildShareText(activity, "FB",
                    b, chapter, selVerNum, bVerText);
            String shareVerseString = appUtils.buildShareText(activity, "Other",
                    b, chapter, selVerNum, bVerText);
            String whatsApp = appUtils.buildShareText(activity, "WA",
                    b, chapter, selVerNum, bVerText);

            int bId;
            if (item.getItemId() == R.id.fav) {
                if (!favorites.toggleFavorite(idVers)) {
                    appUtils.showMessage(activity, rootView, String.valueOf(getResources().getText(R.string.bantigamDesse)), "SHORT", 1);
                } else {
                    appUtils.showMessage(activity, rootView, String.valueOf(getResources().getText(R.string.mreuniaPerpet)), "SHORT", 1);
                }
                // Restarted so the row's favourite state and the list contents are read again from
                // the provider.
                androidx.loader.app.LoaderManager.getInstance(loaderOwner).restartLoader(112, null, this);

                return true;
            } else if (item.getItemId() == R.id.share) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.zsentencRepeti));
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareVerseString);
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.wviolentMesmas)));

                return true;
            } else if (item.getItemId() == R.id.share_as_img) {
                if (analytics != null) {
                    analytics.logEvent(activity, "Chapter", "Menu", "Share with img");
                }
                // The book id is stored as text in the "libro" column and parsed to an int.
                bId = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("libro")));
                Intent intent = new Intent(activity, VerseActivity.class);
                intent.putExtra("ChapQuant", favorites.getChapterCount(bId));
                intent.putExtra("v_text", bVerText);
                intent.putExtra("b_name", b);
                intent.putExtra("v_number", Integer.parseInt(selVerNum));
                intent.putExtra("c_number", Integer.parseInt(chapter));
                intent.putExtra("b_id", bId);
                intent.putExtra("imgBg", appUtils.getRandomBackground(activity));
                intent.putExtra("ref", "Verses");
                intent.putExtra("from","verse");
                intent.setAction(Long.toString(System.currentTimeMillis()));
                startActivity(intent);

                return true;
            } else if (item.getItemId() == R.id.whats) {
                // Nothing happens unless WhatsApp is installed. The intent is tied to the
                // com.whatsapp package, so a missing target raises ActivityNotFoundException,
                // which is ignored. The item still counts as handled.
                if (appUtils.isWhatsAppInstalled(activity)) {

                    try {
                        if (analytics != null) {
                            analytics.logEvent(activity, "Chapter", "Menu", "Whatsapp");
                        }
                        Intent whatsIntent = new Intent();
                        whatsIntent.setAction(Intent.ACTION_SEND);
                        whatsIntent.setPackage("com.whatsapp");
                        whatsIntent.putExtra(Intent.EXTRA_TEXT, whatsApp);
                        whatsIntent.setType("text/plain");
                        startActivity(whatsIntent);
                    } catch (ActivityNotFoundException ignored) {
                    }
                }

                return true;
            } else if (item.getItemId() == R.id.face) {
                if (analytics != null) {
                    analytics.logEvent(activity, "Chapter",
                            "Menu", "Facebook");
                }
                // The quote carries the verse. The link points to the app's store page and repeats
                // the package name in a URL-encoded referrer.
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setQuote(fbShare)
                        .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName()))
                        .build();

                ShareDialog fbShareDialog = new ShareDialog(this);
                fbShareDialog.show(content);

                return true;

            } else if (item.getItemId() == R.id.note) {
                notes.NoteHelper f = notes.NoteHelper.INSTANCE;
                // Opens the note editor for this verse id, and noteChanged is set so onDestroy
                // dismisses it.
                f.openNote(activity, Integer.parseInt(idVers),
                        1);
                noteChanged = true;

                return true;
            } else if (item.getItemId() == R.id.copy) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name),
                            shareVerseString);
                    clipboard.setPrimaryClip(clip);
                    appUtils.showMessage(activity, rootView,
                            String.valueOf(getResources().getText(R.string.dimediaMerari)),
                            "SHORT", 0);
                }

                return true;
            } else if (item.getItemId() == R.id.copycom) {
                // An empty commentary text means there is nothing to copy, so the clipboard is
                // left unchanged.
                if (!nText.equals("")) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name),
                                nText);
                        clipboard.setPrimaryClip(clip);
                        appUtils.showMessage(activity, rootView,
                                String.valueOf(getResources().getText(R.string.dimediaMerari)),
                                "SHORT", 0);
                    }
                }


                return true;
            } else if (item.getItemId() == 7777) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name),
                            hText);
                    clipboard.setPrimaryClip(clip);
                    appUtils.showMessage(activity, rootView,
                            String.valueOf(getResources().getText(R.string.dimediaMerari)),
                            "SHORT", 0);
                }

                return true;
            } else if (item.getItemId() == R.id.mark) {

                // getView always sets a plain background colour, so the cast to ColorDrawable
                // holds for list rows.
                ColorDrawable viewColor = (ColorDrawable) linearLayout.getBackground();
                int colorId = viewColor.getColor();
                String m = cursor.getString(cursor.getColumnIndexOrThrow("mark"));
                bId = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("libro")));

                // A mark value of "0" means the verse is unmarked, so the colour sheet opens with
                // the current background as the prior colour. Any other value clears the mark to 0
                // and fades the row back to the default colour.
                if (m.equals("0")) {
                    showColorSheet(idVers, position, colorId, selVerNum,
                            bVerText, b, Integer.parseInt(chapter), bId);

                } else {
                    favorites.setMarkColor(idVers, 0);
                    appUtils.animateBackground(activity,
                            linearLayout, colorId, defaultBackgroundColor,300,0);
                    appUtils.showMessage(activity, rootView, String.valueOf(getResources().getText(R.string.veliseMenor)),
                            "SHORT", 3);
                }
                // Restarted for both cases. When the sheet was just opened, the list reloads
                // before any colour is picked.
                androidx.loader.app.LoaderManager.getInstance(loaderOwner).restartLoader(112, null, this);
                return true;
            } else {
                return super.onContextItemSelected(item);
            }
        }
        return super.onContextItemSelected(item);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.espiga_propri);
        VistaAcenara.counter = 0;
        loaderOwner = this;
        appUtils.setupWindow
                (activity, getWindow());
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            View mCustomView = LayoutInflater.from(this).inflate(R.layout.asael_jerobo, null);
            titleView = mCustomView.findViewById(R.id.qmesmoVivos);
            actionBar.setCustomView(mCustomView);
            actionBar.setDisplayShowCustomEnabled(true);
        }
        if (analytics != null) {
            analytics.logScreen(this,
                    screenName);
        }
        titleView.setText(getResources().getString(titleId));
        // The stored size step defaults to 0, which onResume turns into a font scale of 1.0.
        fontSize = preferences.getInt("fontSize", 0);
        VistaAcenara.textStyle = preferences.getString("iaclamTendo", "DEFAULT");
        androidx.loader.app.LoaderManager.getInstance(this).initLoader(112, null, this).forceLoad();

        defaultBackgroundColor = getResources().getColor(R.color.akwgxzCavado);
        rootView = findViewById(android.R.id.content);
        Bundle data = getIntent().getExtras();
        if (data != null) {
            requestedVerse = data.getInt("Ver");
        }
        listView = findViewById(R.id.oprocurEspirit);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // The overlay sits over the whole content root with the unmarked background colour and a
        // centred 100×100 px spinner. It stays until onLoadFinished makes it invisible.
        loadingContainer = new RelativeLayout(this);
        loadingContainer.setBackgroundColor(getResources().getColor(R.color.akwgxzCavado));
        ProgressBar progressBar = new ProgressBar(this, null,
                android.R.attr.progressBarStyleLarge);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar.setIndeterminate(true);

        listView.setEmptyView(progressBar);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingContainer.addView(progressBar, params);
        rootView.addView(loadingContainer);

        // The header repeats the screen title in 34 sp text. It is added as a non-selectable
        // header, which moves every verse one position down in the list and is why context-menu
        // positions are reduced by one.
        TextView chapHeader=new TextView(this);
        chapHeader.setText(getResources().getString(titleId));
        chapHeader.setTextSize(34);
        chapHeader.setTextColor(getResources().
                getColor(R.color.ighjorValente));
        chapHeader.setPadding(appUtils.dpToPx(activity, 15f),
                appUtils.dpToPx(activity, 15f),
                0,
                appUtils.dpToPx(activity, 15f));

        chapHeader.setGravity(Gravity.START);
        android.widget.AbsListView.LayoutParams params3;
        params3 = (android.widget.AbsListView.LayoutParams) chapHeader.getLayoutParams();
        if (params3 != null) {
            params3.width = android.widget.AbsListView.LayoutParams.MATCH_PARENT;
            params3.height = android.widget.AbsListView.LayoutParams.WRAP_CONTENT;
        } else {
            params3 = new android.widget.AbsListView.LayoutParams(android.widget.
                    AbsListView.LayoutParams.MATCH_PARENT,
                    android.widget.AbsListView.LayoutParams.WRAP_CONTENT);
        }
        chapHeader.setLayoutParams(params3);
        listView.addHeaderView(chapHeader, null, false);

        // The adapter starts with no cursor and gets its rows when onLoadFinished swaps in the
        // loader's cursor.
        listView.setAdapter(adapter = new VerseCursorAdapter(this,
                R.layout.trombe_monte,
                null,
                fromColumns,
                toViews, 0, 0) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Keep the adapter's current cursor
                cursor = getCursor();

                // Call the superclass to get the view
                View newView = super.getView(position, convertView, parent);
                // Set up holder
                holder = (VerseCursorAdapter.ViewHolder) newView.getTag();
                final TextView idBookName = holder.bookName;
                final TextView selVerse = holder.verseText;
                final TextView selVerseNumber = holder.verseNumber;
                final TextView selVerseChapter = holder.chapterNumber;
                final TextView qNote = holder.noteText;
                final TextView hNote= holder.highlightText;
                final ImageView menu = holder.menuButton;
                final ImageView share = holder.facebookButton;
                // The chapter and verse strings are read before the chapter text is rewritten with
                // a colon, so parseInt sees plain digits. Reading them after that rewrite would
                // give text like "3:", which does not parse.
                String selChapterNumber = selVerseChapter.getText().toString();
                String selVerNumber = selVerseNumber.getText().toString();

                final String verseText = appUtils.formatVerse(selVerse.getText().toString(), VistaAcenara.textStyle);
                // Reads the row's mark and book id from the adapter cursor, at the row it is on
                // after super.getView.
                final String fCol = cursor.getString(cursor.getColumnIndexOrThrow("mark"));
                final int chapNumber = Integer.parseInt(selChapterNumber);
                final int vernum = Integer.parseInt(selVerNumber);
                final int faId = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow(
                        "libro")));
                // Two ids are kept for the same book. getBookIndex's result keys the commentary
                // and note lookups, while the "libro" id names the book and counts its chapters.
                final int dbId = favorites.getBookIndex(faId);
                final String bookNa = favorites.getBookName(faId);
                final int bId = faId;
                selVerse.setText(Html.fromHtml(verseText));
                idBookName.setText(bookNa);
                selVerseChapter.setText(String.format("%s:", selChapterNumber));

                final int fColInt = Integer.parseInt(fCol);
                // Marked rows take the colour named for the mark code. In night mode their icons
                // and labels also get darker tints. Unmarked rows take the default background and
                // the day tints.
                if (!fCol.equals("0")) {
                    newView.setBackgroundColor(appUtils.resolveColor(activity,
                            appUtils.getColorName(fColInt)));

                    if (preferences.getInt("modType", AppCompatDelegate.MODE_NIGHT_NO) == AppCompatDelegate.MODE_NIGHT_YES) {
                        share.setColorFilter(activity.getResources().getColor(R.color.nelevavObscure));
                        menu.setColorFilter(activity.getResources().getColor(R.color.jrumorDemon));
                        selVerseChapter.setTextColor(activity.getResources().getColor(R.color.jrumorDemon));
                        selVerseNumber.setTextColor(activity.getResources().getColor(R.color.jrumorDemon));
                        idBookName.setTextColor(activity.getResources().getColor(R.color.jrumorDemon));
                    }

                } else {
                    newView.setBackgroundColor(defaultBackgroundColor);
                    share.setColorFilter(activity.getResources().getColor(R.color.rjonadabRezou));
                    menu.setColorFilter(activity.getResources().getColor(R.color.ighjorValente));
                    selVerseChapter.setTextColor(activity.getResources().getColor(R.color.nelevavObscure));
                    selVerseNumber.setTextColor(activity.getResources().getColor(R.color.nelevavObscure));
                    idBookName.setTextColor(activity.getResources().getColor(R.color.nelevavObscure));
                }


                // The commentary line appears only when the cchegouColhere string resource is "1"
                // and a commentary exists. Otherwise it is hidden and emptied, so a recycled row
                // does not keep old text.
                if (getResources().getString(R.string.cchegouColhere).equals("1")) {
                    String nText = favorites.getCommentary(dbId, chapNumber, vernum);
                    if (nText != null) {
                        qNote.setVisibility(View.VISIBLE);
                        qNote.setText(Html.fromHtml(nText));
                    } else {
                        qNote.setVisibility(View.GONE);
                        qNote.setText("");
                    }
                } else {
                    qNote.setVisibility(View.GONE);
                    qNote.setText("");
                }

                // Only the part before the first '|' is shown; for example, "Pray daily|x"
                // displays as "Pray daily".
                if (getResources().getString(R.string.gretomarTornei).equals("1")) {
                    String hText = favorites.getNote(dbId, chapNumber, vernum);
                    if (hText != null) {
                        hNote.setVisibility(View.VISIBLE);
                        hNote.setText(hText.split("\\|")[0]);
                    } else {
                        hNote.setVisibility(View.GONE);
                    }
                } else {
                    hNote.setVisibility(View.GONE);
                }


                // Tapping the row opens the verse in the reader, passing the book's chapter count.
                newView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appUtils.openVerse
                                (activity, bookNa, chapNumber, bId, vernum,
                                        favorites.getChapterCount(bId),0);
                    }
                });

                menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the same context menu as a long press, built by
                        // onCreateContextMenu.
                        openContextMenu(v);
                    }
                });

                share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the formatted verse text and the unmodified chapter string, so the
                        // shared reference has no colon.
                        String fbShare = appUtils.buildShareText(activity, "FB",
                                bookNa, selChapterNumber,
                                selVerNumber, verseText);
                        if (analytics != null) {
                            analytics.logEvent(activity, "Verse",
                                    "Menu", "Facebook");
                        }
                        ShareLinkContent content = new ShareLinkContent.Builder()
                                .setQuote(fbShare)
                                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName()))
                                .build();

                        ShareDialog fbShareDialog = new ShareDialog(PrimiciBrado.this);
                        fbShareDialog.show(content);
                    }
                });

                return newView;
            }

        });
        // Long-pressing a row builds the context menu in onCreateContextMenu and routes the choice
        // to onContextItemSelected.
        registerForContextMenu(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parentView, View selectedItemView, int position, long id) {
                selectedItemView.setSelected(true);
                // A plain row selection also reloads the list through loader 112.
                androidx.loader.app.LoaderManager.getInstance(loaderOwner).restartLoader(112, null, PrimiciBrado.this);
            }
        });

        // Scrolls to the requested verse only when a non-zero "Ver" extra was given. The call is
        // posted so it runs after the list is laid out, and the index counts the header row.
        if (requestedVerse != 0) {

            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(requestedVerse);
                }
            });
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        String notesText, highlightText, idVers;
        super.onCreateContextMenu(menu, view, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.mundo_moises, menu);
        MenuItem fav = menu.findItem(R.id.fav);
        MenuItem mark = menu.findItem(R.id.mark);
        MenuItem whats = menu.findItem(R.id.whats);
        MenuItem note = menu.findItem(R.id.note);
        MenuItem copyNote = menu.findItem(R.id.copycom);
        MenuItem listen = menu.findItem(R.id.listen);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        final LinearLayout linearLayout = (LinearLayout) info.targetView;
        VerseCursorAdapter.ViewHolder holder =
                (VerseCursorAdapter.ViewHolder) linearLayout.getTag();
        final TextView tvNText = holder.noteText;
        final TextView tvHText = holder.highlightText;
        idVers = String.valueOf(info.id);
        notesText = String.valueOf(tvNText.getText());
        highlightText = String.valueOf(tvHText.getText());
        listen.setVisible(false);
        if (getResources().getString(R.string.cchegouColhere).equals("0")) {
            copyNote.setVisible(false);
        }

        if (notesText.equals("") ||
                notesText.contentEquals(activity.getResources().getText(R.string.dimediaMerari))) {
            copyNote.setVisible(false);
        }

        if (getResources().getString(R.string.gretomarTornei).equals("0")) {
            note.setVisible(false);
        } else {
            if (!highlightText.equals("")) {
                if (!highlightText.contentEquals(activity.getResources().getText(R.string.wdispeAbaixo))){
                    note.setTitle(getResources().getText(R.string.wjojadaJoaca));
                    menu.add(0, 7777, 9, activity.getResources().getText(R.string.npktseSatana));
                }
            }
        }

        whats.setVisible(appUtils.isWhatsAppInstalled(activity));

        if (favorites.isFavorite(idVers)) {
            fav.setTitle(getResources().getText(R.string.yretiremImediat));
        }

        ColorDrawable viewColor = (ColorDrawable) linearLayout.getBackground();
        int colorId = viewColor.getColor();
        // The mark title is chosen by comparing colours: a background equal to the unmarked colour
        // gives the "add" wording gseguiYidav, and any other colour gives vrjtbqJezab.
        if (colorId == defaultBackgroundColor) {
            mark.setTitle(getResources().getText(R.string.gseguiYidav));
        } else {
            mark.setTitle(getResources().getText(R.string.vrjtbqJezab));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuCompat.setGroupDividerEnabled(menu, true);
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.compr_racion, menu);
        MenuItem fav = menu.findItem(ownMenuItem);
        MenuItem store = menu.findItem(R.id.menu_store);
        MenuItem video = menu.findItem(R.id.menu_video);
        if (!appUtils.isFeatureAvailable(activity,"str")) {
            store.setVisible(false);
        }
        if (!appUtils.isFeatureAvailable(activity,"vid")) {
            video.setVisible(false);
        }
        // The screen's own entry is always hidden.
        fav.setVisible(false);
        return true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.swapCursor(null);
        }
        if (cursor != null) {
            cursor.close();
        }
        if (listView != null) {
            listView.setAdapter(null);
        }
        if (holder != null) {
            holder = null;
        }
        // The note editor is closed only if one was opened from this screen.
        if (noteChanged) {
            notes.NoteHelper f = notes.NoteHelper.INSTANCE;
            f.dismiss();
        }
        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet=null;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        int id = item.getItemId();

        if (id == R.id.menu_notes) {
            if (analytics != null) {
                analytics.logEvent(activity,
                        "Fav menu", "Click", "Notes");
            }
            intent = new Intent(this, RaizesEstend.class);
            startActivity(intent);

            return true;
        } else if (id == R.id.menu_high) {
            if (analytics != null) {
                analytics.logEvent(activity,
                        "Fav menu", "Click", "Marked");
            }
            intent = new Intent(this, TropecRecobri.class);
            startActivity(intent);

            return true;
        } else if (id == R.id.menu_fav) {
            if (analytics != null) {
                analytics.logEvent(activity,
                        "Fav menu", "Click", "Favorites");
            }
            intent = new Intent(this, PrimiciBrado.class);
            startActivity(intent);

            return true;
        } else if (id == R.id.menu_home) {
            if (analytics != null) {
                analytics.logEvent(activity,
                        "Fav menu", "Click", "Home");
            }
            intent = new Intent(this, ProloComer.class);
            startActivity(intent);

            return true;
        } else if (id == R.id.menu_ads) {
            if (analytics != null) {
                analytics.logEvent(activity,
                        "Fav menu", "Click", "Remove ads");
            }
            if (activity.getResources().getString(R.string.xprisaoSagrad).equals("")
                    || activity.getResources().getString(R.string.cgenealoJosafa).equals("")) {
                return true;
            } else {
                intent = new Intent(this, OuvinMiqueia.class);
                startActivity(intent);

                return true;
            }
        } else if (id == R.id.menu_store) {
            if (analytics != null) {
                analytics.logEvent(activity,
                        "Fav menu", "Click", "Store");
            }
            appUtils.openFeature(activity,"str");

            return true;
        } else if (id == R.id.menu_feedback) {// feedback
            if (analytics != null) {
                analytics.logEvent(activity,
                        "Fav menu", "Click", "Feedback");
            }
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL,
                    new String[]{getResources().getString(R.string.vmandarExili)});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                    getResources().getString(R.string.caversaoHabitam)
                            + ": " + getPackageName());
            emailIntent.setType("message/rfc822");
            startActivity(Intent.createChooser(emailIntent,
                    getResources().getString(R.string.vsabeiObtives)));
            return true;
        } else if (id == R.id.menu_video) {
            if (analytics != null) {
                analytics.logEvent(activity,
                        "Fav menu", "Click", "Video");
            }
            appUtils.openFeature(activity,"vid");

            return true;
        } else if (id == R.id.menu_settings) {
            if (analytics != null) {
                analytics.logEvent(activity,
                        "Fav menu", "Click", "Settings");
            }
            intent = new Intent(this, GritanEscarni.class);
            startActivity(intent);

            return true;
        } else if (id == android.R.id.home) {
            // The up arrow behaves like the back key, and the superclass still gets the item
            // afterwards.
            onBackPressed();
            return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet=null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The size step becomes the decimal part of the scale: 2 gives "1.2f", which parses to
        // 1.2. A two-digit step such as 10 gives "1.10f", which parses to 1.1.
        String fsFloat = "1." + fontSize + "f";
        appUtils.applyFontScale(this, getResources().
                        getConfiguration(),
                Float.parseFloat(fsFloat));
        // Clears the "ExtraData" preference to an empty string on every resume.
        preferences.edit().putString("ExtraData", "").apply();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public androidx.loader.content.Loader<Cursor> onCreateLoader(int loader_data, Bundle bundle) {
        Uri c = SodomaMeditac.getInstance().favoritesUri;
        return new androidx.loader.content.CursorLoader(activity, c, null, null, null, null);
    }
}
