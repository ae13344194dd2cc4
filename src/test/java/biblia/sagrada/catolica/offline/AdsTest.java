/*
 * Starts the reader with fixed extras and checks which ad views appear. When no source fills, the
 * local web banner loads. The noBanner preference hides the banner. A purchase made through the
 * remove-ads screen hides both. The Analytics events record which sources were tried, so they are
 * cleared before each test.
 */
package biblia.sagrada.catolica.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import biblia.sagrada.catolica.offline.core.Analytics;
import biblia.sagrada.catolica.offline.emendarrasgou.BrancoEscolh;
import biblia.sagrada.catolica.offline.emendarrasgou.OuvinMiqueia;
import billing.BillingClient;

/** Ads in the reader and the remove-ads screen. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private Context app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The same preference file and mode the app uses, so flags written here reach the screens.
        prefs = app.getSharedPreferences("BiblePreferences", Context.MODE_MULTI_PROCESS);
        // Events collect in a shared singleton, so each test must start with an empty list.
        Analytics.INSTANCE.events.clear();
    }

    private BrancoEscolh reader() {
        // Book 1, chapter 1 of 50: enough extras for the reader to load a chapter.
        Intent intent = new Intent(app, BrancoEscolh.class).putExtra("Book", 1).putExtra("Chap", 1)
                .putExtra("ChapQuant", 50).putExtra("BookName", "Gênesis");
        BrancoEscolh reader = Robolectric.buildActivity(BrancoEscolh.class, intent).setup().get();
        // Runs the work posted to the main thread, such as the ad requests, before the test looks
        // at the result.
        ShadowLooper.idleMainLooper();
        return reader;
    }

    @Test
    public void readerAdChainFallsThroughToTheLocalWebBanner() {
        BrancoEscolh reader = reader();
        List<String> errors = new ArrayList<>();
        for (String event : Analytics.INSTANCE.events) {
            if (event.contains("Error")) {
                // Keeps the text before the first '/', the source name of an error event; for
                // example, "X/Error" gives "X".
                errors.add(event.substring(0, event.indexOf('/')));
            }
        }
        // The configured source (Facebook) is asked first; each "no fill" hands on to the next.
        assertEquals("Facebook", errors.get(0));
        // Only the first source's position is checked; this one just has to appear somewhere.
        assertTrue(errors.contains("Admob"));
        WebView web = reader.findViewById(R.id.tcorpoFaras);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("http://localhost:8080/a/" + app.getPackageName() + ".banner.html",
                shadowOf(web).getLastLoadedUrl());

        // A new reader is started after the flag is set, because the first reader has already laid
        // out its banner.
        prefs.edit().putBoolean("noBanner", true).apply();
        assertEquals(View.GONE, reader().findViewById(R.id.wmaldicCompai).getVisibility());
    }

    @Test
    public void removeAdsBuysOnlyWhenTheStoreSaysPaid() {
        ProloComer home = Robolectric.buildActivity(ProloComer.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.menu_ads);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(OuvinMiqueia.class.getName(), open.getComponent().getClassName());

        OuvinMiqueia screen = Robolectric.buildActivity(OuvinMiqueia.class, open).setup().get();
        // The billing client does not report this item as paid yet, so the tap shows the unpaid
        // message and isPurchased stays false.
        screen.findViewById(R.id.lead_buy).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.lead_unpaid), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("isPurchased", false));

        // Marks the product id from resources as paid in the billing client, so the next tap
        // records the purchase.
        BillingClient.setPaidForTest(app.getString(R.string.xprisaoSagrad));
        screen.findViewById(R.id.lead_buy).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(prefs.getBoolean("isPurchased", false));

        BrancoEscolh reader = reader();
        assertEquals(View.GONE, reader.findViewById(R.id.wmaldicCompai).getVisibility());
        // A null last URL means the web banner never loaded in a reader started after the
        // purchase.
        assertNull(shadowOf((WebView) reader.findViewById(R.id.tcorpoFaras)).getLastLoadedUrl());
    }
}
