/*
 * Carries the data shared by every entry of a widget's list. The widget id and type are fixed at
 * construction, while the position, border and click settings are filled in through Builder.
 * Subclasses add their own content and their own Builder, which passes a fresh instance to this
 * Builder's constructor and then mutates it through the chained setters. getHasHeader reads the
 * widget's settings on each call rather than storing the value.
 */
package com.obvizo.v2.core.widgets;

import android.view.View;

/**
 * One item of a widget in a section's list. Its type chooses the indicator that shows it.
 */
public class GBWidgetItem {

    protected final String mWidgetId;
    protected final int mType;
    /**
     * Null unless a Builder's setId or a subclass constructor sets it, as GBWidgetHeaderItem does.
     */
    protected String mId;
    protected String mParentWidgetSectionId;
    protected boolean mIsFirstItem;
    protected boolean mIsLastItem;
    protected boolean mShowBorderTop;
    protected boolean mShowBorderBottom;
    protected View.OnClickListener mClickListener;

    protected GBWidgetItem(String widgetId, int type) {
        mWidgetId = widgetId;
        mType = type;
    }

    public String getId() {
        return mId;
    }

    public String getWidgetId() {
        return mWidgetId;
    }

    public int getType() {
        return mType;
    }

    public String getParentWidgetSectionId() {
        return mParentWidgetSectionId;
    }

    public boolean isFirstItem() {
        return mIsFirstItem;
    }

    public boolean isLastItem() {
        return mIsLastItem;
    }

    public boolean showBorderTop() {
        return mShowBorderTop;
    }

    public boolean showBorderBottom() {
        return mShowBorderBottom;
    }

    public View.OnClickListener getClickListener() {
        return mClickListener;
    }

    public boolean getHasHeader() {
        return WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
    }

    /**
     * @param <T> the item built
     * @param <B> the builder itself, so that every setter keeps the concrete builder
     */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<T extends GBWidgetItem, B extends Builder<T, B>> {

        /**
         * The one item this builder fills; build() returns it without copying, so setters called
         * after build() still change the returned item.
         */
        protected final T mItem;

        protected Builder(T item) {
            mItem = item;
        }

        public B setId(String id) {
            mItem.mId = id;
            // The unchecked cast holds while each subclass declares itself as B, as
            // GBWidgetBannerItem.Builder does, so chains keep the concrete builder's own setters.
            return (B) this;
        }

        public B setParentWidgetSectionId(String parentWidgetSectionId) {
            mItem.mParentWidgetSectionId = parentWidgetSectionId;
            return (B) this;
        }

        public B setIsFirstItem(boolean isFirstItem) {
            mItem.mIsFirstItem = isFirstItem;
            return (B) this;
        }

        public B setIsLastItem(boolean isLastItem) {
            mItem.mIsLastItem = isLastItem;
            return (B) this;
        }

        public B setShowBorderTop(boolean showBorderTop) {
            mItem.mShowBorderTop = showBorderTop;
            return (B) this;
        }

        public B setShowBorderBottom(boolean showBorderBottom) {
            mItem.mShowBorderBottom = showBorderBottom;
            return (B) this;
        }

        public B setClickListener(View.OnClickListener clickListener) {
            mItem.mClickListener = clickListener;
            return (B) this;
        }

        public T build() {
            return mItem;
        }
    }
}
