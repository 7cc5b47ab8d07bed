/*
 * A plain view holder that only wraps the cell view an indicator made.
 */
package com.obvizo.recyclerindicator;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GBRecyclerViewHolder extends RecyclerView.ViewHolder {

    public GBRecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
