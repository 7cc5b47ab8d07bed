/*
 * Shows an article or video item as a visual card. The card is built in initCell from the article
 * cards' parameters and bound in refreshCell with the article or video behind the item.
 */
package com.obvizo.v2.core.widgets.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WVisualCardsCell;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;
import com.obvizo.v2.core.widgets.content.articles.views.WArticleVisualCardsCell;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;

/**
 * An article or video card of a cards banner.
 */
public class GBWidgetCardIndicator extends GBWidgetBaseIndicator<WVisualCardsCell, GBWidgetItem> {

    public GBWidgetCardIndicator(GBWidgetItem owner) {
        super(owner);
    }

    @Override
    public WVisualCardsCell getViewCell(Context context, ViewGroup parent) {
        // Each view gets its own new card cell.
        return new WVisualCardsCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) {
        ((WVisualCardsCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int itemCount) {
        super.refreshCell(holder, adapter, params, position, itemCount);
        ((WVisualCardsCell) holder.itemView).bind(widgetItem instanceof GBWidgetArticle ? ((GBWidgetArticle) widgetItem).getArticle()
                : ((GBWidgetVideo) widgetItem).getVideo(), (WidgetCommonBaseUIParameters) params, position == 0);
    }

    @Override
    public CommonListCellBaseUIParameters getUIParameters(String sectionId) {
        // Articles and videos both use the article cards' parameters.
        return new WArticleVisualCardsCell.WArticleVisualCardsCellUIParameters().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
    }
}
