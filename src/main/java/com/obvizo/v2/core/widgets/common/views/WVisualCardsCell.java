/*
 * Builds a horizontal card on top of the shared widget cell. The constructor inflates the layout
 * into mContent, initUI looks up the views and applies fonts and shapes, and bind sizes the card
 * and fills it with an item. bind calls initUI on first use, so a cell can be bound directly, and
 * later binds keep the styling of the first parameters. getCellWidth reports the width bind
 * computed, padding included.
 */
package com.obvizo.v2.core.widgets.common.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * A card of a cards banner: a 16:9 thumbnail above the title and subtitle.
 */
public class WVisualCardsCell extends WidgetCommonCell {

    private GBImageView mImage;
    private GBTextView mTitle;
    private GBTextView mSubtitle;
    /**
     * Also set when initUI is called directly, so a later bind does not style the cell again.
     */
    private boolean mInitialized;
    private int mCellWidth;

    public WVisualCardsCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_visual_cards_layout, mContent, true);
    }

    @Override
    protected void findViews() {
        mImage = findViewById(R.id.ivWVisualCardsImage);
        mTitle = findViewById(R.id.tvWVisualCardsTitle);
        mSubtitle = findViewById(R.id.tvWVisualCardsSubtitle);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters parameters) {
        super.initUI(parameters);
        mInitialized = true;
        applyContentBackgroundShape(parameters);
        mImage.setGBSettingsShapeWithRules(parameters, SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE);
        mTitle.setGBSettingsFont(parameters.mTitleFont);
        mSubtitle.setGBSettingsFont(parameters.mSubtitleFont);
    }

    /**
     * The card's width with the gutters around it.
     */
    public int getCellWidth() {
        return mCellWidth;
    }

    /**
     * Shows the item on a card of style.cardwidth percent of the screen width (80 by default),
     * followed by a gutter, and preceded by one for the first card.
     */
    public void bind(GBItem item, WidgetCommonBaseUIParameters params, boolean isFirst) {
        if (!mInitialized) initUI(params);
        int gutter = getResources().getDimensionPixelSize(R.dimen.common_gutter);
        // Integer arithmetic: a 1080-pixel screen with cardwidth 80 gives 1080 * 80 / 100 = 864
        // pixels.
        int cardWidth = UiUtils.getScreenDimensions(getContext()).x
                * Settings.get("widgets", params.mWidgetId, "style").optInt("cardwidth", 80) / 100;
        // With a 16-pixel gutter, the first card has 16 on both sides and a cell width of 896.
        // Every other card has 16 on the right only, giving 880.
        setPadding(isFirst ? gutter : 0, 0, gutter, 0);
        mCellWidth = cardWidth + getPaddingLeft() + getPaddingRight();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        lp.width = cardWidth;
        mContent.setLayoutParams(lp);
        // Keeps a 16:9 image: 864 * 9 / 16 = 486 pixels high.
        mImage.getLayoutParams().height = cardWidth * 9 / 16;
        mImage.requestLayout();
        mTitle.setText(item.getTitle());
        mSubtitle.setText(item.getSubtitle());
        // The subtitle shows only when the style's showinfos is on and the item has a subtitle.
        mSubtitle.setVisibility(params.mShowInfos && !item.getSubtitle().isEmpty() ? VISIBLE : GONE);
        GBImageLoader.Companion.init()
                .url(item.getThumbnail())
                .displayInto(mImage)
                .defaultBitmap(params.mDefaultBitmap)
                .useCache()
                .addImagePlugin(new FadeDisplayImagePlugin())
                .loadImage();
    }
}
