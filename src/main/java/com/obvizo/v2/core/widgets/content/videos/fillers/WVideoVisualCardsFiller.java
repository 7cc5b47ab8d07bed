/*
 * Binds a video item onto the one cell it was created with.
 */
package com.obvizo.v2.core.widgets.content.videos.fillers;

import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;
import com.obvizo.v2.core.widgets.content.videos.views.WVideoVisualCardsCell;

public class WVideoVisualCardsFiller {

    private final WVideoVisualCardsCell mCell;

    public WVideoVisualCardsFiller(WVideoVisualCardsCell cell) {
        mCell = cell;
    }

    /**
     * @return the cell, filled with the item's card
     */
    public WVideoVisualCardsCell fillCellWithInfo(GBWidgetVideo item, WVideoVisualCardsCell.WVideoVisualCardsCellUIParameters params, boolean isFirst) {
        // The same cell instance is filled and returned on every call; isFirst is passed on to
        // bind.
        mCell.bind(item.getVideo(), params, isFirst);
        return mCell;
    }
}
