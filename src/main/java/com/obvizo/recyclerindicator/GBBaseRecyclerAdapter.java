/*
 * Adapts a list of indicators for a RecyclerView. Each indicator gives its view type, makes and
 * sets up its cell once, and refreshes it at each bind, with UI parameters looked up for the
 * adapter's section id. setIndicators replaces the whole list and redraws everything.
 */
package com.obvizo.recyclerindicator;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A recycler adapter over indicators, in the section whose UI parameters they use.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class GBBaseRecyclerAdapter extends RecyclerView.Adapter<GBRecyclerViewHolder> {

    private final String mSectionId;
    private final List<GBRecyclerViewIndicator> mIndicators = new ArrayList<>();

    public GBBaseRecyclerAdapter(String sectionId) {
        mSectionId = sectionId;
    }

    public void setIndicators(List<? extends GBRecyclerViewIndicator> indicators) {
        mIndicators.clear();
        // Copies the entries, so later changes to the caller's list are not seen.
        mIndicators.addAll(indicators);
        notifyDataSetChanged();
    }

    public List<GBRecyclerViewIndicator> getIndicators() {
        return mIndicators;
    }

    @Override
    public int getItemViewType(int position) {
        return mIndicators.get(position).getViewType();
    }

    @NonNull
    @Override
    public GBRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The first indicator of the requested type builds the cell and sets it up. The data of a
        // particular position is applied later, in onBindViewHolder.
        for (GBRecyclerViewIndicator indicator : mIndicators) {
            if (indicator.getViewType() == viewType) {
                View cell = indicator.getViewCell(parent.getContext(), parent);
                GBRecyclerViewHolder holder = new GBRecyclerViewHolder(cell);
                indicator.initCell(holder, indicator.getUIParameters(mSectionId));
                return holder;
            }
        }
        // Reached when no indicator in the current list has the requested type.
        throw new IllegalStateException("No indicator of view type " + viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull GBRecyclerViewHolder holder, int position) {
        GBRecyclerViewIndicator indicator = mIndicators.get(position);
        // Each bind looks up the UI parameters again for the section and passes the position and
        // list size.
        indicator.refreshCell(holder, this, indicator.getUIParameters(mSectionId), position, getItemCount());
    }

    @Override
    public int getItemCount() {
        return mIndicators.size();
    }
}
