package com.obvizo.v2.core.widgets.content.videos.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;
import com.obvizo.v2.core.widgets.content.videos.fillers.WVideoVisualCardsFiller;
import com.obvizo.v2.core.widgets.content.videos.views.WVideoVisualCardsCell;
import com.obvizo.v2.core.widgets.indicators.GBWidgetBaseIndicator;

/**
 * A video card of a visual or immersive cards banner.
 */
public class GBWidgetVideoCardIndicator extends GBWidgetBaseIndicator<WVideoVisualCardsCell, GBWidgetVideo> {

    public GBWidgetVideoCardIndicator(GBWidgetItem owner) {
        super(owner);
    }

    @Override
    public WVideoVisualCardsCell getViewCell(Context context, ViewGroup parent) {
        return new WVideoVisualCardsCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) {
        ((WVideoVisualCardsCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int itemCount) {
        super.refreshCell(holder, adapter, params, position, itemCount);
        new WVideoVisualCardsFiller((WVideoVisualCardsCell) holder.itemView)
                .fillCellWithInfo(getObjectData(), (WVideoVisualCardsCell.WVideoVisualCardsCellUIParameters) params, position == 0);
    }

    @Override
    public CommonListCellBaseUIParameters getUIParameters(String sectionId) {
        return new WVideoVisualCardsCell.WVideoVisualCardsCellUIParameters().generateWidgetParameters(sectionId, getObjectData().getWidgetId());
    }
}
