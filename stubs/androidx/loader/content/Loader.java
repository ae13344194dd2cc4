// Stand-in for androidx.loader.content.Loader: loads on the main looper after the caller returns.
package androidx.loader.content;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class Loader<D> {

    public interface OnLoadCompleteListener<D> {
        void onLoadComplete(Loader<D> loader, D data);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable load = new Runnable() {
        @Override
        public void run() {
            deliverResult(loadInBackground());
        }
    };
    private OnLoadCompleteListener<D> listener;

    public Loader(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void registerListener(OnLoadCompleteListener<D> listener) {
        // A second listener silently replaces the first here, while the library throws
        // IllegalStateException when a listener is already registered.
        this.listener = listener;
    }

    /** Drops a load still waiting and queues a new one. */
    public void forceLoad() {
        handler.removeCallbacks(load);
        handler.post(load);
    }

    /** Stops delivering: a waiting load is dropped and no listener hears of later ones. */
    public void abandon() {
        handler.removeCallbacks(load);
        listener = null;
    }

    public void reset() {
        abandon();
    }

    /** Here it runs on the main thread, when the queued load comes up. */
    protected abstract D loadInBackground();

    public void deliverResult(D data) {
        if (listener != null) {
            listener.onLoadComplete(this, data);
        }
    }
}
