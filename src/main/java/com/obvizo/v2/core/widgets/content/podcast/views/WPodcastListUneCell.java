/*
 * A podcast row led by a large picture. initUI applies the une title font and the subtitle font,
 * and fills the background only when there are no horizontal margins. Its parameter class adds
 * mUneTitleFont, which falls back to the regular title font.
 */
package com.obvizo.v2.core.widgets.content.podcast.views;

import android.content.Context;
import android.widget.ImageView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;

/** A podcast list row led by a large picture, its texts below. */
public class WPodcastListUneCell extends WPodcastCell {

    private ImageView mImage;
    private GBTextView mTextSubtitle;

    public WPodcastListUneCell(Context context) {
        super(context, R.layout.widget_podcast_list_une_layout);
    }

    @Override
    protected void findViews() {
        super.findViews();
        mImage = findViewById(R.id.ivWPodcastListUneImage);
        mTextSubtitle = findViewById(R.id.tvWPodcastSubtitle);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters parameters) {
        super.initUI(parameters);
        // With margins, the indicator paints the cell with rounded corners.
        if (!parameters.hasHorizontalMargins()) mContent.setBackgroundColor(parameters.mCellBackgroundColor);
        // Requires the parameters to be a WidgetPodcastListVisualUIParams; any other type throws
        // ClassCastException.
        getViewTextTitle().setGBSettingsFont(((WidgetPodcastListVisualUIParams) parameters).mUneTitleFont);
        mTextSubtitle.setGBSettingsFont(parameters.mSubtitleFont);
    }

    public ImageView getViewImageView() {
        return mImage;
    }

    public GBTextView getViewTextSubtitle() {
        return mTextSubtitle;
    }

    public static class WidgetPodcastListVisualUIParams extends WidgetCommonBaseUIParameters {

        /** The style's unetitlefont, else its titlefont. */
        public GBSettingsFont mUneTitleFont;

        /**
         * fill runs first, so mTitleFont is set before the fallback below uses it.
         */
        public WidgetPodcastListVisualUIParams generateWidgetParameters(String sectionId, String widgetId) {
            fill(widgetId);
            JSONObject font = Settings.get("widgets", widgetId, "style", "unetitlefont");
            // A font object with no keys counts as absent, so {} gives mTitleFont, while a
            // non-empty object builds its own font.
            mUneTitleFont = font.length() > 0 ? new GBSettingsFont(font) : mTitleFont;
            return this;
        }
    }
}
