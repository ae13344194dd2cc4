// Stand-in for Google Mobile Ads' VideoOptions and its Builder (minified names kept).
package n3;

public class r_2 {
    final boolean startMuted;

    r_2(boolean startMuted) {
        this.startMuted = startMuted;
    }

    public static class a_2 {
        private boolean startMuted;

        /** setStartMuted */
        public a_2 b(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        /** build */
        public r_2 a() {
            return new r_2(startMuted);
        }
    }
}
