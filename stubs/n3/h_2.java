// Stand-in for Google Mobile Ads' banner AdView (minified name kept).
package n3;

import android.content.Context;
import android.widget.FrameLayout;

public class h_2 extends FrameLayout {
    private b_2 listener;
    private f_2 adSize;
    private String adUnitId;
    private boolean paused;

    public h_2(Context context) {
        super(context);
    }

    public void setAdSize(f_2 adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(b_2 listener) {
        this.listener = listener;
    }

    /** loadAd: the listener is read when the answer comes, as it may be set after this call. */
    public void b(e_2 request) {
        post(new Runnable() {
            @Override
            public void run() {
                NoFill.answer(listener);
            }
        });
    }

    /** destroy */
    public void a() {
        listener = null;
        removeAllViews();
    }

    /** pause */
    public void c() {
        paused = true;
    }

    /** resume */
    public void d() {
        paused = false;
    }
}
