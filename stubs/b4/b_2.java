// Stand-in for Google Mobile Ads' NativeAdOptions and its Builder (minified names kept).
package b4;

import n3.r_2;

public class b_2 {
    final r_2 videoOptions;

    b_2(r_2 videoOptions) {
        this.videoOptions = videoOptions;
    }

    public static class a_2 {
        private r_2 videoOptions;

        /** setVideoOptions */
        public a_2 g(r_2 videoOptions) {
            this.videoOptions = videoOptions;
            return this;
        }

        /** build */
        public b_2 a() {
            return new b_2(videoOptions);
        }
    }
}
