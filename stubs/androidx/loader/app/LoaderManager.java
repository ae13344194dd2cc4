// Stand-in for androidx.loader.app.LoaderManager: one per activity, results on the main looper.
package androidx.loader.app;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.loader.content.Loader;

import java.util.Map;
import java.util.WeakHashMap;

public class LoaderManager {

    public interface LoaderCallbacks<D> {
        Loader<D> onCreateLoader(int id, Bundle args);

        void onLoadFinished(Loader<D> loader, D data);

        void onLoaderReset(Loader<D> loader);
    }

    private static final Map<Activity, LoaderManager> MANAGERS = new WeakHashMap<>();
    private final SparseArray<Info<?>> infos = new SparseArray<>();

    public static LoaderManager getInstance(Activity owner) {
        LoaderManager manager = MANAGERS.get(owner);
        if (manager == null) {
            manager = new LoaderManager();
            MANAGERS.put(owner, manager);
        }
        return manager;
    }

    /** Called by AppCompatActivity as its activity is destroyed, where the library clears its ViewModel. */
    public static void destroy(Activity owner) {
        LoaderManager manager = MANAGERS.remove(owner);
        if (manager != null) {
            for (int i = 0; i < manager.infos.size(); i++) {
                manager.infos.valueAt(i).destroy();
            }
            manager.infos.clear();
        }
    }

    /** Creates and starts the loader the first time an id is used; later calls reuse it. */
    @SuppressWarnings("unchecked")
    public <D> Loader<D> initLoader(int id, Bundle args, LoaderCallbacks<D> callbacks) {
        // No main-thread check is made here, while the library throws IllegalStateException when
        // this is called off the main thread.
        Info<D> info = (Info<D>) infos.get(id);
        if (info == null) {
            return start(id, args, callbacks).loader;
        }
        // Unlike the library, which hands an already loaded result to newly given callbacks, the
        // new callbacks here hear only later loads.
        info.callbacks = callbacks;
        return info.loader;
    }

    /** Replaces the loader; the old one's data stays open until the new one has delivered. */
    public <D> Loader<D> restartLoader(int id, Bundle args, LoaderCallbacks<D> callbacks) {
        Info<?> old = infos.get(id);
        Info<D> info = start(id, args, callbacks);
        if (old != null) {
            old.loader.abandon();
            if (old.delivered) {
                info.prior = old.loader;
            } else {
                old.loader.reset();
                info.prior = old.prior;
            }
        }
        return info.loader;
    }

    private <D> Info<D> start(int id, Bundle args, LoaderCallbacks<D> callbacks) {
        Info<D> info = new Info<>(callbacks.onCreateLoader(id, args), callbacks);
        infos.put(id, info);
        info.loader.registerListener(info);
        info.loader.forceLoad();
        return info;
    }

    private static final class Info<D> implements Loader.OnLoadCompleteListener<D> {
        final Loader<D> loader;
        LoaderCallbacks<D> callbacks;
        Loader<?> prior;
        boolean delivered;

        Info(Loader<D> loader, LoaderCallbacks<D> callbacks) {
            this.loader = loader;
            this.callbacks = callbacks;
        }

        @Override
        public void onLoadComplete(Loader<D> loader, D data) {
            callbacks.onLoadFinished(loader, data);
            delivered = true;
            if (prior != null) {
                prior.reset();
                prior = null;
            }
        }

        void destroy() {
            loader.abandon();
            if (delivered) {
                callbacks.onLoaderReset(loader);
            }
            loader.reset();
            if (prior != null) {
                prior.reset();
            }
        }
    }
}
