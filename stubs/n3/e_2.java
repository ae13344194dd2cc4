// Stand-in for Google Mobile Ads' AdRequest and its Builder (minified names kept).
package n3;

import android.location.Location;

public class e_2 {
    final Location location;

    e_2(Location location) {
        this.location = location;
    }

    public static class a_2 {
        private Location location;

        /** setLocation */
        public a_2 e(Location location) {
            this.location = location;
            return this;
        }

        /** build */
        public e_2 c() {
            return new e_2(location);
        }
    }
}
