/*
 * Builds a photo banner cell from WidgetCommonCell. Each constructor inflates the photo banner
 * layout into the inherited mContent container. findViews caches the image, the title, the
 * subtitle and the info container. initUI then styles those views from a
 * WidgetCommonBaseUIParameters, so it relies on findViews having filled the fields first. The
 * getters hand the cached views to whatever binds item data, and the nested parameters class makes
 * this cell report horizontal margins.
 */
package com.obvizo.v2.core.widgets.content.photos.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.data.SettingsConstants;

public class WPhotoBannerVisualCell extends WidgetCommonCell {

    /**
     * A single layout is shared by all three constructors, so every way of creating the cell gets
     * the same view tree under mContent.
     */
    private static final int LAYOUT_ID = R.layout.widget_photo_banner_visual_layout;

    private GBImageView viewImage;
    private GBTextView viewTextTitle;
    private GBTextView viewTextSubtitle;
    private ViewGroup viewInfosContainer;

    public WPhotoBannerVisualCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    public WPhotoBannerVisualCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    public WPhotoBannerVisualCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    @Override
    protected void findViews() {
        viewImage = findViewById(R.id.ivWPhotoBannerVisualImage);
        viewTextTitle = findViewById(R.id.tvWPhotoBannerVisualTitle);
        viewTextSubtitle = findViewById(R.id.tvWPhotoBannerVisualSubtitle);
        viewInfosContainer = findViewById(R.id.cell_infos_container);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters parameters) {
        super.initUI(parameters);
        // The content width is fixed to 90% of the screen width, truncated to an int; a 1080 px
        // wide screen gives 972 px. The cast below assumes mContent sits in a FrameLayout, or it
        // throws ClassCastException.
        int screenWidth = (int) (UiUtils.getScreenDimensions(getContext()).x * 0.90);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        params.width = screenWidth;
        mContent.setLayoutParams(params);
        invalidate();

        applyContentBackgroundShape(parameters);
        // The image shape is computed with the content positioned below the image, matching this
        // banner's layout.
        viewImage.setGBSettingsShapeWithRules(parameters, SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE);

        viewTextTitle.setGBSettingsFont(parameters.mTitleFont);
        viewTextSubtitle.setGBSettingsFont(parameters.mSubtitleFont);

        // GONE rather than INVISIBLE, so a hidden subtitle takes no space in the info block.
        viewTextSubtitle.setVisibility(parameters.mShowInfos ? View.VISIBLE : View.GONE);

        int paddingSide = getResources().getDimensionPixelSize(R.dimen.common_gutter);

        // A cell background colour of 0 means none is set: the info block then gets only vertical
        // gutter padding. With a colour, the gutter is applied on all four sides.
        if (parameters.mCellBackgroundColor == 0) {
            viewInfosContainer.setPadding(0, paddingSide, 0, paddingSide);
        } else {
            viewInfosContainer.setPadding(paddingSide, paddingSide, paddingSide, paddingSide);
        }
    }

    public GBImageView getViewImage() {
        return viewImage;
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    public GBTextView getViewTextSubtitle() {
        return viewTextSubtitle;
    }

    /**
     * Banner parameters that differ from the base only by reporting horizontal margins.
     */
    public static class WidgetPhotoBannerVisualCellUIParams extends WidgetCommonBaseUIParameters {

        @Override
        public boolean hasHorizontalMargins() {
            return true;
        }

    }

}
