package ui.pager.adapter;

import android.database.DataSetObservable;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base class for adapters that supply the pages shown inside a pager.
 * Subclasses create, destroy and count the pages; the remaining callbacks
 * do nothing by default.
 */
public abstract class PagerAdapter {

    /**
     * The constructor keeps no state, so subclasses need not call anything beyond the default.
     */
    public PagerAdapter() {
        // creates a data set observable that is not kept
        new DataSetObservable();
    }

    /**
     * Number of pages; positions passed to the other callbacks are expected to lie below it.
     */
    public abstract int getCount();

    public void startUpdate(ViewGroup container) {
    }

    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }

    public void finishUpdate(ViewGroup container) {
    }

    /**
     * Ties a page view to the key object that instantiateItem returned for it.
     */
    public abstract boolean isViewFromObject(View view, Object object);

    /**
     * Returning null means there is no adapter state to save or restore.
     */
    public Parcelable saveState() {
        return null;
    }

    public void restoreState(Parcelable state, ClassLoader loader) {
    }

}
