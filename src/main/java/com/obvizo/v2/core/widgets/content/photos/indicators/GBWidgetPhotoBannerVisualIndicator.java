/*
 * Shows a photo widget item in a banner. getViewCell makes the cell, initCell styles it and sets
 * its side padding, and refreshCell fills it with the item's photo on each bind. getUIParameters
 * builds the parameters from the widget's style. The casts in initCell assume the holder holds a
 * WPhotoBannerVisualCell and that the parameters come from getUIParameters.
 */
package com.obvizo.v2.core.widgets.content.photos.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;
import com.obvizo.v2.core.widgets.content.photos.views.WPhotoBannerVisualCell;
import com.obvizo.v2.core.widgets.indicators.GBWidgetBaseIndicator;

/**
 * A photo of a photo banner, with half a gutter on each side between the pages.
 */
public class GBWidgetPhotoBannerVisualIndicator extends GBWidgetBaseIndicator<WPhotoBannerVisualCell, GBWidgetPhoto> {

    public GBWidgetPhotoBannerVisualIndicator(GBWidgetItem owner) {
        super(owner);
    }

    @Override
    public WPhotoBannerVisualCell getViewCell(Context context, ViewGroup parent) {
        return new WPhotoBannerVisualCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) {
        WPhotoBannerVisualCell cell = (WPhotoBannerVisualCell) holder.itemView;
        cell.initUI((WidgetCommonBaseUIParameters) params);
        // A 16-pixel gutter gives 8 on each side, so two neighbouring pages are 16 pixels apart.
        int halfGutter = cell.getResources().getDimensionPixelSize(R.dimen.common_gutter) / 2;
        cell.setPadding(halfGutter, 0, halfGutter, 0);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int itemCount) {
        super.refreshCell(holder, adapter, params, position, itemCount);
        WPhotoBannerVisualCell cell = (WPhotoBannerVisualCell) holder.itemView;
        // getObjectData is typed as GBWidgetPhoto here, so the owner item must be one;
        // WidgetIndicatorFactory sends only type 60 to this indicator.
        GBPhoto photo = getObjectData().getPhoto();
        cell.getViewTextTitle().setText(photo.getTitle());
        cell.getViewTextSubtitle().setText(photo.getSubtitle());
        GBImageLoader.Companion.init()
                .url(photo.getThumbnail())
                .displayInto(cell.getViewImage())
                .defaultBitmap(params.mDefaultBitmap)
                .useCache()
                .addImagePlugin(new FadeDisplayImagePlugin())
                .loadImage();
    }

    @Override
    public CommonListCellBaseUIParameters getUIParameters(String sectionId) {
        final String widgetId = getObjectData().getWidgetId();
        // An anonymous subclass is needed because fill is protected and this class lives in
        // another package. Its initializer fills the parameters from the widget's style as they
        // are created.
        return new WPhotoBannerVisualCell.WidgetPhotoBannerVisualCellUIParams() {
            {
                fill(widgetId);
            }
        };
    }
}
