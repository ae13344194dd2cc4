/*
 * For each colour name, checks that AppUtils gives a positive code that maps back to the same
 * name. It also checks that the name resolves to different colours in day and night contexts. The
 * reader and the lists use these codes and colours when they show marks.
 */
package biblia.sagrada.catolica.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import biblia.sagrada.catolica.offline.core.AppUtils;

/** The mark colour rules that the reader and the lists rest on: all ten codes, day and night. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppUtils utils = AppUtils.INSTANCE;
    private static final String[] COLORS = {"SoftGray", "SoftBlue", "SoftPink", "SoftSkyblue", "SoftMarineblue",
            "SoftYellow", "SoftOrange", "SoftViolet", "SoftGreen", "SoftBrown"};

    @Test
    public void markCodesRoundTripAndColoursFollowNightMode() {
        // Copies the app configuration and replaces only the night bits of uiMode, keeping the
        // other mode bits, so the two contexts differ only in night mode.
        Configuration night = new Configuration(app.getResources().getConfiguration());
        night.uiMode = Configuration.UI_MODE_NIGHT_YES | (night.uiMode & ~Configuration.UI_MODE_NIGHT_MASK);
        Context nightContext = app.createConfigurationContext(night);
        for (String name : COLORS) {
            int code = utils.getColorCode(name);
            assertTrue(name, code > 0);
            assertEquals(name, utils.getColorName(code));
            // Fails if a colour resolves to the same value in both contexts.
            assertNotEquals(name, utils.resolveColor(app, name), utils.resolveColor(nightContext, name));
        }
        // "0" in the mark column is unmarked: no colour name, and unknown names store 0
        assertNull(utils.getColorName(0));
        // Any name outside the list gives code 0, the same value as unmarked.
        assertEquals(0, utils.getColorCode("Nothing"));
    }
}
