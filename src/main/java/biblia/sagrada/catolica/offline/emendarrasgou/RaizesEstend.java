/*
 * Shows a list of verses loaded from the notes content URI and lets the user share, copy,
 * favourite, colour-mark or annotate each one. A CursorLoader with id 112 feeds the cursor to an
 * anonymous VerseCursorAdapter subclass. That subclass formats each row, sets its colours and
 * optional commentary lines, and wires the row, menu-icon and Facebook buttons. A long press or
 * the menu icon opens a context menu, handled by onContextItemSelected, which reads the verse from
 * the row's views and the cursor. For the mark action, showMarkSheet saves the verse details in
 * SharedPreferences and opens a bottom sheet; jouvimosJezrae reads those details back when a sheet
 * button is tapped. Every change that affects stored state ends with restartLoader(112), so the
 * list is re-queried and redrawn.
 */
package biblia.sagrada.catolica.offline.emendarrasgou;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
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
import com.google.android.material.bottomsheet.BottomSheetDialog;
import adapters.VerseCursorAdapter;
import notes.NoteHelper;

import com.facebook.share.model.ShareLinkContent;

import java.lang.ref.WeakReference;

/**
 * Acts as its own loader callback. Every load and reload uses the same loader id, 112, so
 * onCreateLoader, initLoader and each restartLoader call refer to one query.
 */
