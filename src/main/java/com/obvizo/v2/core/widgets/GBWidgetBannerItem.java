/*
 * Holds a banner widget's layout settings and the items it scrolls through horizontally, built
 * step by step through its Builder. The constructor is private, so instances come only from
 * Builder. Builder writes each setting straight into the item it wraps and inherits the common
 * setters and build() from GBWidgetItem.Builder. Until a setter changes them, every flag is false,
 * the height is 0 and the swipe effect is NONE.
 */
package com.obvizo.v2.core.widgets;

import com.obvizo.recyclerindicator.GBRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal list of a widget's items.
 */
public class GBWidgetBannerItem extends GBWidgetItem {

    private int mWidgetHeight;
    /**
     * Starts as an empty list, so a banner whose list is never set still returns a list.
     */
    private List<GBWidgetItem> mWidgetItemsList = new ArrayList<>();
    private boolean mApplyMarginTop;
    private boolean mApplyMarginBottom;
    private boolean mApplyPaddingTop;
    private boolean mApplyPaddingBottom;
    private boolean mDisplayPagerIndicator;
    private GBRecyclerView.SwipeHorizontalEffect mSwipeHorizontalEffect = GBRecyclerView.SwipeHorizontalEffect.NONE;
    private boolean mEnablePagerImmersiveFeedback;
    private boolean mBeginUnderNavbar;

    private GBWidgetBannerItem(String widgetId, int type) {
        super(widgetId, type);
    }

    /**
     * In pixels; 0 lets the cards take their own height.
     */
    public int getWidgetHeight() {
        return mWidgetHeight;
    }

    /**
     * Returns the held list itself, not a copy, so changes made by the caller alter this banner's
     * items.
     */
    public List<GBWidgetItem> getWidgetItemsList() {
        return mWidgetItemsList;
    }

    public boolean shouldApplyMarginTop() {
        return mApplyMarginTop;
    }

    public boolean shouldApplyMarginBottom() {
        return mApplyMarginBottom;
    }

    public boolean shouldApplyPaddingTop() {
        return mApplyPaddingTop;
    }

    public boolean shouldApplyPaddingBottom() {
        return mApplyPaddingBottom;
    }

    public boolean displayPagerIndicator() {
        return mDisplayPagerIndicator;
    }

    public GBRecyclerView.SwipeHorizontalEffect getSwipeHorizontalEffect() {
        return mSwipeHorizontalEffect;
    }

    public boolean isPagerImmersiveFeedbackEnabled() {
        return mEnablePagerImmersiveFeedback;
    }

    public boolean shouldBeginUnderNavbar() {
        return mBeginUnderNavbar;
    }

    /**
     * B is this Builder itself, so inherited setters such as setId return this Builder and can be
     * chained with the banner setters below.
     */
    public static class Builder extends GBWidgetItem.Builder<GBWidgetBannerItem, Builder> {

        public Builder(String widgetId, int type) {
            // The item is created here once and every later setter mutates it, so build() returns
            // that same object.
            super(new GBWidgetBannerItem(widgetId, type));
        }

        public Builder setWidgetHeight(int widgetHeight) {
            mItem.mWidgetHeight = widgetHeight;
            return this;
        }

        /**
         * Stores the given reference as it is, so later changes to that list show through
         * getWidgetItemsList.
         */
        public Builder setWidgetItemsList(List<GBWidgetItem> widgetItemsList) {
            mItem.mWidgetItemsList = widgetItemsList;
            return this;
        }

        public Builder setShoulApplyMarginTop(boolean applyMarginTop) {
            mItem.mApplyMarginTop = applyMarginTop;
            return this;
        }

        public Builder setShoulApplyMarginBottom(boolean applyMarginBottom) {
            mItem.mApplyMarginBottom = applyMarginBottom;
            return this;
        }

        public Builder setShouldApplyPaddingTop(boolean applyPaddingTop) {
            mItem.mApplyPaddingTop = applyPaddingTop;
            return this;
        }

        public Builder setShouldApplyPaddingBottom(boolean applyPaddingBottom) {
            mItem.mApplyPaddingBottom = applyPaddingBottom;
            return this;
        }

        public Builder setDisplayPagerIndicator(boolean displayPagerIndicator) {
            mItem.mDisplayPagerIndicator = displayPagerIndicator;
            return this;
        }

        public Builder setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect swipeHorizontalEffect) {
            mItem.mSwipeHorizontalEffect = swipeHorizontalEffect;
            return this;
        }

        public Builder setEnablePagerImmersiveFeedback(boolean enablePagerImmersiveFeedback) {
            mItem.mEnablePagerImmersiveFeedback = enablePagerImmersiveFeedback;
            return this;
        }

        /**
         * The banner then starts at the top of the screen, under the navigation bar.
         */
        public Builder setShouldBeginUnderNavbar(boolean beginUnderNavbar) {
            mItem.mBeginUnderNavbar = beginUnderNavbar;
            return this;
        }
    }
}
