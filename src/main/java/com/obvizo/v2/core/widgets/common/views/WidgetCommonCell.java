/*
 * Gives every widget cell an outer frame holding one inner content frame. Subclasses inflate into
 * the content, and findViews runs at initUI. The outer frame takes the widget background, while
 * the content can take a rounded cell background.
 */
package com.obvizo.v2.core.widgets.common.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;

/**
 * A widget's cell: subclasses inflate their layout into {@link #mContent}.
 */
public abstract class WidgetCommonCell extends FrameLayout {

    protected final ViewGroup mContent;

    public WidgetCommonCell(Context context) {
        this(context, null);
    }

    public WidgetCommonCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WidgetCommonCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContent = new FrameLayout(context);
        // Full width and wrapped height by default; subclasses such as WVisualCardsCell later set
        // a fixed width.
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Looks up the inflated views; called by {@link #initUI}.
     */
    protected abstract void findViews();

    public void initUI(WidgetCommonBaseUIParameters parameters) {
        findViews();
        setBackgroundColor(parameters.mWidgetBackgroundColor);
    }

    public ViewGroup getContent() {
        return mContent;
    }

    protected void applyContentBackgroundShape(WidgetCommonBaseUIParameters parameters) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(parameters.mCellBackgroundColor);
        shape.setCornerRadius(parameters.mCornerRadius);
        mContent.setBackground(shape);
        // Clipping to the rounded outline keeps children, such as a card's image, inside the
        // rounded corners.
        mContent.setClipToOutline(true);
    }
}
