/*
 * Binds an article item onto one given cell: fillCellWithInfo passes the item's article, the
 * parameters and the first-card flag to the cell's bind, then returns that same cell.
 */
package com.obvizo.v2.core.widgets.content.articles.fillers;

import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;
import com.obvizo.v2.core.widgets.content.articles.views.WArticleVisualCardsCell;

public class WArticleVisualCardsFiller {

    private final WArticleVisualCardsCell mCell;

    public WArticleVisualCardsFiller(WArticleVisualCardsCell cell) {
        mCell = cell;
    }

    /**
     * @return the cell, filled with the item's card
     */
    public WArticleVisualCardsCell fillCellWithInfo(GBWidgetArticle item, WArticleVisualCardsCell.WArticleVisualCardsCellUIParameters params, boolean isFirst) {
        mCell.bind(item.getArticle(), params, isFirst);
        return mCell;
    }
}
