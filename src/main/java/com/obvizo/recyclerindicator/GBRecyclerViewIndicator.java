package com.obvizo.recyclerindicator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Binds one item of a {@link GBBaseRecyclerAdapter}: it makes the item's cell, sets it up once with
 * the UI parameters, then refreshes it with the item's data at each bind.
 *
 * @param <V> the cell
 * @param <D> the item's data
 * @param <P> the UI parameters
 */
public abstract class GBRecyclerViewIndicator<V extends View, D, P> {

    private final D mObjectData;

    protected GBRecyclerViewIndicator(D objectData) {
        mObjectData = objectData;
    }

    public D getObjectData() {
        return mObjectData;
    }

    /**
     * Cells are shared between indicators of the same view type only.
     */
    public int getViewType() {
        // Every instance of a class gets the same type, and it stays the same across runs because
        // String.hashCode is fixed.
        return getClass().getName().hashCode();
    }

    public abstract V getViewCell(Context context, ViewGroup parent);

    public abstract void initCell(GBRecyclerViewHolder holder, P params);

    /**
     * position and itemCount let a cell vary with its place in the list, such as being the last
     * item.
     */
    public abstract void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, P params, int position, int itemCount);

    public abstract P getUIParameters(String sectionId);
}
