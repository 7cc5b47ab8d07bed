/*
 * Shows a widget's title as a padded text cell. initCell sets the padding, the header background
 * and the header font from the widget's settings. refreshCell sets the text, always applies the
 * border gutters, and adds the side margins only when the item does not restrict itself to
 * vertical margins.
 */
package com.obvizo.v2.core.widgets.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.GBWidgetHeaderItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.data.Settings;

/**
 * A widget's title (header types 97 and 98), in the font of its style.headerfont.
 */
public class GBWidgetHeaderIndicator extends GBWidgetBaseIndicator<GBTextView, GBWidgetHeaderItem> {

    public GBWidgetHeaderIndicator(GBWidgetItem owner) {
        super(owner);
    }

    @Override
    public GBTextView getViewCell(Context context, ViewGroup parent) {
        return new GBTextView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) {
        GBTextView title = (GBTextView) holder.itemView;
        int gutter = title.getResources().getDimensionPixelSize(R.dimen.common_gutter);
        // For example, a 16 px gutter gives 16 px at the sides and 8 px above and below.
        title.setPadding(gutter, gutter / 2, gutter, gutter / 2);
        title.setBackgroundColor(((WidgetCommonBaseUIParameters) params).mHeaderBackgroundColor);
        // Read once per view; since view types are per widget, the font always belongs to this
        // widget.
        title.setGBSettingsFont(new GBSettingsFont(Settings.get("widgets", getObjectData().getWidgetId(), "style", "headerfont")));
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int itemCount) {
        super.refreshCell(holder, adapter, params, position, itemCount);
        GBTextView title = (GBTextView) holder.itemView;
        title.setText(getObjectData().getTitle());
        manageBorders(title, params);
        // An item with only vertical margins keeps the side margins it already has.
        if (!getObjectData().hasOnlyVerticalMargins()) manageMargins(title, params);
    }

    @Override
    public CommonListCellBaseUIParameters getUIParameters(String sectionId) {
        // Read first so the anonymous class below can use it.
        final String widgetId = getObjectData().getWidgetId();
        return new WidgetCommonBaseUIParameters() {
            {
                fill(widgetId);
            }
        };
    }
}