public class RaizesEstend extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Created in onCreate with no cursor. onLoadFinished swaps the loaded cursor in and
     * onLoaderReset swaps it out.
     */
    private VerseCursorAdapter adapter;

    /**
     * A plain Handler on the looper of the thread that builds the activity. It is used only to
     * post the delayed message from onNewIntent.
     */
    private final WeakHandler handler = new WeakHandler(this);
    /**
     * Holds the last runnable posted by onNewIntent, so onPause and onDestroy can remove it before
     * it shows a message on a screen that is no longer in front.
     */
    private Runnable pendingRunnable;
    private ListView verseList;
    /**
     * Cursor column names bound, in order, to the view ids in toViewIds, so texto goes to the
     * first id and date to the fifth. Both arrays must keep the same length and order.
     */
    String[] fromColumns = {
            "texto", "numero", "capitulo",
            "notas", "date",
    };
    int[] toViewIds =
            {
                    R.id.yconvocoInteir, R.id.vnegadoAjuda, R.id.regdvqOuvire,
                    R.id.henhjtSaira, R.id.xholofHadade,
            };
    /**
     * The title TextView inside the custom action bar header inflated in onCreate.
     */
    private TextView titleView;

    /**
     * Set to this activity in onCreate. Used to reach the LoaderManager and to check isFinishing
     * before showing the bottom sheet.
     */
    private androidx.appcompat.app.AppCompatActivity hostActivity;

    /**
     * Holds the ViewHolder of the row most recently built by getView. Only getView writes it, and
     * onDestroy clears it.
     */
    private VerseCursorAdapter.ViewHolder holder;
    /**
     * Reassigned to the adapter's current cursor in getView and in onContextItemSelected.
     * onDestroy closes whatever it holds at that point.
     */
    private Cursor cursor;
    /**
     * Full-screen overlay with a spinner, added over the content in onCreate and hidden once the
     * first load finishes.
     */
    private RelativeLayout loadingContainer;
    /**
     * Background for unmarked rows. onCreateContextMenu compares a row's background with this
     * value to tell whether the verse is marked.
     */
    private int defaultBackgroundColor;
    private ViewGroup rootView;
    /**
     * List position from the "Ver" extra. It stays 0 when the extra is absent, and 0 means no
     * initial scroll.
     */
    private int initialVerse;
    /**
     * Digit read from the fontSize preference. onResume appends it to "1." to build the font
     * scale.
     */
    private int fontSize;
    /**
     * Set whenever the note editor is opened from this screen, so onDestroy knows to dismiss
     * NoteHelper.
     */
    private boolean noteChanged;
    /**
     * The colour-choice sheet. It is null when not showing, and is dismissed and cleared before
     * each sheet action, on pause and on destroy.
     */
    private BottomSheetDialog bottomSheet;

    /**
     * Detaches the cursor from the adapter and closes the one it returns, so the list stops
     * reading data the loader is releasing.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (adapter != null) {
            Cursor oldCursor = adapter.swapCursor(null);
            if (oldCursor != null) {
                oldCursor.close();
            }
        }
    }

    /**
     * Handles a tap on a bottom-sheet control: the tapped view's id picks a colour, copy,
     * favourite, note, share or share-as-image action. The tapped view carries no verse data, so
     * every detail is read from the preferences written by showMarkSheet. If the sheet was never
     * opened, the defaults apply: id "1", position 0, empty text.
     */
    public void jouvimosJezrae(View v) {
        // Closes the sheet first, so it does not stay on screen over the share chooser or the note
        // editor.
        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }
        // These keys must match the ones showMarkSheet writes, including the unusual
        // "vnegadoAjudaber" key for the verse number.
        String verseId = prefs.getString("ver_id_color", "1");
        String verseNumber = prefs.getString("vnegadoAjudaber", "1");
        String verseText = prefs.getString("ver_text", "");
        String verseBookName = prefs.getString("ver_nombre_libro", "");
        int pos_to_change = prefs.getInt("ver_position_color", 0);
        // If no prior colour was stored, the row is treated as having the unmarked background.
        int prior_color = prefs.getInt("ver_prior_color", defaultBackgroundColor);
        int capitulo = prefs.getInt("ver_capitulo", 0);
        int bibleId = prefs.getInt("ver_id_libro", 0);


        // Row view for the stored list position. That position came from the context menu info, so
        // it counts the header row.
        View view = appUtils.getViewAt(pos_to_change, verseList);

        // Built before the switch for the plain share case, using the "Other" format that the
        // context menu's share and copy items also use.
        String shareText = appUtils.buildShareText(baseContext, "Other", verseBookName, String.valueOf(capitulo), verseNumber, verseText);

        switch (v.getId()) {
            case R.id.gray:
                // When setMarkColor returns false, the row fades from the chosen colour back to
                // prior_color and no message is shown. When it returns true, the row fades to the
                // colour and the confirmation appears. Every colour case below follows the same
                // pattern.
                if (!favorites.setMarkColor(verseId, appUtils.getColorCode("SoftGray"))) {
                    appUtils.animateBackground(baseContext, view, appUtils.resolveColor(baseContext, "SoftGray"), prior_color, 300, 0);
                    break;
                }
                appUtils.animateBackground(baseContext, view, prior_color, appUtils.resolveColor(baseContext, "SoftGray"), 300, 0);
                appUtils.showMessage(baseContext, rootView, String.valueOf(getResources().getText(R.string.xhumilElevand)), "SHORT", 3);
                break;
            case R.id.blue:
                if (!favorites.setMarkColor(verseId, appUtils.getColorCode("SoftBlue"))) {
                    appUtils.animateBackground(baseContext, view, appUtils.resolveColor(baseContext, "SoftBlue"), prior_color, 300, 0);
                    break;
                }
                appUtils.animateBackground(baseContext, view, prior_color, appUtils.resolveColor(baseContext, "SoftBlue"), 300, 0);
                appUtils.showMessage(baseContext, rootView, String.valueOf(getResources().getText(R.string.xhumilElevand)), "SHORT", 3);
                break;
            case R.id.pink:
                if (!favorites.setMarkColor(verseId, appUtils.getColorCode("SoftPink"))) {
                    appUtils.animateBackground(baseContext, view, appUtils.resolveColor(baseContext, "SoftPink"), prior_color, 300, 0);
                    break;
                }
                appUtils.animateBackground(baseContext, view, prior_color, appUtils.resolveColor(baseContext, "SoftPink"), 300, 0);
                appUtils.showMessage(baseContext, rootView, String.valueOf(getResources().getText(R.string.xhumilElevand)), "SHORT", 3);
                break;
            case R.id.skyblue:
                if (!favorites.setMarkColor(verseId, appUtils.getColorCode("SoftSkyblue"))) {
                    appUtils.animateBackground(baseContext, view, appUtils.resolveColor(baseContext, "SoftSkyblue"), prior_color, 300, 0);
                    break;
                }
                appUtils.animateBackground(baseContext, view, prior_color, appUtils.resolveColor(baseContext, "SoftSkyblue"), 300, 0);
                appUtils.showMessage(baseContext, rootView, String.valueOf(getResources().getText(R.string.xhumilElevand)), "SHORT", 3);
                break;
            case R.id.marineblue:
                if (!favorites.setMarkColor(verseId, appUtils.getColorCode("SoftMarineblue"))) {
                    appUtils.animateBackground(baseContext, view, appUtils.resolveColor(baseContext, "SoftMarineblue"), prior_color, 300, 0);
                    break;
                }
                appUtils.animateBackground(baseContext, view, prior_color, appUtils.resolveColor(baseContext, "SoftMarineblue"), 300, 0);
                appUtils.showMessage(baseContext, rootView, String.valueOf(getResources().getText(R.string.xhumilElevand)), "SHORT", 3);
                break;
            case R.id.yellow:
                if (!favorites.setMarkColor(verseId, appUtils.getColorCode("SoftYellow"))) {
                    appUtils.animateBackground(baseContext, view, appUtils.resolveColor(baseContext, "SoftYellow"), prior_color, 300, 0);
                    break;
                }
                appUtils.animateBackground(baseContext, view, prior_color, appUtils.resolveColor(baseContext, "SoftYellow"), 300, 0);
                appUtils.showMessage(baseContext, rootView, String.valueOf(getResources().getText(R.string.xhumilElevand)), "SHORT", 3);
                break;
            case R.id.orange:
                if (!favorites.setMarkColor(verseId, appUtils.getColorCode("SoftOrange"))) {
                    appUtils.animateBackground(baseContext, view, appUtils.resolveColor(baseContext, "SoftOrange"), prior_color, 300, 0);
                    break;
                }
                appUtils.animateBackground(baseContext, view, prior_color, appUtils.resolveColor(baseContext, "SoftOrange"), 300, 0);
                appUtils.showMessage(baseContext, rootView, String.valueOf(getResources().getText(R.string.xhumilElevand)), "SHORT", 3);
                break;
            case R.id.violet:
                if (!favorites.setMarkColor(verseId, appUtils.getColorCode("SoftViolet"))) {
                    appUtils.animateBackground(baseContext, view, appUtils.resolveColor(baseContext, "SoftViolet"), prior_color, 300, 0);
                    break;
                }
                appUtils.animateBackground(baseContext, view, prior_color, appUtils.resolveColor(baseContext, "SoftViolet"), 300, 0);
                appUtils.showMessage(baseContext, rootView, String.valueOf(getResources().getText(R.string.xhumilElevand)), "SHORT", 3);
                break;
            case R.id.green:
                if (!favorites.setMarkColor(verseId, appUtils.getColorCode("SoftGreen"))) {
                    appUtils.animateBackground(baseContext, view, appUtils.resolveColor(baseContext, "SoftGreen"), prior_color, 300, 0);
                    break;
                }
                appUtils.animateBackground(baseContext, view, prior_color, appUtils.resolveColor(baseContext, "SoftGreen"), 300, 0);
                appUtils.showMessage(baseContext, rootView, String.valueOf(getResources().getText(R.string.xhumilElevand)), "SHORT", 3);
                break;
            case R.id.brown:
                if (!favorites.setMarkColor(verseId, appUtils.getColorCode("SoftBrown"))) {
                    appUtils.animateBackground(baseContext, view, appUtils.resolveColor(baseContext, "SoftBrown"), prior_color, 300, 0);
                    break;
                }
                appUtils.animateBackground(baseContext, view, prior_color, appUtils.resolveColor(baseContext, "SoftBrown"), 300, 0);
                appUtils.showMessage(baseContext, rootView, String.valueOf(getResources().getText(R.string.xhumilElevand)), "SHORT", 3);
                break;
            // copy
            case R.id.epartilCampanh:
                // This copy puts only the verse text on the clipboard. The context menu's copy
                // item copies the full share text with its reference.
                if (analytics != null) {
                    analytics.logEvent(baseContext, "Chapter", "Menu", "Copy");
                }
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), verseText);
                    clipboard.setPrimaryClip(clip);
                    appUtils.showMessage(baseContext, rootView, String.valueOf(getResources().getText(R.string.dimediaMerari)), "SHORT", 0);
                }
                break;
            // A true result from toggleFavorite shows one message and false shows the other. The
            // reload after the switch then refreshes the row.
            case R.id.cconcorEstaca:
                if (analytics != null) {
                    analytics.logEvent(baseContext, "Chapter", "Bottom menu", "Favorites");
                }

                if (favorites.toggleFavorite(verseId)) {
                    appUtils.showMessage(baseContext, rootView, String.valueOf(getResources().getText(R.string.mreuniaPerpet)), "SHORT", 1);
                } else {
                    appUtils.showMessage(baseContext, rootView, String.valueOf(getResources().getText(R.string.bantigamDesse)), "SHORT", 1);
                }
                break;
            case R.id.iensinouMaldade:
                if (analytics != null) {
                    analytics.logEvent(baseContext, "Chapter", "Bottom menu", "Notes");
                }
                // The verse id text must parse as an int. Setting noteChanged makes onDestroy
                // dismiss the note helper later.
                NoteHelper.INSTANCE.openNote(baseContext, Integer.parseInt(verseId), 2);
                noteChanged = true;

                break;
            case R.id.xestariaDerrota:
                // Sends the plain share text through the system chooser instead of to a fixed app.
                Intent intent = new Intent();
                if (analytics != null) {
                    analytics.logEvent(baseContext, "Chapter", "Menu", "Share");
                }
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.zsentencRepeti));
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                intent.setType("text/plain");
                Intent chooserIntent = Intent.createChooser(intent, getResources().getString(R.string.wviolentMesmas));
                startActivity(chooserIntent);
                break;
            // share_as_img
            case R.id.mrecusaFrontei:
                if (analytics != null) {
                    analytics.logEvent(baseContext, "Chapter", "Menu", "Share as img");
                }

                // Hands the verse details to VerseActivity for image sharing, together with the
                // chapter count of the book and a random background picked by appUtils.
                Intent share_img = new Intent(baseContext, VerseActivity.class);
                share_img.putExtra("ChapQuant", favorites.getChapterCount(bibleId));
                share_img.putExtra("v_text", verseText);
                share_img.putExtra("b_name", verseBookName);
                // Parses the stored verse number, which defaults to "1" if nothing was saved.
                share_img.putExtra("v_number", Integer.parseInt(verseNumber));
                share_img.putExtra("c_number", capitulo);
                share_img.putExtra("b_id", bibleId);
                share_img.putExtra("imgBg", appUtils.getRandomBackground(baseContext));
                share_img.putExtra("ref", "Verses");
                share_img.putExtra("from", "verse");
                // A timestamp action gives each launch a different action string, so no two of
                // these intents compare equal under Intent.filterEquals.
                share_img.setAction(Long.toString(System.currentTimeMillis()));
                startActivity(share_img);
                break;
            default:
                break;
        }

        // Runs after every case, the default included, so the list is re-queried even when the
        // tapped id matched nothing.
        v.setSelected(true);
        LoaderManager.getInstance(hostActivity).restartLoader(112, null, this);
    }

    /**
     * Saves every detail of the chosen verse before the sheet is shown, because the sheet's
     * buttons later reach jouvimosJezrae with only a View. SharedPreferences.apply updates the
     * in-memory values at once, so a tap right after opening still reads this verse. The work is
     * posted to the UI thread because it inflates and shows a dialog.
     */
    public void showMarkSheet(final String verseId, final int posToChange, final int priorColor, final String verseNumber, final String verseText, final String verseBookName, final int capitulo, final int bibleId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor ed = prefs.edit();
                ed.putString("ver_id_color", verseId);
                ed.putInt("ver_position_color", posToChange);
                ed.putInt("ver_prior_color", priorColor);
                ed.putInt("ver_capitulo", capitulo);
                ed.putInt("ver_id_libro", bibleId);
                ed.putString("vnegadoAjudaber", verseNumber);
                ed.putString("ver_text", verseText);
                ed.putString("ver_nombre_libro", verseBookName);
                ed.apply();

                // Picks the sheet layout by API level: one layout on Lollipop (API 21) and later,
                // another below it.
                int layout = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.layout.foram_quatroc : R.layout.julgad_eleaz;
                View sheet = getLayoutInflater().inflate(layout, null);
                bottomSheet = new BottomSheetDialog(RaizesEstend.this);
                bottomSheet.setContentView(sheet);
                // Showing a dialog for an activity that is finishing can throw, so the sheet is
                // built but not shown in that case.
                if (hostActivity != null && !hostActivity.isFinishing()) {
                    bottomSheet.show();
                }
            }
        });
    }

    /**
     * Hides the loading overlay before anything else, so it goes away even when the data is null
     * or closed. Only valid data is swapped in. The old cursor is not closed here because the
     * loader manages its own cursors.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        loadingContainer.setVisibility(View.INVISIBLE);
        if (data != null && !data.isClosed()) {
            adapter.swapCursor(data);
            // An empty result still replaces the list contents and also shows a long message.
            if (data.getCount() == 0) {
                appUtils.showMessage(baseContext, rootView, String.valueOf(getResources().getText(R.string.ppostouSoubes)), "LONG", 0);
            }
        }
    }

    /**
     * Only delegates. The action bar's home item reaches the same back handling through this
     * method.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Runs the chosen context-menu action for the long-pressed or menu-icon row. The menu info
     * position counts the header view added in onCreate, so the cursor row is one less. For
     * example, the first verse sits at list position 1 and cursor row 0.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo adapterinfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int posToChange = adapterinfo.position;

        cursor = adapter.getCursor();
        cursor.moveToPosition(posToChange - 1);
        // Nothing runs for an empty cursor; the item falls through to the superclass.
        if (cursor.getCount() != 0 && cursor != null) {
            View view = adapterinfo.targetView;
            LinearLayout linearLayout = (LinearLayout) view;
            // Text values come from the row's views as getView left them, so they carry its
            // formatting, such as the chapter shown as "3:" with a colon.
            VerseCursorAdapter.ViewHolder viewHolder = (VerseCursorAdapter.ViewHolder) linearLayout.getTag();
            TextView verseNumber = viewHolder.verseNumber;
            TextView verseText = viewHolder.verseText;
            TextView verseNote = viewHolder.noteText;
            TextView verseNoteRef = viewHolder.highlightText;
            TextView capituloV = viewHolder.chapterNumber;
            TextView libroV = viewHolder.bookName;

            // The adapter's row id for this item, used as the verse id for favourites, marks and
            // notes.
            String verseId = String.valueOf(adapterinfo.id);
            String verseNumberS = String.valueOf(verseNumber.getText());
            String separator = ":";
            // Strips the colon getView adds, for example "3:" becomes "3", so the chapter can be
            // parsed as an int further down.
            String capitulo = String.valueOf(capituloV.getText()).replace(separator, "");
            String verseTextS = String.valueOf(verseText.getText());
            String verseNameS = String.valueOf(libroV.getText());
            String verseNoteS = String.valueOf(verseNote.getText());
            String verseNoteRefS = String.valueOf(verseNoteRef.getText());

            // Three share texts are built up front, one format each for Facebook, for other apps
            // and for WhatsApp. Each case below uses the one it needs.
            String shareFbText = appUtils.buildShareText(baseContext, "FB", verseNameS, capitulo, verseNumberS, verseTextS);
            String shareText = appUtils.buildShareText(baseContext, "Other", verseNameS, capitulo, verseNumberS, verseTextS);
            String shareWhatsText = appUtils.buildShareText(baseContext, "WA", verseNameS, capitulo, verseNumberS, verseTextS);

            switch (item.getItemId()) {
                case R.id.face:
                    if (analytics != null) {
                        analytics.logEvent(baseContext, "Chapter", "Menu", "Facebook");
                    }
                    // The Facebook share carries the verse as a quote and a Play Store link whose
                    // referrer holds this app's package name.
                    ShareLinkContent content = new ShareLinkContent.Builder()
                            .setQuote(shareFbText)
                            .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=" + "utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName()))
                            .build();

                    com.facebook.share.widget.ShareDialog facebookShare = new com.facebook.share.widget.ShareDialog(this);
                    facebookShare.show(content);

                    return true;
                case R.id.whats:
                    // Sends straight to the WhatsApp package only when appUtils reports it
                    // installed. A missing activity is swallowed, and the item counts as handled
                    // either way.
                    if (appUtils.isWhatsAppInstalled(baseContext)) {
                        try {
                            if (analytics != null) {
                                analytics.logEvent(baseContext, "Chapter", "Menu", "Whatsapp");
                            }
                            Intent whatsappIntent = new Intent();
                            whatsappIntent.setAction(Intent.ACTION_SEND);
                            whatsappIntent.setPackage("com.whatsapp");
                            whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareWhatsText);
                            whatsappIntent.setType("text/plain");
                            startActivity(whatsappIntent);
                        } catch (android.content.ActivityNotFoundException ex) {
                        }
                    }
                    return true;
                case R.id.share:
                    Intent Ishare = new Intent();
                    Ishare.setAction(Intent.ACTION_SEND);
                    Ishare.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.zsentencRepeti));
                    Ishare.putExtra(Intent.EXTRA_TEXT, shareText);
                    Ishare.setType("text/plain");
                    Intent fullscreen = Intent.createChooser(Ishare, getResources().getString(R.string.wviolentMesmas));

                    startActivity(fullscreen);

                    return true;
                // Copies the commentary text shown under the verse, and does nothing when that
                // text is empty.
                case R.id.copycom:
                    if (!verseNoteS.equals("")) {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        if (clipboard != null) {
                            ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), verseNoteS);
                            clipboard.setPrimaryClip(clip);
                            appUtils.showMessage(baseContext, rootView, String.valueOf(getResources().getText(R.string.dimediaMerari)), "SHORT", 0);
                        }
                    }
                    return true;
                case R.id.share_as_img:
                    if (analytics != null) {
                        analytics.logEvent(baseContext, "Chapter", "Menu", "Share with img");
                    }

                    // The book id comes from the cursor's libro column at the row moved to above,
                    // not from the displayed book name.
                    int bibleId = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("libro")));
                    Intent share_img = new Intent(baseContext, VerseActivity.class);
                    share_img.putExtra("ChapQuant", favorites.getChapterCount(bibleId));
                    share_img.putExtra("v_text", verseTextS);
                    share_img.putExtra("b_name", verseNameS);
                    share_img.putExtra("v_number", Integer.parseInt(verseNumberS));
                    share_img.putExtra("c_number", Integer.parseInt(capitulo));
                    share_img.putExtra("b_id", bibleId);
                    share_img.putExtra("imgBg", appUtils.getRandomBackground(baseContext));
                    share_img.putExtra("ref", "Verses");
                    share_img.putExtra("from", "verse");
                    share_img.setAction(Long.toString(System.currentTimeMillis()));
                    startActivity(share_img);
                    return true;
                case R.id.note:
                    NoteHelper.INSTANCE.openNote(baseContext, Integer.parseInt(verseId), 2);
                    noteChanged = true;
                    return true;
                // copy
                case R.id.copy:
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), shareText);
                        clipboard.setPrimaryClip(clip);
                        appUtils.showMessage(baseContext, rootView, String.valueOf(getResources().getText(R.string.dimediaMerari)), "SHORT", 0);
                    }
                    return true;
                // Toggles the favourite state, shows the matching message and reloads so the row
                // and menu titles reflect the change.
                case R.id.fav:
                    if (favorites.toggleFavorite(verseId)) {
                        appUtils.showMessage(baseContext, rootView, String.valueOf(getResources().getText(R.string.mreuniaPerpet)), "SHORT", 1);
                    } else {
                        appUtils.showMessage(baseContext, rootView, String.valueOf(getResources().getText(R.string.bantigamDesse)), "SHORT", 1);
                    }
                    LoaderManager.getInstance(hostActivity).restartLoader(112, null, this);
                    return true;
                // The cast below holds because getView always sets the row background with
                // setBackgroundColor, which leaves a ColorDrawable as the background.
                case R.id.mark:
                    int priorColor = ((ColorDrawable) view.getBackground()).getColor();
                    String markStatus = cursor.getString(cursor.getColumnIndexOrThrow("mark"));
                    int bibleId2 = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("libro")));
                    // A mark value of "0" means the verse has no colour yet, so the colour sheet
                    // opens. Any other value clears the mark to 0 and fades the row back to
                    // defaultBackgroundColor.
                    if (markStatus.equals("0")) {
                        showMarkSheet(verseId, posToChange, priorColor, verseNumberS, verseTextS, verseNameS, Integer.parseInt(capitulo), bibleId2);
                    } else {
                        favorites.setMarkColor(verseId, 0);
                        appUtils.animateBackground(baseContext, view, priorColor, defaultBackgroundColor, 300, 0);
                        appUtils.showMessage(baseContext, rootView, String.valueOf(getResources().getText(R.string.veliseMenor)), "SHORT", 3);
                    }
                    // Reloads after both branches, so a cleared mark is redrawn from the database
                    // as well as animated.
                    LoaderManager.getInstance(hostActivity).restartLoader(112, null, this);

                    return true;
                // copy the note reference (item added in onCreateContextMenu)
                case 7777:
                    ClipboardManager clipboard777 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard777 != null) {
                        ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), verseNoteRefS);
                        clipboard777.setPrimaryClip(clip);
                        appUtils.showMessage(baseContext, rootView, String.valueOf(getResources().getText(R.string.dimediaMerari)), "SHORT", 0);
                    }
                    return true;
                default:
                    break;
            }
        }
        // Unhandled items, and any item chosen while the cursor is empty, go to the superclass.
        return super.onContextItemSelected(item);
    }

    /**
     * Builds the screen: custom action bar, preferences, loader start, loading overlay, list
     * header, adapter, context menu registration and the optional scroll to the requested verse.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devido_emendem);
        hostActivity = this;
        // Window setup is done by appUtils before the action bar and views are configured.
        appUtils.setupWindow(baseContext, getWindow());
        // Replaces the standard title with the inflated header view, keeping the up arrow.
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // add the custom view to the action bar
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            int header = R.layout.asael_jerobo;
            LayoutInflater inflater = LayoutInflater.from(this);
            View customNav = inflater.inflate(header, null);
            titleView = customNav.findViewById(R.id.qmesmoVivos);
            actionBar.setCustomView(customNav);
            actionBar.setDisplayShowCustomEnabled(true);
        }

        VistaAcenara.counter = 0;
        if (analytics != null) {
            analytics.logScreen(this, "Notes");
        }
        titleView.setText(getResources().getString(R.string.avisitaLeald));
        // Stored now but applied in onResume, so the font scale is set again each time the screen
        // comes back.
        fontSize = prefs.getInt("fontSize", 0);
        // Static style read by getView when formatting verse text. It defaults to "DEFAULT".
        VistaAcenara.textStyle = prefs.getString("iaclamTendo", "DEFAULT");
        // forceLoad starts the query right away. onLoadFinished uses loadingContainer and adapter,
        // which are created further down in this method.
        LoaderManager.getInstance(this).initLoader(112, null, this).forceLoad();

        defaultBackgroundColor = getResources().getColor(R.color.akwgxzCavado);
        rootView = findViewById(android.R.id.content);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getInt returns 0 when "Ver" is missing, which leaves the initial scroll turned off.
            initialVerse = extras.getInt("Ver");
        }
        verseList = findViewById(R.id.oprocurEspirit);
        verseList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Builds the overlay: a full-screen layout in the unmarked background colour holding a
        // centred 100 by 100 spinner, placed on top of the content view.
        loadingContainer = new RelativeLayout(this);
        loadingContainer.setBackgroundColor(getResources().getColor(R.color.akwgxzCavado));
        ProgressBar mBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        mBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mBar.setIndeterminate(true);
        // setEmptyView does not reparent the spinner. The list only shows or hides it when the
        // adapter is empty, while the spinner itself sits inside loadingContainer.
        verseList.setEmptyView(mBar);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(100, 100);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingContainer.addView(mBar, lp);
        rootView.addView(loadingContainer);

        // Header row showing the same title text. It shifts every list position by one against the
        // cursor.
        TextView headview = new TextView(RaizesEstend.this);
        headview.setText(getResources().getString(R.string.avisitaLeald));

        headview.setTextSize(34f);
        headview.setTextColor(getResources().getColor(R.color.ighjorValente));
        headview.setPadding(appUtils.dpToPx(baseContext, 15f), appUtils.dpToPx(baseContext, 15f), 0, appUtils.dpToPx(baseContext, 15f));
        headview.setGravity(Gravity.START);
        // A freshly created view has no layout params, so the else branch is the one taken here.
        // Either way the header gets ListView params with full width and wrapped height.
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) headview.getLayoutParams();
        if (params != null) {
            params.width = AbsListView.LayoutParams.MATCH_PARENT;
            params.height = AbsListView.LayoutParams.WRAP_CONTENT;
        } else {
            params = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        }
        headview.setLayoutParams(params);
        // The false flag makes the header unselectable, so it does not take part in item
        // selection.
        verseList.addHeaderView(headview, null, false);

        // Starts with a null cursor. getView is overridden to add per-row formatting on top of the
        // base binding.
        adapter = new VerseCursorAdapter(this, R.layout.malicia_absalao, null, fromColumns, toViewIds, 2, 2) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // Keeps the cursor field current. The reads of mark, bis and libro below assume
                // the cursor is still on the row super.getView just filled.
                cursor = getCursor();

                final View row = super.getView(position, convertView, parent);

                holder = (VerseCursorAdapter.ViewHolder) row.getTag();
                TextView verseText = holder.verseText;
                TextView verseNumber = holder.verseNumber;
                TextView capituloV = holder.chapterNumber;
                TextView libroV = holder.bookName;
                TextView note = holder.noteText;
                TextView noteRef = holder.highlightText;
                ImageView menuButton = holder.menuButton;
                ImageView fb = holder.facebookButton;

                // The chapter is read before it is rewritten with a trailing colon below. On a
                // recycled row super.getView rebinds the raw number first, so "3" parses here and
                // "3:" would not.
                final String capitulo = capituloV.getText().toString();
                final String verseNumberS = verseNumber.getText().toString();
                // The text is formatted with the chosen style and then rendered as HTML.
                String verseTextS = appUtils.formatVerse(verseText.getText().toString(), VistaAcenara.textStyle);
                String verseMark = cursor.getString(cursor.getColumnIndexOrThrow("mark"));
                String verseBis = cursor.getString(cursor.getColumnIndexOrThrow("bis"));
                final int currentChapterNumber = Integer.parseInt(capitulo);
                final int currentVerseNumber = Integer.parseInt(verseNumberS);
                final int currentBookId = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("libro")));
                // The book index from favorites is the key for the commentary and reference
                // lookups below. The id is used for the name, the chapter count and opening the
                // verse.
                final int currentBookIndex = favorites.getBookIndex(currentBookId);
                final String currentBookName = favorites.getBookName(currentBookId);

                verseText.setText(Html.fromHtml(verseTextS));

                libroV.setText(currentBookName);
                // Shows the chapter as, for example, "3:". onContextItemSelected strips the colon
                // again.
                String dataDisplay = String.format("%s:", capitulo);
                capituloV.setText(dataDisplay);

                // A non-zero mark is a colour code that is turned into a colour name and then into
                // a colour. In night mode, marked rows also get different icon and text colours.
                if (!verseMark.equals("0")) {
                    String colorBg = appUtils.getColorName(Integer.parseInt(verseMark));
                    row.setBackgroundColor(appUtils.resolveColor(baseContext, colorBg));
                    // Only night mode changes the icon and text colours of marked rows; in day
                    // mode a marked row keeps its icon and text colours unchanged.
                    if (prefs.getInt("modType", AppCompatDelegate.MODE_NIGHT_NO) == AppCompatDelegate.MODE_NIGHT_YES) {
                        fb.setColorFilter(baseContext.getResources().getColor(R.color.nelevavObscure));
                        menuButton.setColorFilter(baseContext.getResources().getColor(R.color.jrumorDemon));
                        capituloV.setTextColor(baseContext.getResources().getColor(R.color.jrumorDemon));
                        verseNumber.setTextColor(baseContext.getResources().getColor(R.color.jrumorDemon));
                        libroV.setTextColor(baseContext.getResources().getColor(R.color.jrumorDemon));

                    }
                } else {
                    row.setBackgroundColor(defaultBackgroundColor);
                    fb.setColorFilter(baseContext.getResources().getColor(R.color.rjonadabRezou));
                    menuButton.setColorFilter(baseContext.getResources().getColor(R.color.ighjorValente));
                    capituloV.setTextColor(baseContext.getResources().getColor(R.color.nelevavObscure));
                    verseNumber.setTextColor(baseContext.getResources().getColor(R.color.nelevavObscure));
                    libroV.setTextColor(baseContext.getResources().getColor(R.color.nelevavObscure));
                }
                // Verses whose bis column is "1" are shown in italics. Every other value resets
                // the typeface to normal, which matters for recycled rows.
                if (verseBis.equals("1")) {
                    verseText.setTypeface(null, Typeface.ITALIC);
                } else {
                    verseText.setTypeface(null, Typeface.NORMAL);
                }


                // Note
                if (getResources().getString(R.string.cchegouColhere).equals("1")) {
                    String textNote = favorites.getCommentary(currentBookIndex, currentChapterNumber, currentVerseNumber);
                    if (textNote != null) {
                        note.setVisibility(View.VISIBLE);
                        note.setText(Html.fromHtml(textNote));
                    } else {
                        note.setVisibility(View.GONE);
                        note.setText("");
                    }
                } else {
                    note.setVisibility(View.GONE);
                    note.setText("");
                }

                // NoteRef
                if (getResources().getString(R.string.gretomarTornei).equals("1")) {
                    // Only the part before the first pipe is shown, in quotes. For example,
                    // "abc|def" is shown as "abc" with its quotation marks.
                    String textNoteRef = favorites.getNote(currentBookIndex, currentChapterNumber, currentVerseNumber);
                    if (textNoteRef != null) {
                        noteRef.setVisibility(View.VISIBLE);
                        noteRef.setText(String.format("\"%s\"", textNoteRef.split("\\|")[0]));
                    } else {
                        noteRef.setVisibility(View.GONE);
                    }
                } else {
                    noteRef.setVisibility(View.GONE);
                }


                // Tapping the row opens that verse through appUtils, passing book, chapter, verse
                // and the book's chapter count.
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        appUtils.openVerse(baseContext, currentBookName, currentChapterNumber, currentBookId, currentVerseNumber, favorites.getChapterCount(currentBookId), 0);

                    }
                });
                // The menu icon opens the same context menu as a long press on the row.
                menuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openContextMenu(view);
                    }
                });
                // The Facebook icon shares this row's verse with the same store link the context
                // menu uses.
                fb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String fbText = appUtils.buildShareText(baseContext, "FB", currentBookName, capitulo, verseNumberS, verseTextS);

                        if (analytics != null) {
                            analytics.logEvent(baseContext, "Verse", "Menu", "Facebook");
                        }
                        ShareLinkContent content = new ShareLinkContent.Builder()
                                .setQuote(fbText)
                                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=" + "utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName()))
                                .build();

                        com.facebook.share.widget.ShareDialog facebookShare = new com.facebook.share.widget.ShareDialog(RaizesEstend.this);
                        facebookShare.show(content);
                    }
                });

                return row;
            }
        };
        // After registerForContextMenu, a long press on a row calls onCreateContextMenu and then
        // onContextItemSelected.
        verseList.setAdapter(adapter);
        registerForContextMenu(verseList);
        verseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                view.setSelected(true);
            }
        });
        // Posted so the scroll runs after the list has been laid out. The position counts the
        // header, so initialVerse 5 lands on cursor row 4.
        if (initialVerse != 0) {
            verseList.post(new Runnable() {
                @Override
                public void run() {
                    verseList.setSelection(initialVerse);
                }
            });
        }
    }

    /**
     * Inflates the verse menu and adjusts it per row from the text currently shown in the row's
     * views: hiding unavailable items, renaming items to match state and adding a copy-reference
     * item.
     */
    @Override
    public void onCreateContextMenu(ContextMenu _menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(_menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.mundo_moises, _menu);
        MenuItem fav_v = _menu.findItem(R.id.fav);
        MenuItem mark_v = _menu.findItem(R.id.mark);
        MenuItem whats_v = _menu.findItem(R.id.whats);
        MenuItem note_v = _menu.findItem(R.id.note);
        MenuItem copy_v = _menu.findItem(R.id.copycom);
        MenuItem listen = _menu.findItem(R.id.listen);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        View view = info.targetView;
        LinearLayout linearLayout = (LinearLayout) view;
        VerseCursorAdapter.ViewHolder viewHolder = (VerseCursorAdapter.ViewHolder) linearLayout.getTag();
        TextView noteD = viewHolder.noteText;
        TextView noteDRef = viewHolder.highlightText;

        String verseId = String.valueOf(info.id);
        String verseNoteS = String.valueOf(noteD.getText());
        String verseNoteRefS = String.valueOf(noteDRef.getText());

        // The listen item is always hidden on this screen.
        listen.setVisible(false);

        // The copy-commentary item is hidden when the commentary feature is off, when the row
        // shows no commentary, or when that text equals the copy confirmation string.
        if (getResources().getString(R.string.cchegouColhere).equals("0")) {
            copy_v.setVisible(false);
        }

        if (verseNoteS.equals("") || verseNoteS.contentEquals(baseContext.getResources().getText(R.string.dimediaMerari))) {
            copy_v.setVisible(false);
        }

        // When references are enabled and the row shows one, the note item is retitled and an
        // extra item with id 7777 is added at order 9. onContextItemSelected handles that id.
        if (getResources().getString(R.string.gretomarTornei).equals("0")) {
            note_v.setVisible(false);
        } else {
            if (!verseNoteRefS.equals("")) {
                note_v.setTitle(getResources().getText(R.string.wjojadaJoaca));

                _menu.add(0, 7777, 9, baseContext.getResources().getText(R.string.npktseSatana));
            }
        }

        // The WhatsApp item shows only when appUtils reports the app installed, matching the check
        // in onContextItemSelected.
        whats_v.setVisible(appUtils.isWhatsAppInstalled(baseContext));

        // Retitles the favourite item for verses that are already favourites.
        if (favorites.isFavorite(verseId)) {
            fav_v.setTitle(getResources().getText(R.string.yretiremImediat));
        }
        // Unmarked rows are painted with defaultBackgroundColor in getView, so comparing the current
        // background with it tells whether the verse is marked and picks the menu title.
        int priorColor = ((ColorDrawable) view.getBackground()).getColor();
        if (priorColor == defaultBackgroundColor) {
            mark_v.setTitle(getResources().getText(R.string.gseguiYidav));
        } else {
            mark_v.setTitle(getResources().getText(R.string.vrjtbqJezab));
        }
    }

    /**
     * Shows the overflow menu with dividers between groups. Store and video are hidden when
     * appUtils reports the feature unavailable, and the notes item is always hidden here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuCompat.setGroupDividerEnabled(menu, true);
        MenuItem notes;
        getMenuInflater().inflate(R.menu.compr_racion, menu);
        notes = menu.findItem(R.id.menu_notes);
        MenuItem menu_store = menu.findItem(R.id.menu_store);
        MenuItem menu_video = menu.findItem(R.id.menu_video);

        if (!appUtils.isFeatureAvailable(baseContext, "str")) {
            menu_store.setVisible(false);
        }
        if (!appUtils.isFeatureAvailable(baseContext, "vid")) {
            menu_video.setVisible(false);
        }

        notes.setVisible(false);
        return true;
    }

    /**
     * Cancels the pending message, detaches and closes the cursor, drops the adapter and held
     * views, dismisses the note helper if it was used, and closes any open sheet.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null && pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }
        if (adapter != null) {
            adapter.swapCursor(null);
        }
        if (cursor != null) {
            cursor.close();
        }
        if (verseList != null) {
            verseList.setAdapter(null);
        }
        if (holder != null) {
            holder = null;
        }
        // NoteHelper is dismissed only if a note was opened from this screen.
        if (noteChanged) {
            NoteHelper.INSTANCE.dismiss();
        }
        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }
    }

    /**
     * setIntent makes getIntent return this newer intent. A non-zero "From" extra reloads the list
     * and shows a message 300 ms later: 1 picks one text, any other non-zero value the other.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            int from = bundle.getInt("From");
            if (from != 0) {
                LoaderManager.getInstance(hostActivity).restartLoader(112, null, this);
                final int messageId;
                if (from == 1) {
                    messageId = R.string.aseguintAchous;
                } else {
                    messageId = R.string.sbendizeVysei;
                }
                // Stored in the field so onPause or onDestroy can remove it if the screen goes
                // away within the 300 ms delay.
                pendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        appUtils.showMessage(baseContext, rootView, String.valueOf(getResources().getText(messageId)), "LONG", 0);
                    }
                };
                handler.postDelayed(pendingRunnable, 300);
            }
        }
    }

    /**
     * Opens the screen or feature for the chosen overflow item, logging each choice when analytics
     * is present.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.menu_settings:
                if (analytics != null) {
                    analytics.logEvent(baseContext, "Note menu", "Click", "Settings");
                }
                intent = new Intent(this, GritanEscarni.class); // This will open the settings screen.
                startActivity(intent);
                return true;
            case R.id.menu_feedback:
                if (analytics != null) {
                    analytics.logEvent(baseContext, "Note menu", "Click", "Feedback");
                }
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.vmandarExili)});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.caversaoHabitam) + ": " + getPackageName());
                emailIntent.setType("message/rfc822");
                Intent chooserIntent = Intent.createChooser(emailIntent, getResources().getString(R.string.vsabeiObtives));
                startActivity(chooserIntent);
                return true;
            case R.id.menu_fav:
                if (analytics != null) {
                    analytics.logEvent(baseContext, "Note menu", "Click", "Favorites");
                }
                intent = new Intent(this, PrimiciBrado.class); // This will open the favorites screen.
                startActivity(intent);
                return true;
            case R.id.menu_high:
                if (analytics != null) {
                    analytics.logEvent(baseContext, "Note menu", "Click", "Marked");
                }
                intent = new Intent(this, TropecRecobri.class); // This will open the marked screen.
                startActivity(intent);
                return true;
            case R.id.menu_store:
                if (analytics != null) {
                    analytics.logEvent(baseContext, "Note menu", "Click", "Store");
                }
                appUtils.openFeature(baseContext, "str");
                return true;
            case R.id.menu_video:
                if (analytics != null) {
                    analytics.logEvent(baseContext, "Note menu", "Click", "Video");
                }
                appUtils.openFeature(baseContext, "vid");
                return true;
            case R.id.menu_ads:
                if (analytics != null) {
                    analytics.logEvent(baseContext, "Note menu", "Click", "Remove ads");
                }
                // Either of these two string resources being empty makes the remove-ads item do
                // nothing, though it still counts as handled.
                if (baseContext.getResources().getString(R.string.xprisaoSagrad).equals("") || baseContext.getResources().getString(R.string.cgenealoJosafa).equals(""))
                    return true;
                intent = new Intent(this, OuvinMiqueia.class); // This will open the remove ads screen.
                startActivity(intent);
                return true;
            case R.id.menu_home:
                if (analytics != null) {
                    analytics.logEvent(baseContext, "Note menu", "Click", "Home");
                }
                intent = new Intent(this, ProloComer.class); // This will open the home screen.
                startActivity(intent);
                return true;
            // The up arrow takes the same path as the back button, then the item is also passed to
            // the superclass.
            case android.R.id.home:
                onBackPressed();
                return super.onOptionsItemSelected(item);

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Cancels the delayed message and closes the sheet when the screen leaves the foreground. The
     * verse details saved in preferences are kept.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (handler != null && pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }
        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }
    }

    /**
     * Builds the scale from the stored digit: 0 gives "1.0f", which is 1.0, and 3 gives 1.3.
     * Float.parseFloat accepts the f suffix. A value of 10 would give "1.10f", which is 1.1, so
     * only 0 to 9 map to distinct scales.
     */
    @Override
    public void onResume() {
        super.onResume();
        String fontSizeResult = "1." + fontSize + "f";
        appUtils.applyFontScale(this, getResources().getConfiguration(), Float.parseFloat(fontSizeResult));
        // Resets the ExtraData preference to an empty string each time the screen resumes.
        prefs.edit().putString("ExtraData", "").apply();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Queries every column of the notes URI with no selection or sort order. The id and args are
     * ignored, so every loader id gets the same query.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = SodomaMeditac.getInstance().notesUri;
        return new CursorLoader(baseContext, uri, null, null, null, null);
    }

    /**
     * A static nested class keeps no implicit reference to the activity. It has no handleMessage
     * override and is only used to post and remove runnables.
     */
    private static class WeakHandler extends Handler {
        public WeakHandler(RaizesEstend activity) {
            WeakReference mActivity = new WeakReference<RaizesEstend>(activity);
        }
    }
}
