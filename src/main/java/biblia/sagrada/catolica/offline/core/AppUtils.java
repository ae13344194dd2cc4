/*
 * Gathers stateless helpers behind one singleton, with their state kept in preferences. The
 * "BiblePreferences" store holds run state, prompt answers, the hint counter and the shortcut
 * state, while the default preferences hold alarm times, pref_toolbar and pref_caller. Colour
 * names, mark codes and colour resources are tied by position in parallel arrays. The daily verse
 * is derived from the date and read through DatabaseHelper, and the alarm helper repeats a
 * broadcast to a named receiver. The ad helpers combine connectivity, purchase flags and resource
 * integers.
 */
package biblia.sagrada.catolica.offline.core;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.Icon;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import biblia.sagrada.catolica.offline.R;
import biblia.sagrada.catolica.offline.Splash;
import biblia.sagrada.catolica.offline.VistaAcenara;
import biblia.sagrada.catolica.offline.emendarrasgou.BrancoEscolh;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * Helpers shared by the screens: window and text scale, run state, verse colours and sharing,
 * the daily verse and its alarm, prompts, permissions and ads. One instance, {@link #INSTANCE}.
 */
public class AppUtils {

    /**
     * Created at class load. The constructor is private, so this is the only instance, and it
     * holds no context, which is why every method takes the one it needs.
     */
    public static final AppUtils INSTANCE = new AppUtils();

    /** Mark colours; the code stored in "mark" is the position + 1, "0" is unmarked. */
    private static final String[] COLOR_NAMES = {"SoftGray", "SoftBlue", "SoftPink", "SoftSkyblue",
            "SoftMarineblue", "SoftYellow", "SoftOrange", "SoftViolet", "SoftGreen", "SoftBrown"};
    /**
     * Parallel to COLOR_NAMES: index i in both arrays is the same colour, and resolveColor picks
     * the resource by the name's position. Reordering one array without the other changes how
     * every stored mark looks.
     */
    private static final int[] COLOR_IDS = {R.color.apputils_gray, R.color.apputils_blue, R.color.apputils_pink,
            R.color.apputils_skyblue, R.color.apputils_marineblue, R.color.apputils_yellow, R.color.apputils_orange,
            R.color.apputils_violet, R.color.apputils_green, R.color.apputils_brown};
    /** Placeholder backgrounds of the verse picture: top and bottom colour of each gradient. */
    private static final int[][] BACKGROUNDS = {{0xFF3E2723, 0xFF8D6E63}, {0xFF0D47A1, 0xFF42A5F5},
            {0xFF1B5E20, 0xFF81C784}, {0xFF4A148C, 0xFFBA68C8}, {0xFFBF360C, 0xFFFFB74D}, {0xFF263238, 0xFF90A4AE}};
    /**
     * Pairs of an engine word and its Portuguese replacement, matched ignoring case; "local" maps
     * to itself.
     */
    private static final String[][] VOICE_WORDS = {{"female", "feminina"}, {"male", "masculina"},
            {"network", "rede"}, {"local", "local"}, {"language", "idioma"}, {"voice", "voz"}};
    /**
     * Prefix of the web store page. The package name is appended to it for share links and for the
     * fallback in openRateApp.
     */
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=";
    /**
     * Request code of the overlay settings screen; the result comes back to the host fragment's
     * onActivityResult with this code.
     */
    private static final int OVERLAY_REQUEST = 45;

    /** The makers' autostart screens; the first one that resolves is opened. */
    public final List<Intent> autostartIntents = Arrays.asList(
            component("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
            component("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"),
            component("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
            component("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"),
            component("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
            component("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"),
            component("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"),
            component("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
            component("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"),
            component("com.asus.mobilemanager", "com.asus.mobilemanager.MainActivity"));

    private final Random random = new Random();

    private AppUtils() {
    }

    /**
     * Explicit intent naming another app's activity; it resolves only on devices where that
     * package and class exist.
     */
    private static Intent component(String pkg, String cls) {
        return new Intent().setComponent(new ComponentName(pkg, cls));
    }

    /** The app's own store, "BiblePreferences", that BaseActivity.prefs also is. */
    public SharedPreferences getPreferences(Context context) {
        // Looked up by name on each call. The framework hands back the same SharedPreferences
        // object for a name, so edits applied here are seen by every other reader of this store.
        return context.getSharedPreferences("BiblePreferences", Context.MODE_MULTI_PROCESS);
    }

    // ----------------------------------------------------------------- window and text scale

    public void setupWindow(Context context, Window window) {
        // Status bar colouring exists from Lollipop on, and the flag is needed for
        // setStatusBarColor to take effect; older devices keep their default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(context.getResources().getColor(R.color.bar));
        }
    }

    /** Sets the text scale of the context's resources (1.0 to 1.9 from the "fontSize" step). */
    @SuppressWarnings("deprecation")
    public void applyFontScale(Context context, Configuration config, float scale) {
        Resources resources = context.getResources();
        // The passed Configuration is changed in place. scaledDensity is set as well because sp
        // sizes are computed from it: density 2.0 with scale 1.5 gives 3.0, so 16sp becomes 48px.
        config.fontScale = scale;
        DisplayMetrics metrics = resources.getDisplayMetrics();
        metrics.scaledDensity = scale * metrics.density;
        resources.updateConfiguration(config, metrics);
    }

    public int dpToPx(Context context, float dp) {
        // Rounds to whole pixels: at density 2.75, 10dp is 27.5, which becomes 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public int pxToDp(Context context, int px) {
        // Inverse of dpToPx: a width of 1080px at density 3.0 gives 360dp, which getAdSize
        // compares against banner widths.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public int getActionBarSize(Context context) {
        TypedValue value = new TypedValue();
        // resolveAttribute returns false when the theme lacks the attribute, and the size is then
        // 0. Otherwise the dimension is converted to pixels for the current display.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    /** Long verses get smaller text so they fit the picture: down to 60% of the size from 120 letters on. */
    public float calculateTextSize(int size, String text) {
        int length = text.length();
        // Up to 120 letters the size is kept. Beyond that it shrinks in proportion but never below
        // 60%: size 20 with 150 letters gives 20*120/150 = 16, and with 300 letters the result 8
        // is raised to the floor of 12.
        return length <= 120 ? size : Math.max(size * 0.6f, size * 120f / length);
    }

    /** Smoothly scrolls the list back to its first row over the given time. */
    public void scrollTo(AbsListView list, int millis) {
        list.smoothScrollToPositionFromTop(0, 0, millis);
    }

    /** Keeps a view from taking clicks for a while (e.g. the grid while a tab reloads). */
    public void disableTemporarily(final View view, long millis) {
        // The view is disabled at once; the re-enable below runs on the UI thread after the delay,
        // whatever the view's state is by then.
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, millis);
    }

    // ----------------------------------------------------------------- run state

    /** Marks the app as running (cleared by the exit dialogs through setRunningState). */
    public void initialize(Context context) {
        // Writes isRunning true, so shouldFinish reads false until an exit dialog clears it.
        setRunningState(context, true);
    }

    /** Stores "bookTotal", the number of books, which the reader's next-book step reads. */
    public void refresh(Context context) {
        // Counts every row of "libros" on the calling thread; the long count is narrowed to int
        // for storage.
        long books = android.database.DatabaseUtils.queryNumEntries(
                DatabaseHelper.getInstance(context).getReadableDatabase(), "libros");
        getPreferences(context).edit().putInt("bookTotal", (int) books).apply();
    }

    public void setRunningState(Context context, boolean running) {
        getPreferences(context).edit().putBoolean("isRunning", running).apply();
    }

    /** Home going away for good (not a rotation) ends the run. */
    public void setActivityState(boolean alive, Activity activity) {
        // isFinishing is false during a configuration change, so only a real finish with alive
        // false clears the run. alive true never changes anything.
        if (!alive && activity.isFinishing()) {
            setRunningState(activity.getApplicationContext(), false);
        }
    }

    /** True once the user has left the app from an exit dialog. */
    public boolean shouldFinish(Activity activity) {
        // A missing key reads as running, so this returns false on a fresh install.
        return !getPreferences(activity).getBoolean("isRunning", true);
    }

    /** Applies the text style option ("iaclamTendo") to the whole app. */
    public void applyOption(String option) {
        // Sets only textStyle and styleSetting; selectedOption, which currentOption returns, is
        // left as it was.
        VistaAcenara.textStyle = option;
        VistaAcenara.styleSetting = option;
    }

    public String getLastChapter(Context context, String bookName) {
        // The key is "last" followed by the book name exactly as given; the result is null when
        // nothing was stored for that book.
        return getPreferences(context).getString("last" + bookName, null);
    }

    /** The listening hint is shown the first three times. */
    public boolean shouldShowAudioHint(Context context) {
        SharedPreferences prefs = getPreferences(context);
        // The counter goes 0, 1, 2, giving true each time, and is written before returning. From
        // the fourth call on it stays at 3 and the answer is false.
        int shown = prefs.getInt("audioHint", 0);
        if (shown >= 3) {
            return false;
        }
        prefs.edit().putInt("audioHint", shown + 1).apply();
        return true;
    }

    /** Records the phone as idle (false) or in a call, as CallReceiver keeps it in "phoneState". */
    public void setCallState(Context context, boolean inCall) {
        // Stores the TelephonyManager state strings, so readers compare against those constants
        // rather than booleans.
        getPreferences(context).edit().putString("phoneState",
                inCall ? TelephonyManager.EXTRA_STATE_OFFHOOK : TelephonyManager.EXTRA_STATE_IDLE).apply();
    }

    // ----------------------------------------------------------------- colours, messages, sharing

    /** The code stored in "mark" for a colour name; 0 (unmarked) for an unknown name. */
    public int getColorCode(String name) {
        // indexOf gives -1 for an unknown name, and +1 turns that into 0; "SoftBlue", at index 1,
        // gives 2.
        return Arrays.asList(COLOR_NAMES).indexOf(name) + 1;
    }

    /** The colour name of a "mark" code, or null for 0 and unknown codes. */
    public String getColorName(int code) {
        // Inverse of getColorCode: 2 gives "SoftBlue", and any code outside 1..10 gives null.
        return code >= 1 && code <= COLOR_NAMES.length ? COLOR_NAMES[code - 1] : null;
    }

    /** The colour of a name, in the context's day or night values; transparent for an unknown name. */
    public int resolveColor(Context context, String name) {
        int index = Arrays.asList(COLOR_NAMES).indexOf(name);
        // The resource id comes from the parallel COLOR_IDS entry. getColor resolves it against
        // the context's current configuration, which is how the night values apply.
        return index < 0 ? Color.TRANSPARENT : context.getResources().getColor(COLOR_IDS[index]);
    }

    /** Fades a row's background from one colour to another, repeated the given number of times. */
    public void animateBackground(Context context, final View view, int from, int to, int millis, int repeat) {
        // A null view, such as an off-screen row returned by getViewAt, skips the animation.
        if (view == null) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), from, to);
        animator.setDuration(millis);
        // The repeat count means extra runs: 0 plays once and 2 plays three times. ArgbEvaluator
        // blends each channel, so the fade passes through in-between colours.
        animator.setRepeatCount(repeat);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setBackgroundColor((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /** The row view shown at a list position, or null when it is scrolled out of sight. */
    public View getViewAt(int position, AbsListView list) {
        // A list only has children for visible rows, indexed from the first visible one: position
        // 12 with the first visible row at 10 returns child 2, and positions off screen give null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    public void showMessage(Context context, View root, String message, String length, int type) {
        // Any length other than "LONG", including null, gives the short toast.
        Toast.makeText(context, message, "LONG".equals(length) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /** Share text of a verse: "FB" the quote alone, "WA" with WhatsApp bold and italics, others plain, with the app link. */
    @SuppressWarnings("deprecation")
    public String buildShareText(Context context, String target, String book, String chapter, String verse, String text) {
        // Html.fromHtml drops markup, such as the tags added by formatVerse, so the shared text
        // carries plain words.
        String plain = Html.fromHtml(text).toString().trim();
        String citation = book + " " + chapter + ":" + verse;
        // The link line is two newlines, the localized label and the web store page for this
        // package; "FB" leaves it out.
        String link = "\n\n" + context.getString(R.string.apputils_share_link) + " " + STORE_LINK + context.getPackageName();
        // A null target throws NullPointerException from the string switch.
        switch (target) {
            case "FB":
                return "\"" + plain + "\" " + citation;
            case "WA":
                // WhatsApp shows text between asterisks in bold and between underscores in
                // italics, so the citation comes out bold and the verse italic.
                return "*" + citation + "*\n_" + plain + "_" + link;
            default:
                return "\"" + plain + "\" (" + citation + ")" + link;
        }
    }

    /** Applies the text style: "DEFAULT" leaves the text as it is, "BOLD" and "ITALIC" wrap it in HTML. */
    public String formatVerse(String text, String style) {
        // Any other style, including null, returns the text unchanged.
        if ("BOLD".equals(style)) {
            return "<b>" + text + "</b>";
        }
        return "ITALIC".equals(style) ? "<i>" + text + "</i>" : text;
    }

    public boolean isAppInstalled(Context context, String pkg) {
        try {
            // A package that is absent makes getPackageInfo throw NameNotFoundException, which the
            // catch turns into false.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isWhatsAppInstalled(Context context) {
        return isAppInstalled(context, "com.whatsapp");
    }

    public boolean isInstagramInstalled(Context context) {
        return isAppInstalled(context, "com.instagram.android");
    }

    /** Opens the reader at a verse; daily 1 is the reader's daily mode. */
    public void openVerse(Context context, String bookName, int chapter, int bookId, int verse, int chapterCount, int daily) {
        // BrancoEscolh reads these keys; the book id and the book name travel as separate extras.
        Intent intent = new Intent(context, BrancoEscolh.class);
        intent.putExtra("Book", bookId);
        intent.putExtra("Chap", chapter);
        intent.putExtra("Ver", verse);
        intent.putExtra("ChapQuant", chapterCount);
        intent.putExtra("BookName", bookName);
        intent.putExtra("Daily", daily);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // ----------------------------------------------------------------- verse picture

    /**
     * Today's verse, the same all day: 0 chapter count, 1 text, 2 book id, 3 book name, 4 verse,
     * 5 chapter, 6 book number, 7 background; empty when the database has no verses.
     */
    public ArrayList<String> getDailyVerse(Context context) {
        Calendar today = Calendar.getInstance();
        // Year times 1000 plus the day of the year gives one number per calendar day that never
        // repeats, since the day of the year is at most 366.
        long day = today.get(Calendar.YEAR) * 1000L + today.get(Calendar.DAY_OF_YEAR);
        // Below, the day number is multiplied by a large constant and masked to its low 31 bits,
        // so getVerseParts always receives a non-negative value; for four-digit years the product
        // fits in a long.
        DatabaseHelper db = DatabaseHelper.getInstance(context);
        // Consecutive days are spread over the whole book rather than reading verse after verse
        ArrayList<String> parts = db.getVerseParts((day * 2654435761L) & 0x7fffffffL);
        ArrayList<String> daily = new ArrayList<>();
        // All five parts, 0 to 4, are read below, so a shorter list is answered with the empty
        // result instead of indexing past its end.
        if (parts.size() < 5) {
            return daily;
        }
        // parts.get(1) is the book id; a value that is not numeric throws NumberFormatException.
        int bookId = Integer.parseInt(parts.get(1));
        daily.add(String.valueOf(db.getChapterCount(bookId)));
        // The parts are rearranged into the documented order: text from part 4, book id from 1,
        // name from 3, verse from 0 and chapter from 2.
        daily.add(parts.get(4));
        daily.add(parts.get(1));
        daily.add(parts.get(3));
        daily.add(parts.get(0));
        daily.add(parts.get(2));
        daily.add(String.valueOf(db.getBookIndex(bookId)));
        // Background index is the day number mod 6, so it changes together with the verse each
        // day.
        daily.add(String.valueOf(day % BACKGROUNDS.length));
        return daily;
    }

    public int getRandomBackground(Context context) {
        // Always a valid index into BACKGROUNDS, 0 to 5.
        return random.nextInt(BACKGROUNDS.length);
    }

    public Drawable getBackgroundDrawable(Context context, int index) {
        // The index is wrapped into 0..5 even when negative: 7 gives 1, and -1 gives (-1 + 6) % 6
        // = 5.
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                BACKGROUNDS[(index % BACKGROUNDS.length + BACKGROUNDS.length) % BACKGROUNDS.length]);
    }

    /** A picture of the view as drawn now; null before it has a size. */
    public Bitmap captureView(View view) {
        // Before layout a view has zero size, and createBitmap throws for a zero dimension, so
        // null is returned instead.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // draw renders the view and its children into the bitmap as they look at this moment.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the picture as imageName.jpg into the app's cache and gives its Uri, or null. The
     * other arguments (direct click, citation, text, folder, overwrite) describe the picture's use
     * and do not change where it is stored.
     */
    public Uri saveShareImage(Context context, Bitmap bitmap, boolean other, String citation, String verse,
                              String imageName, String folder, boolean overwrite) {
        if (bitmap == null) {
            return null;
        }
        // Files go under the cache in "share"; reusing an imageName overwrites the earlier
        // picture, since FileOutputStream truncates the file.
        File dir = new File(context.getCacheDir(), "share");
        File file = new File(dir, imageName + ".jpg");
        try {
            // The folder is created only when it is missing; a failed mkdirs returns null before
            // anything is written.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return null;
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Written as JPEG at quality 90, and the stream is closed by the
                // try-with-resources.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Served by the app's provider, so the app the picture is shared with can read it
            return Uri.parse("content://biblia.sagrada.catolica.offline.provider/share/" + file.getName());
        } catch (IOException e) {
            // Any write error, including a file that cannot be opened, yields null.
            return null;
        }
    }

    // ----------------------------------------------------------------- daily verse alarm

    public String getDefaultVerseTime() {
        // Same "h:mm" shape that scheduleAlarm splits on ':'.
        return "8:00";
    }

    /**
     * Repeats the receiver named by receiverClass daily ("day") or weekly ("week") at time
     * ("h:m"), or cancels it ("never"); the time is stored under key in the default preferences.
     */
    public void scheduleAlarm(int type, String time, Context context, String repeat, String receiverClass,
                              int block, String key) {
        // The time is stored first, even when repeat is "never" and the alarm is then cancelled.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, time).apply();
        Intent intent = new Intent().setClassName(context, receiverClass).putExtra("block", block);
        // type is the request code, so each type has its own PendingIntent. Calling again with the
        // same type and receiver refers to the same one, and FLAG_UPDATE_CURRENT swaps in the new
        // block extra.
        PendingIntent pending = PendingIntent.getBroadcast(context, type, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if ("never".equals(repeat)) {
            // cancel matches the PendingIntent built from the same type and receiver class, which
            // removes the earlier repeating alarm.
            alarms.cancel(pending);
            return;
        }
        // A time without ':' throws ArrayIndexOutOfBoundsException at parts[1], and a part that is
        // not a number throws NumberFormatException.
        String[] parts = time.split(":");
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
        at.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        // A time already past today moves to tomorrow: at 9:30, "8:00" is set for 8:00 the next
        // day, while "21:00" stays today.
        if (at.getTimeInMillis() <= System.currentTimeMillis()) {
            at.add(Calendar.DAY_OF_YEAR, 1);
        }
        // Any value other than "week" repeats daily.
        long interval = "week".equals(repeat) ? AlarmManager.INTERVAL_DAY * 7 : AlarmManager.INTERVAL_DAY;
        // Setting the same PendingIntent again replaces the earlier alarm; RTC_WAKEUP wakes the
        // device at the wall-clock time.
        alarms.setRepeating(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), interval, pending);
    }

    // ----------------------------------------------------------------- links, rating, prompts

    /** "str" (store) and "vid" (videos) are shown only when their link is set. */
    public boolean isFeatureAvailable(Context context, String feature) {
        // Features with no mapping get an empty link and so are unavailable.
        return !featureUrl(context, feature).isEmpty();
    }

    public void openFeature(Context context, String feature) {
        if (isFeatureAvailable(context, feature)) {
            openInBrowser(context, featureUrl(context, feature));
        }
    }

    /**
     * The links come from string resources, so an empty resource value turns a feature off without
     * code changes.
     */
    private String featureUrl(Context context, String feature) {
        switch (feature) {
            case "str":
                return context.getString(R.string.apputils_store_url);
            case "vid":
                return context.getString(R.string.apputils_video_url);
            default:
                return "";
        }
    }

    public void openInBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // ActivityNotFoundException is swallowed, so a link that nothing can open does nothing.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /** Opens the app's store page (the web page when no store app takes it) and stores "rateMeNow". */
    public void openRateApp(Context context) {
        // Stored before the store opens, so the rating dialog is not offered again even if the
        // user backs out of the store.
        getPreferences(context).edit().putInt("rateMeNow", 1).apply();
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // resolveActivity checks whether an installed app handles market links; if none does, the
        // web page is opened instead.
        if (market.resolveActivity(context.getPackageManager()) != null) {
            openInBrowser(context, market.getDataString());
        } else {
            openInBrowser(context, STORE_LINK + context.getPackageName());
        }
    }

    /** The rating dialog is offered while it was neither answered (rateMeNow) and the store is reachable. */
    public boolean canShowRateDialog(Context context) {
        // rateMeNow 0 means unanswered, while 1 (rated) and 2 (no) both stop the dialog. Without a
        // connection it is withheld as well.
        return getPreferences(context).getInt("rateMeNow", 0) == 0 && isConnected(context);
    }

    /** Shows the rating dialog (when canShowRateDialog); "no" stores rateMeNow 2 so it is not offered again. */
    public Dialog showRateDialog(final Context context, Activity activity) {
        // Returns null without showing anything when not allowed or when the activity is
        // finishing.
        if (!canShowRateDialog(context) || activity.isFinishing()) {
            return null;
        }
        // Built on the activity, whose window the dialog needs, while preferences go through the
        // passed context. "Later" writes nothing, so the dialog can be offered again.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.apputils_rate_title)
                .setMessage(R.string.apputils_rate_text)
                .setPositiveButton(R.string.apputils_rate, (d, which) -> openRateApp(context))
                .setNeutralButton(R.string.apputils_later, null)
                .setNegativeButton(R.string.apputils_no, (d, which) ->
                        getPreferences(context).edit().putInt("rateMeNow", 2).apply())
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * Offers the toolbar notification ("tool") or the verse after a call ("dial"). An answer stores
     * rateMeTool / rateMeCall (1 yes, 2 no) so it is not asked again; yes turns the feature on.
     */
    public Dialog showPromptDialog(final Context context, final String type) {
        // Any type other than "tool" is handled as "dial".
        final boolean tool = "tool".equals(type);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(tool ? R.string.apputils_tool_prompt : R.string.apputils_dial_prompt)
                .setPositiveButton(R.string.apputils_yes, (d, which) -> {
                    // Both stores are written: the answer goes to BiblePreferences and the on
                    // switch to the default preferences, where isToolbarEnabled reads
                    // pref_toolbar.
                    getPreferences(context).edit().putInt(tool ? "rateMeTool" : "rateMeCall", 1).apply();
                    PreferenceManager.getDefaultSharedPreferences(context).edit()
                            .putBoolean(tool ? "pref_toolbar" : "pref_caller", true).apply();
                    // For the toolbar, toolbar_mode is set to 1 and the service starts at once.
                    // For calls, READ_PHONE_STATE is requested with code 35, but only from an
                    // activity on Marshmallow or later that lacks the grant.
                    if (tool) {
                        getPreferences(context).edit().putInt("toolbar_mode", 1).apply();
                        startToolbarService(context);
                    } else if (context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ((Activity) context).requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 35);
                    }
                })
                .setNegativeButton(R.string.apputils_no, (d, which) ->
                        getPreferences(context).edit().putInt(tool ? "rateMeTool" : "rateMeCall", 2).apply())
                .create();
        // The dialog is always returned, but it is shown only when the context is not a finishing
        // activity.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    // ----------------------------------------------------------------- home-screen shortcut

    /** The shortcut state to reach: the app's version, so an update offers the shortcut again. */
    @SuppressWarnings("deprecation")
    public int getShortcutState(Context context) {
        try {
            // versionCode of the installed package; 0 if its info cannot be found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public boolean canInstallShortcut(Context context) {
        // From Oreo, pinning depends on the launcher's support; before that the broadcast is
        // always attempted, so the answer is true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager shortcuts = context.getSystemService(ShortcutManager.class);
            return shortcuts != null && shortcuts.isRequestPinShortcutSupported();
        }
        return true;
    }

    /** Asks the launcher for a home-screen shortcut to the app and stores "ShorcutInstalled". */
    @SuppressWarnings("deprecation")
    public void installShortcut(Context context) {
        // The shortcut opens Splash with ACTION_MAIN, so it passes through the same routing as the
        // launcher icon.
        Intent launch = new Intent(context, Splash.class).setAction(Intent.ACTION_MAIN);
        String label = context.getString(R.string.app_name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The id "home" is fixed, so repeated requests refer to the same shortcut.
            ShortcutInfo info = new ShortcutInfo.Builder(context, "home")
                    .setShortLabel(label)
                    .setIcon(Icon.createWithResource(context, R.drawable.ic_launcher))
                    .setIntent(launch)
                    .build();
            context.getSystemService(ShortcutManager.class).requestPinShortcut(info, null);
        } else {
            // Older launchers take the legacy install broadcast, with the target intent, name and
            // icon as extras.
            Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
            install.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
            install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher));
            context.sendBroadcast(install);
        }
        // Stored right after the request, whether or not the user accepted it, with the current
        // version code.
        getPreferences(context).edit().putInt("ShorcutInstalled", getShortcutState(context)).apply();
    }

    // ----------------------------------------------------------------- settings and permissions

    public PermissionRequest buildPermissionRequest(Context context, Fragment host, int requestCode, String... perms) {
        // Built for the host fragment, so the outcome returns to it under requestCode.
        return new PermissionRequest.Builder(host, requestCode, perms).build();
    }

    /** True when drawing over other apps is allowed; otherwise opens the system screen for a result. */
    public boolean requestOverlayPermission(Context context, Fragment host) {
        // Below Marshmallow the permission comes with the install, so true. Otherwise the settings
        // screen for this package opens and false is returned; the answer arrives later in the
        // host's onActivityResult with OVERLAY_REQUEST.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) {
            return true;
        }
        host.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName())), OVERLAY_REQUEST);
        return false;
    }

    public boolean isToolbarEnabled(Context context) {
        // Read from the default preferences, where showPromptDialog writes it; false until it is
        // set.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_toolbar", false);
    }

    /** The toolbar is a notification: unavailable while the app's notifications are off. */
    public boolean isToolbarUnavailable(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Before Nougat, and when there is no manager, this reports the toolbar as available.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && manager != null && !manager.areNotificationsEnabled();
    }

    public void startToolbarService(Context context) {
        context.startService(new Intent(context, ToolbarService.class));
    }

    /** Voice variant words of the speech engine ("female 1 local") in Portuguese. */
    public String translateVoiceVariant(String variant) {
        // Splits on single spaces after trimming, and each word matching a pair's first entry,
        // ignoring case, is replaced. "Female 1 network" becomes "feminina 1 rede", while words
        // such as "1" stay as they are.
        String[] words = variant.trim().split(" ");
        for (int i = 0; i < words.length; i++) {
            for (String[] pair : VOICE_WORDS) {
                if (pair[0].equalsIgnoreCase(words[i])) {
                    words[i] = pair[1];
                }
            }
        }
        return android.text.TextUtils.join(" ", words);
    }

    // ----------------------------------------------------------------- ads

    /** Ads need a connection, and stop for good after a purchase or "noBanner". */
    public boolean canShowAds(Context context) {
        SharedPreferences prefs = getPreferences(context);
        // A purchase or noBanner stops ads whatever the connection; with neither set, ads depend
        // on isConnected.
        return !prefs.getBoolean("isPurchased", false) && !prefs.getBoolean("noBanner", false) && isConnected(context);
    }

    /** Facebook ads also need their placement id. */
    public boolean canShowFacebookAds(Context context) {
        // An empty placement id resource turns Facebook ads off while the other sources stay
        // available.
        return canShowAds(context) && !context.getString(R.string.xpreceiEscra).isEmpty();
    }

    @SuppressWarnings("deprecation")
    public boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The first ad source: 0 none, 1 Facebook, 2 AdMob native, 3 web banner, 4 AdMob banner. */
    public int getAdSource(Context context) {
        // Read from an integer resource, so each build chooses its source without code changes.
        return context.getResources().getInteger(R.integer.apputils_ad_source);
    }

    /** The AdMob format: 1 native, anything else the banner. */
    public int getAdNetwork(Context context) {
        return context.getResources().getInteger(R.integer.apputils_ad_network);
    }

    /** The widest standard banner that fits the screen. */
    public com.google.android.gms.ads.AdSize getAdSize(Context context, Activity activity) {
        // The screen width in dp decides: 800dp gets 728x90, 500dp gets 468x60, and a 360dp phone
        // gets the standard 320x50 banner.
        int width = pxToDp(context, activity.getResources().getDisplayMetrics().widthPixels);
        if (width >= 728) {
            return new com.google.android.gms.ads.AdSize(728, 90);
        }
        return width >= 468 ? new com.google.android.gms.ads.AdSize(468, 60) : com.google.android.gms.ads.AdSize.BANNER;
    }

    public void populateNativeAd(com.google.android.gms.ads.nativead.NativeAd ad,
                                 com.google.android.gms.ads.nativead.NativeAdView view, boolean withMedia) {
        view.setNativeAd(ad);
    }
}
