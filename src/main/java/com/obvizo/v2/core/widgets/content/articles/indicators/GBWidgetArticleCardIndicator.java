package com.obvizo.v2.core.widgets.content.articles.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;
import com.obvizo.v2.core.widgets.content.articles.fillers.WArticleVisualCardsFiller;
import com.obvizo.v2.core.widgets.content.articles.views.WArticleVisualCardsCell;
import com.obvizo.v2.core.widgets.indicators.GBWidgetBaseIndicator;

/**
 * A article card of a visual or immersive cards banner.
 */
public class GBWidgetArticleCardIndicator extends GBWidgetBaseIndicator<WArticleVisualCardsCell, GBWidgetArticle> {

    public GBWidgetArticleCardIndicator(GBWidgetItem owner) {
        super(owner);
    }

    @Override
    public WArticleVisualCardsCell getViewCell(Context context, ViewGroup parent) {
        return new WArticleVisualCardsCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) {
        ((WArticleVisualCardsCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int itemCount) {
        super.refreshCell(holder, adapter, params, position, itemCount);
        new WArticleVisualCardsFiller((WArticleVisualCardsCell) holder.itemView)
                .fillCellWithInfo(getObjectData(), (WArticleVisualCardsCell.WArticleVisualCardsCellUIParameters) params, position == 0);
    }

    @Override
    public CommonListCellBaseUIParameters getUIParameters(String sectionId) {
        return new WArticleVisualCardsCell.WArticleVisualCardsCellUIParameters().generateWidgetParameters(sectionId, getObjectData().getWidgetId());
    }
}
