package biblia.sagrada.catolica.offline.emendarrasgou;

import android.net.Uri;

import biblia.sagrada.catolica.offline.R;
import biblia.sagrada.catolica.offline.core.SodomaMeditac;

/**
 * The highlights list: the favourites screen over the marked verses, with the same rows, colour
 * sheet and context menu.
 */
public class TropecRecobri extends PrimiciBrado {

    {
        titleId = R.string.lists_highlights;
        emptyId = R.string.lists_no_highlights;
        ownMenuItem = R.id.menu_high;
        screenName = "Highlights";
    }

    @Override
    protected Uri listUri() {
        return SodomaMeditac.getInstance().highlightsUri;
    }
}
