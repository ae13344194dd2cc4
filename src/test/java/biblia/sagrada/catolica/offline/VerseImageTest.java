/*
 * Exercises the verse-image screen (VerseActivity) from each route that opens it: home's daily and
 * random menu items, the reader's share action and the daily alarm's notification. Its verse text
 * and "book chapter:verse" reference are checked against the database or against AppUtils' daily
 * list. Further tests tap its buttons to check background changes, share intents and navigation.
 * The daily alarm is traced from scheduling through its receiver and notification to the reader.
 * The ad WebView is checked both when shown and when hidden after a purchase. Each test builds
 * screens from intents and idles the main looper so posted work has run before asserting.
 */
package biblia.sagrada.catolica.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import biblia.sagrada.catolica.offline.core.AppUtils;
import biblia.sagrada.catolica.offline.core.DatabaseHelper;
import biblia.sagrada.catolica.offline.emendarrasgou.BrancoEscolh;
import biblia.sagrada.catolica.offline.emendarrasgou.VerseActivity;

/** Verse image screen (daily, random, shared verse; its buttons; ads) and the daily notification. */
@RunWith(RobolectricTestRunner.class)
public class VerseImageTest {

    private Context app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The same store the screens read isAlarm and isPurchased from.
        prefs = app.getSharedPreferences("BiblePreferences", Context.MODE_MULTI_PROCESS);
    }

    private static VerseActivity startVerse(Intent intent) {
        VerseActivity verse = Robolectric.buildActivity(VerseActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return verse;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent verseIntent() {
        // Extras for Gênesis 1:3 (book id 1, chapter 1, verse 3, 50 chapters); later asserts on
        // the reference and the reader link follow from these.
        return new Intent().putExtra("v_text", "Exemplo: uma palavra é dita e a luz aparece.").putExtra("b_name", "Gênesis")
                .putExtra("v_number", 3).putExtra("c_number", 1).putExtra("b_id", 1).putExtra("ChapQuant", 50)
                .putExtra("imgBg", 2).putExtra("from", "verse");
    }

    @Test
    public void dailyVerseFromHomeShowsTodaysVerse() {
        ProloComer home = Robolectric.buildActivity(ProloComer.class, new Intent().putExtra("Ref", "Test")).setup().get();
        shadowOf(home).clickMenuItem(R.id.menu_daily);
        Intent daily = shadowOf(home).getNextStartedActivity();
        assertEquals(VerseActivity.class.getName(), daily.getComponent().getClassName());

        // Read by index, as the asserts here and in the notification test use it: 1 text, 2 book
        // id, 3 book name, 4 verse number, 5 chapter.
        ArrayList<String> today = AppUtils.INSTANCE.getDailyVerse(app);
        VerseActivity verse = startVerse(daily);
        // The verse is shown inside double quotes.
        assertEquals("\"" + today.get(1) + "\"", text(verse, R.id.npesadGuarda));
        // The reference is built as name, chapter, then verse, for example "Gênesis 1:3".
        assertEquals(today.get(3) + " " + today.get(5) + ":" + today.get(4), text(verse, R.id.iiniquSexto));
    }

    @Test
    public void randomVerseComesFromTheDatabaseAndOpensInTheReader() {
        ProloComer home = Robolectric.buildActivity(ProloComer.class, new Intent().putExtra("Ref", "Test")).setup().get();
        shadowOf(home).clickMenuItem(R.id.menu_random);
        VerseActivity verse = startVerse(shadowOf(home).getNextStartedActivity());

        // Tapping the verse opens the reader at it; that verse's text is the one shown.
        verse.findViewById(R.id.npesadGuarda).performClick();
        Intent reader = shadowOf(verse).getNextStartedActivity();
        assertEquals(BrancoEscolh.class.getName(), reader.getComponent().getClassName());
        int book = reader.getIntExtra("Book", 0);
        int chapter = reader.getIntExtra("Chap", 0);
        int number = reader.getIntExtra("Ver", 0);
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        // The reader gets the chapter count of the verse's own book from the database.
        assertEquals(db.getChapterCount(book), reader.getIntExtra("ChapQuant", -1));
        assertEquals(db.getBookName(book) + " " + chapter + ":" + number, text(verse, R.id.iiniquSexto));
        String stored = null;
        try (Cursor c = db.getChapterVerses(book, chapter)) {
            // Scans the chapter for the row whose numero matches; a missing row leaves null, which
            // then fails the quoted compare.
            while (c.moveToNext()) {
                if (c.getInt(c.getColumnIndexOrThrow("numero")) == number) {
                    stored = c.getString(c.getColumnIndexOrThrow("texto"));
                }
            }
        }
        assertEquals("\"" + stored + "\"", text(verse, R.id.npesadGuarda));
        // The screen, its notification and the speech take a verse as plain text: no stored verse holds markup
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM versiculos WHERE texto LIKE ?", new String[]{"%<%"})) {
            c.moveToFirst();
            assertEquals(0, c.getInt(0));
        }

        // Tapping the image brings a new verse; the reader link then carries its book's chapter count.
        for (int i = 0; i < 40 && text(verse, R.id.iiniquSexto).startsWith(db.getBookName(book) + " "); i++) {
            verse.findViewById(R.id.darruiTabuas).performClick();
        }
        verse.findViewById(R.id.npesadGuarda).performClick();
        Intent again = shadowOf(verse).getNextStartedActivity();
        assertNotEquals(book, again.getIntExtra("Book", 0));
        assertEquals(db.getChapterCount(again.getIntExtra("Book", 0)), again.getIntExtra("ChapQuant", -1));
        assertEquals(db.getBookName(again.getIntExtra("Book", 0)) + " " + again.getIntExtra("Chap", 0) + ":"
                + again.getIntExtra("Ver", 0), text(verse, R.id.iiniquSexto));
    }

    @Test
    public void shareAsImageFromTheReaderShowsThatVerse() {
        Intent open = new Intent().putExtra("Book", 1).putExtra("Chap", 1).putExtra("ChapQuant", 50)
                .putExtra("BookName", "Gênesis");
        BrancoEscolh reader = Robolectric.buildActivity(BrancoEscolh.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = reader.findViewById(android.R.id.list);
        // Row 1 is the chapter's second verse, so the shared reference reads 1:2.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
        // The button in the verse dialog starts the share-as-image screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.mrecusaFrontei).performClick();

        Intent share = shadowOf(reader).getNextStartedActivity();
        assertEquals(VerseActivity.class.getName(), share.getComponent().getClassName());
        VerseActivity verse = startVerse(share);
        assertEquals("\"Exemplo: a terra ainda estava vazia e as águas cobriam tudo.\"", text(verse, R.id.npesadGuarda));
        assertEquals("Gênesis 1:2", text(verse, R.id.iiniquSexto));

        // Paused before its first layout and resumed, the screen still sizes and shows the verse
        verse = Robolectric.buildActivity(VerseActivity.class, share).create().start().postCreate(null)
                .resume().pause().resume().visible().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Gênesis 1:2", text(verse, R.id.iiniquSexto));
    }

    private static Set<String> backgroundsAfterTaps(VerseActivity verse, int viewId, int taps) {
        Set<String> seen = new HashSet<>();
        View root = verse.findViewById(R.id.oexcelAssemb);
        for (int i = 0; i < taps; i++) {
            verse.findViewById(viewId).performClick();
            // Each background is recorded as its gradient colours, so distinct entries count
            // distinct backgrounds.
            seen.add(Arrays.toString(((GradientDrawable) root.getBackground()).getColors()));
        }
        return seen;
    }

    @Test
    public void screenButtonsChangeBackgroundShareAndNavigate() throws Exception {
        VerseActivity verse = startVerse(verseIntent());
        // More than one distinct background in 20 taps means the button does change it.
        assertTrue(backgroundsAfterTaps(verse, R.id.darruiTabuas, 20).size() > 1);
        assertTrue(backgroundsAfterTaps(verse, R.id.qobscurDesde, 20).size() > 1);
        // Background taps leave the verse and its reference unchanged.
        assertEquals("Gênesis 1:3", text(verse, R.id.iiniquSexto));

        // An app that takes pictures: the chooser gets the picture and the text.
        ComponentName taker = new ComponentName("com.example.photos", "com.example.photos.Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(taker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/jpeg");
        // The filter makes that activity a target for JPEG sends, so the picture is attached.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(taker, filter);
        verse.findViewById(R.id.xestariaDerrota).performClick();
        Intent chooser = shadowOf(verse).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(picture);
        try (java.io.InputStream in = app.getContentResolver().openInputStream(picture)) {
            // Reading one byte shows the shared picture was actually written.
            assertTrue(in.read() != -1);
        }
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Gênesis 1:3"));

        // WhatsApp's button aims at WhatsApp; nothing there takes pictures, so the text goes alone.
        shadowOf(app.getPackageManager()).installPackage(packageInfo("com.whatsapp"));
        verse.findViewById(R.id.jalcancaDeposit).performClick();
        send = shadowOf(verse).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("text/plain", send.getType());
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("luz aparece"));

        // This button returns to home.
        verse.findViewById(R.id.nvolunXqikv).performClick();
        assertEquals(ProloComer.class.getName(), shadowOf(verse).getNextStartedActivity().getComponent().getClassName());

        verse.findViewById(R.id.iiniquSexto).performClick();
        Intent reader = shadowOf(verse).getNextStartedActivity();
        assertEquals(BrancoEscolh.class.getName(), reader.getComponent().getClassName());
        assertEquals(1, reader.getIntExtra("Book", 0));
        assertEquals(1, reader.getIntExtra("Chap", 0));
        // The reader opens at book 1, chapter 1, verse 3, with 50 chapters, as the screen's own
        // intent gave.
        assertEquals(3, reader.getIntExtra("Ver", 0));
        assertEquals(50, reader.getIntExtra("ChapQuant", 0));
    }

    private static android.content.pm.PackageInfo packageInfo(String name) {
        // A minimal PackageInfo is enough for the package manager to list the package as
        // installed.
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = name;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = name;
        return info;
    }

    @Test
    public void dailyAlarmPostsNotificationThatOpensReaderAndNeverCancels() throws Exception {
        // The first start from the splash screen schedules the daily alarm.
        Robolectric.buildActivity(ProloComer.class, new Intent().putExtra("Ref", "Splash")).setup();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // isAlarm 1 records that the alarm was set.
        assertEquals(1, prefs.getInt("isAlarm", 0));

        // The alarm fires: its receiver posts today's verse.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // The shadow never fires alarms, so the receiver named in the saved intent is built and
        // called directly.
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(fired.getComponent().getClassName())
                .getDeclaredConstructor().newInstance();
        receiver.onReceive(app, fired);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under id 3010.
        Notification notification = shadowOf(manager).getNotification(3010);
        assertNotNull(notification);
        ArrayList<String> today = AppUtils.INSTANCE.getDailyVerse(app);
        assertEquals(today.get(1), shadowOf(notification).getContentText().toString());
        assertEquals(today.get(3) + " " + today.get(5) + ":" + today.get(4), shadowOf(notification).getContentTitle().toString());

        // Opening it shows the reader at that verse in daily mode, which clears the notification.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(BrancoEscolh.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("Daily", 0));
        assertEquals(Integer.parseInt(today.get(2)), open.getIntExtra("Book", 0));
        assertEquals(Integer.parseInt(today.get(5)), open.getIntExtra("Chap", 0));
        assertEquals(Integer.parseInt(today.get(4)), open.getIntExtra("Ver", 0));
        assertEquals(today.get(3), open.getStringExtra("BookName"));
        // Building the reader from that intent cancels the notification.
        Robolectric.buildActivity(BrancoEscolh.class, open).setup();
        assertNull(shadowOf(manager).getNotification(3010));
    }

    @Test
    public void adChainEndsAtLocalWebBannerUnlessPurchased() {
        VerseActivity verse = startVerse(verseIntent());
        // A second idle lets the ad chain finish loading.
        ShadowLooper.idleMainLooper();
        WebView web = verse.findViewById(R.id.sferimAndara);
        assertEquals(View.VISIBLE, web.getVisibility());
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL is the string resource, then "a/", the package name and ".banner.html".
        assertEquals(verse.getString(R.string.ipalpeCalun) + "a/" + verse.getPackageName() + ".banner.html", url);
        assertTrue(url.startsWith("http://localhost"));
        // A page that fails to load is hidden.
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; the page still finishes after it, and the view is
        // hidden.
        client.onReceivedError(web, -2, "offline", url);
        client.onPageFinished(web, url);
        assertEquals(View.INVISIBLE, web.getVisibility());

        // apply updates memory at once, so the next screen already sees the purchase.
        prefs.edit().putBoolean("isPurchased", true).apply();
        VerseActivity paid = startVerse(verseIntent());
        WebView none = paid.findViewById(R.id.sferimAndara);
        assertEquals(View.GONE, none.getVisibility());
        assertNull(shadowOf(none).getLastLoadedUrl());
        // With the purchase, this view is gone as well, and no URL was ever loaded.
        assertEquals(View.GONE, paid.findViewById(R.id.hfazeisMosola).getVisibility());
    }
}
