/*
 * A classic podcast list row. On top of the base views it finds a container and a thumbnail.
 * initUI applies the title font and fills the background only when the widget has no horizontal
 * margins.
 */
package com.obvizo.v2.core.widgets.content.podcast.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;

/** A podcast list row: thumbnail, title and play control side by side. */
public class WPodcastListClassicCell extends WPodcastCell {

    private View mLayoutContainer;
    private ImageView mImageThumb;

    public WPodcastListClassicCell(Context context) {
        super(context, R.layout.widget_podcast_list_classic_layout);
    }

    @Override
    protected void findViews() {
        // Base views first, so the title used in initUI is already found.
        super.findViews();
        mLayoutContainer = findViewById(R.id.llWPodcastListClassicContainer);
        mImageThumb = findViewById(R.id.ivWPodcastListClassicThumb);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters parameters) {
        // Sets up the base cell before the colors and fonts below.
        super.initUI(parameters);
        // With margins, the indicator paints the cell with rounded corners.
        if (!parameters.hasHorizontalMargins()) mContent.setBackgroundColor(parameters.mCellBackgroundColor);
        // The title uses the style's regular title font.
        getViewTextTitle().setGBSettingsFont(parameters.mTitleFont);
    }

    public View getViewLayoutContainer() {
        return mLayoutContainer;
    }

    public ImageView getViewImageThumb() {
        return mImageThumb;
    }

    public static class WPodcastListClassicCellUIParameters extends WidgetCommonBaseUIParameters {

        public WPodcastListClassicCellUIParameters generateWidgetParameters(String sectionId, String widgetId) {
            fill(widgetId);
            return this;
        }
    }
}
