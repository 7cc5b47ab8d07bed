package com.obvizo.v2.core.common.cell_parameters;

import android.graphics.Bitmap;

/**
 * The look of a list cell, shared by every list of the app.
 */
public class CommonListCellBaseUIParameters {

    /**
     * Both are on until a list turns them off.
     */
    public boolean mShowInfos = true;
    public boolean mShowThumb = true;
    public Bitmap mDefaultBitmap;
    public int mCellBackgroundColor;
    /**
     * Space left and right of the cells, in pixels.
     */
    public int mHorizontalMargin;

    /**
     * A margin of zero or less counts as no margin.
     */
    public boolean hasHorizontalMargins() {
        return mHorizontalMargin > 0;
    }
}
