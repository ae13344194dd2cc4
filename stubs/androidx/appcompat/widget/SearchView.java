// Stand-in for androidx.appcompat.widget.SearchView: the framework one with the minified listener.
package androidx.appcompat.widget;

import android.content.Context;

public class SearchView extends android.widget.SearchView {

    /** OnQueryTextListener */
    public interface l_2 {
        /** onQueryTextSubmit */
        boolean y(String query);

        /** onQueryTextChange */
        boolean r(String newText);
    }

    public SearchView(Context context) {
        super(context);
    }

    public void setOnQueryTextListener(final l_2 listener) {
        super.setOnQueryTextListener(new OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return listener.y(query);
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return listener.r(newText);
            }
        });
    }
}
