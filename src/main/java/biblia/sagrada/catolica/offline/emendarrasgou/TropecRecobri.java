/*
 * Swaps in its own labels, its own menu item and a different loader query, so the rows, sheet and
 * menu stay those of PrimiciBrado.
 */
package biblia.sagrada.catolica.offline.emendarrasgou;

import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import biblia.sagrada.catolica.offline.R;
import biblia.sagrada.catolica.offline.core.SodomaMeditac;

/**
 * The highlights list: the favourites screen over the marked verses, with the same rows, colour
 * sheet and context menu.
 */
public class TropecRecobri extends PrimiciBrado {

    {
        // Instance initializer: runs at construction, after PrimiciBrado's constructor, so the
        // parent can only see these values in code that runs later, such as its lifecycle methods.
        titleId = R.string.lists_highlights;
        emptyId = R.string.lists_no_highlights;
        ownMenuItem = R.id.menu_high;
        screenName = "Highlights";
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // All-null projection, selection and order ask for every column and row of the highlights
        // URI, in the provider's order.
        return new CursorLoader(activity, SodomaMeditac.getInstance().highlightsUri, null, null, null, null);
    }
}
