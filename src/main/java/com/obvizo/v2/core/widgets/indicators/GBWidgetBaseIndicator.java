/*
 * Base of the widget indicators. The view type combines the indicator class with the widget id, so
 * a cell is reused only by the same kind of indicator within one widget. refreshCell wires the
 * item's click listener. Subclasses call manageBorders, manageMargins and manageWidgetCorners to
 * set gutters, side margins and rounded ends from the item's flags and the parameters.
 */
package com.obvizo.v2.core.widgets.indicators;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;

import java.util.Objects;

/**
 * Shows one widget item; cells are shared by the items of one widget only, whose look they keep.
 */
public abstract class GBWidgetBaseIndicator<V extends View, D extends GBWidgetItem> extends GBRecyclerViewIndicator<V, D, CommonListCellBaseUIParameters> {

    protected final GBWidgetItem widgetItem;

    @SuppressWarnings("unchecked")
    protected GBWidgetBaseIndicator(GBWidgetItem owner) {
        // An unchecked cast: an owner of the wrong subclass fails only later, when the data is
        // used as D.
        super((D) owner);
        widgetItem = owner;
    }

    @Override
    public int getViewType() {
        // The same class and widget id always give the same type.
        return Objects.hash(getClass().getName(), widgetItem.getWidgetId());
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int itemCount) {
        // setOnClickListener marks a view clickable but never resets it, so the next line clears
        // clickable for a recycled cell whose new item has no listener.
        holder.itemView.setOnClickListener(widgetItem.getClickListener());
        holder.itemView.setClickable(widgetItem.getClickListener() != null);
    }

    /**
     * A gutter above the widget's first item and below its last.
     */
    protected void manageBorders(View cell, CommonListCellBaseUIParameters params) {
        int gutter = cell.getResources().getDimensionPixelSize(R.dimen.common_gutter);
        ViewGroup.MarginLayoutParams lp = marginParams(cell);
        // For example, a 16 px gutter gives the first item 16 px above and the last 16 px below;
        // an item that is both gets both.
        lp.topMargin = widgetItem.showBorderTop() ? gutter : 0;
        lp.bottomMargin = widgetItem.showBorderBottom() ? gutter : 0;
        cell.setLayoutParams(lp);
    }

    protected void manageMargins(View cell, CommonListCellBaseUIParameters params) {
        ViewGroup.MarginLayoutParams lp = marginParams(cell);
        lp.leftMargin = params.mHorizontalMargin;
        lp.rightMargin = params.mHorizontalMargin;
        cell.setLayoutParams(lp);
    }

    /**
     * A widget set off by margins gets rounded corners at its top and bottom ends.
     */
    protected void manageWidgetCorners(View cell, CommonListCellBaseUIParameters params) {
        // Without horizontal margins, or with other parameter types, the background is left as it
        // is.
        if (!params.hasHorizontalMargins() || !(params instanceof WidgetCommonBaseUIParameters)) return;
        float r = ((WidgetCommonBaseUIParameters) params).mCornerRadius;
        float top = widgetItem.isFirstItem() ? r : 0;
        float bottom = widgetItem.isLastItem() ? r : 0;
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(params.mCellBackgroundColor);
        // Radii go in pairs for top-left, top-right, bottom-right and bottom-left. A first-only
        // item with r = 12 gives {12,12,12,12,0,0,0,0}.
        shape.setCornerRadii(new float[]{top, top, top, top, bottom, bottom, bottom, bottom});
        cell.setBackground(shape);
    }

    /**
     * A cell whose params are not margin params gets new MATCH_PARENT by WRAP_CONTENT params,
     * which drop any earlier size.
     */
    private static ViewGroup.MarginLayoutParams marginParams(View cell) {
        ViewGroup.LayoutParams lp = cell.getLayoutParams();
        return lp instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) lp
                : new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
