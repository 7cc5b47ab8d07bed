package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.data.SettingsConstants;

public class GBImageView extends ImageView {

    public GBImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rounds the corners by the widget's corner radius: only the top ones when the texts sit below
     * the image, so the image joins them.
     */
    public void setGBSettingsShapeWithRules(WidgetCommonBaseUIParameters params, SettingsConstants.ContentPosition position) {
        final int radius = params.mCornerRadius;
        // Making the outline taller by the radius pushes the bottom corners below the view, where
        // they are clipped off, so they stay square.
        final int hiddenBottom = position == SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE ? radius : 0;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + hiddenBottom, radius);
            }
        });
        // With no radius there is nothing to round, so the view is not clipped.
        setClipToOutline(radius > 0);
    }
}
