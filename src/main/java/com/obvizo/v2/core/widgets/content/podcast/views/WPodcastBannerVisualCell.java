/*
 * A podcast card for banners. It inflates its layout through WPodcastCell and adds a content
 * group, a card, a thumbnail and a subtitle. initUI sets the cell to 90% of the screen width and
 * squares the thumbnail inside the widget padding. It then draws the card with the style's color
 * and corner radius and applies the fonts.
 */
package com.obvizo.v2.core.widgets.content.podcast.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;

/** A sound card of a podcast banner, 90% of the screen wide, its texts over the picture. */
public class WPodcastBannerVisualCell extends WPodcastCell {

    private ViewGroup mWidgetContent;
    private View mCard;
    private ImageView mImageThumbnail;
    private GBTextView mTextSubtitle;

    public WPodcastBannerVisualCell(Context context) {
        super(context, R.layout.widget_podcast_banner_visual_layout);
    }

    @Override
    protected void findViews() {
        // The base views (play control, title and divider) are found first, then this layout's own
        // views.
        super.findViews();
        mWidgetContent = findViewById(R.id.flWPodcastBannerVisualWidgetContent);
        mCard = findViewById(R.id.flWPodcastBannerVisualCard);
        mImageThumbnail = findViewById(R.id.ivWPodcastBannerVisualThumbnail);
        mTextSubtitle = findViewById(R.id.tvWPodcastSubtitle);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters parameters) {
        super.initUI(parameters);
        // For example, a 1080 px wide screen gives 972 px; with a 16 px gutter, the thumbnail
        // becomes 972 − 32 = 940 px tall.
        int width = (int) (UiUtils.getScreenDimensions(getContext()).x * 0.9);
        // The cast assumes mContent sits in a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        params.width = width;
        mContent.setLayoutParams(params);
        // A square card once the widget padding is taken.
        mImageThumbnail.getLayoutParams().height = width - 2 * getResources().getDimensionPixelSize(R.dimen.common_gutter);

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(parameters.mCellBackgroundColor);
        shape.setCornerRadius(parameters.mCornerRadius);
        mCard.setBackground(shape);
        // Clips children to the rounded background, so the thumbnail's corners follow the card.
        mCard.setClipToOutline(true);

        getViewTextTitle().setGBSettingsFont(parameters.mTitleFont);
        mTextSubtitle.setGBSettingsFont(parameters.mSubtitleFont);
    }

    public void setWidgetPadding(int left, int top, int right, int bottom) {
        // Pads the inner content group, not the cell itself.
        mWidgetContent.setPadding(left, top, right, bottom);
    }

    public ViewGroup getWidgetContent() {
        return mWidgetContent;
    }

    public ImageView getViewImageThumbnail() {
        return mImageThumbnail;
    }

    public GBTextView getViewTextSubtitle() {
        return mTextSubtitle;
    }

    public static class WidgetPodcastBannerVisualCellUIParams extends WidgetCommonBaseUIParameters {

        /**
         * Fills the parameters from the widget's settings and returns the same object for
         * chaining.
         */
        public WidgetPodcastBannerVisualCellUIParams generateWidgetBannerParameters(String sectionId, String widgetId) {
            fill(widgetId);
            return this;
        }
    }
}
