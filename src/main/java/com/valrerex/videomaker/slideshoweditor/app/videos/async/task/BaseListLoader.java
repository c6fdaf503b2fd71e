/*
 * An abstract list loader: load asks a subclass to fetch items through doLoad, and the subclass
 * hands results back through onLoaded, which appends them to the stored list and tells every
 * listener. The loadable flag gates load and is cleared by disableLoading; refresh, restart and
 * reset set it again. The loading flag, set only by restart, makes the next onLoaded clear the
 * list before adding. Old items therefore stay until new ones arrive.
 */
package com.valrerex.videomaker.slideshoweditor.app.videos.async.task;

import com.valrerex.videomaker.slideshoweditor.Ultility;

import java.util.ArrayList;
import java.util.List;

abstract public class BaseListLoader<D> {

    private ArrayList<D> items;
    private ArrayList<LoaderListener> listeners;
    protected boolean loading;
    protected boolean loadable;
    private boolean notifying;

    protected BaseListLoader() {
        items = new ArrayList<>();
        listeners = new ArrayList<>();
        loadable = true;
    }

    abstract protected void doLoad();

    public void addListener(LoaderListener listener) {
        listeners.add(listener);
    }

    public boolean load() {
        if (isLoadable()) {
            notifying = true;
            notifyStart();
            doLoad();
            return true;
        }
        // When load returns false, the loading flag is cleared so a later onLoaded appends instead
        // of replacing.
        loading = false;
        return false;
    }

    /**
     * Empties the list at once and reports onChanged but starts no load; the caller must call load
     * afterwards.
     */
    public void refresh() {
        loadable = true;
        onReset();
        clearItems();
        notifyChanged();
    }

    public void restart() {
        loadable = true;
        loading = true;
        onReset();
        onRestart();
        load();
    }

    public void onReset() {
    }

    public void setItems(List<D> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyChanged();
    }

    /**
     * Returns a copy, so callers cannot change the stored list through it.
     */
    public List<D> getItems() {
        return new ArrayList<>(items);
    }

    /**
     * Listeners are dropped before refresh, so its onChanged reaches none of them; onReset runs
     * twice, here and inside refresh.
     */
    public void reset() {
        onReset();
        listeners.clear();
        refresh();
    }

    public boolean isLoadable() {
        return loadable;
    }

    protected void onRestart() {
    }

    protected void notifyStart() {
        notifying = true;
        for (LoaderListener listener : listeners) {
            listener.onStart(this);
        }
    }

    /**
     * A null list counts as empty: after restart the list is still cleared, and listeners still
     * get onLoaded and onChanged.
     */
    protected void onLoaded(List<D> list) {
        Ultility.log("list size = " + (list == null ? 0 : list.size()));
        notifying = false;
        if (loading) {
            loading = false;
            clearItems();
        }
        if (list != null) {
            items.addAll(list);
        }
        for (LoaderListener listener : listeners) {
            listener.onLoaded(this);
        }
        notifyChanged();
    }

    protected void clearItems() {
        items.clear();
    }

    protected void disableLoading() {
        loadable = false;
    }

    protected void notifyChanged() {
        for (LoaderListener listener : listeners) {
            listener.onChanged(this);
        }
    }

    public interface LoaderListener {

        void onStart(BaseListLoader loader);

        void onLoaded(BaseListLoader loader);

        void onChanged(BaseListLoader loader);
    }
}
