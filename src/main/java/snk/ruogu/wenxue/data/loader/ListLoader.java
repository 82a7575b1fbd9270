/*
 * Shared paging engine for list screens: a subclass supplies the network request through
 * setListRequestImpl and a cache query in loadFromDb, and callers drive it with loadNewData,
 * loadMoreData or loadFromCache. Each load goes to the network, saves successful pages to the
 * database in the background, and falls back to the cache when offline or on failure. The bounds
 * from and to, set through updateIdx, feed both the request and the cache query.
 */
package snk.ruogu.wenxue.data.loader;

import android.os.AsyncTask;
import android.util.Log;

import com.activeandroid.ActiveAndroid;

import java.util.List;

import snk.ruogu.wenxue.api.params.BaseParams;
import snk.ruogu.wenxue.api.request.RequestManager;
import snk.ruogu.wenxue.data.model.BaseModel;
import snk.ruogu.wenxue.utils.L;

public abstract class ListLoader<T extends BaseModel> {
    protected boolean useCache = true;
    long from;
    /**
     * Starts at Long.MAX_VALUE so the cache query, which uses to as an upper bound, returns the
     * newest page before any bound is set.
     */
    long to = Long.MAX_VALUE;
    final int PAGE_COUNT = 10;
    private boolean isCancel = false;
    private BaseParams.ListRequest<T> listRequest;

    public ListLoader() {

    }

    protected void setListRequestImpl(BaseParams.ListRequest<T> listRequest) {
        this.listRequest = listRequest;
    }

    /**
     * Zero means keep the current bound: updateIdx(0, 120) leaves from unchanged and sets to to
     * 120, so the next cache page holds at most ten rows with ids up to 120.
     */
    public void updateIdx(long fromId, long toId) {
        if (fromId != 0)
            this.from = fromId;
        if (toId != 0)
            this.to = toId;
    }

    public void cancel() {
        L.d(this.getClass().getSimpleName(), "cancel");
        // Nothing here sets the flag back, so after cancel this loader reports no further results.
        isCancel = true;
        RequestManager.cancelAll();
    }

    public void loadNewData(final BaseParams.BaseListResponse<T> loadFinish) {
        loadDataById(from, null, loadFinish);
    }

    public void loadMoreData(final BaseParams.BaseListResponse<T> loadFinish) {
        loadDataById(null, to, loadFinish);
    }

    public void loadFromCache(final BaseParams.BaseListResponse<T> loadFinish) {
        new LoadAsync(loadFinish).execute();
    }

    protected void loadDataById(Long from, Long to, final BaseParams.BaseListResponse<T> loadFinish) {
        // Offline with caching on, the cache page is shown at once and the request still goes out;
        // cacheShown keeps the failure path from loading the cache a second time.
        final boolean cacheShown = !RequestManager.checkNetwork() && useCache;
        if (cacheShown)
            loadFromCache(loadFinish);
        listRequest.getListById(from, to, PAGE_COUNT, new BaseParams.BaseListResponse<T>() {
            @Override
            public void onSuccess(List<T> data) {
                if (!isCancel) {
                    loadFinish.onSuccess(data);
                }
                // Caching runs even after cancel, so fetched pages still reach the database.
                if (useCache)
                    updateCache(data);
            }

            @Override
            public void onFinish(boolean success) {
                // On failure with cache, LoadAsync reports onFinish(true) itself, once: a cache
                // already shown offline is not loaded again. The caller only ever receives true.
                if (!success && useCache) {
                    if (!cacheShown)
                        loadFromCache(loadFinish);
                } else if (!isCancel) {
                    loadFinish.onFinish(true);
                }
            }
        });
    }

    protected void updateCache(List<T> data) {
        new SaveAsync(data).execute();
    }

    protected abstract List<T> loadFromDb();

    class SaveAsync extends AsyncTask<Void, Void, Void> {
        private List<T> data;

        public SaveAsync(List<T> data) {
            this.data = data;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // All models are written in one transaction; if any save throws,
            // setTransactionSuccessful is skipped and endTransaction rolls the whole batch back.
            ActiveAndroid.beginTransaction();
            try {
                for (T model : data) {
                    model.saveOrUpdate();
                }
                ActiveAndroid.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e("SaveAsync", Log.getStackTraceString(e));
            } finally {
                ActiveAndroid.endTransaction();
            }
            return null;
        }
    }

    class LoadAsync extends AsyncTask<Void, Void, List<T>> {
        BaseParams.BaseListResponse<T> loadFinish;

        public LoadAsync(BaseParams.BaseListResponse<T> loadFinish) {
            this.loadFinish = loadFinish;
        }

        @Override
        protected List<T> doInBackground(Void... params) {
            return loadFromDb();
        }

        @Override
        protected void onPostExecute(List<T> data) {
            super.onPostExecute(data);
            if (!isCancel) {
                loadFinish.onSuccess(data);
                loadFinish.onFinish(true);
            }
        }
    }
}
