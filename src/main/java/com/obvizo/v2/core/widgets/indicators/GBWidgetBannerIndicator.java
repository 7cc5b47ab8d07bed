/*
 * Shows a banner item as a vertical BannerView: a horizontal GBRecyclerView of the child items,
 * over a row of dots. initCell runs once per view and sets the background, the swipe effect, a new
 * adapter and a scroll listener. That listener moves the selected dot and optionally gives pager
 * feedback. refreshCell must come after initCell: it rebuilds the child indicators into that
 * adapter, sizes and margins the banner, and redraws the dots. The view's mPage carries the
 * current page across scrolls and rebinds.
 */
package com.obvizo.v2.core.widgets.indicators;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager;
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.GrenadineWidgetUIParams;
import com.obvizo.v2.core.widgets.WidgetIndicatorFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal list of a widget's items (types 20 and 106), with page dots below when asked.
 */
public class GBWidgetBannerIndicator extends GBWidgetBaseIndicator<GBWidgetBannerIndicator.BannerView, GBWidgetBannerItem> {

    public GBWidgetBannerIndicator(GBWidgetItem owner) {
        super(owner);
    }

    @Override
    public BannerView getViewCell(Context context, ViewGroup parent) {
        return new BannerView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) {
        BannerView banner = (BannerView) holder.itemView;
        // Read once at init and captured by the listener below.
        boolean feedback = getObjectData().isPagerImmersiveFeedbackEnabled();
        banner.setBackgroundColor(((GrenadineWidgetUIParams) params).mWidgetBackgroundColor);
        banner.mList.setSwipeHorizontalEffect(getObjectData().getSwipeHorizontalEffect());
        // refreshCell casts the list's adapter to GBBaseRecyclerAdapter, so this must run first.
        banner.mList.setAdapter(new GBBaseRecyclerAdapter(getObjectData().getParentWidgetSectionId()));
        // Added only here, so each view gets one listener.
        banner.mList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView list, int dx, int dy) {
                // The result is -1 when no item is fully visible, for example mid-swipe between
                // two wide cards. Such frames and repeats of the current page are skipped, so the
                // dots and the feedback change only when the page changes.
                int page = ((LinearLayoutManager) list.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                if (page < 0 || page == banner.mPage) return;
                banner.showPage(page);
                if (feedback) ImmersiveFeedbackManager.INSTANCE.performFeedback(FeedbackConstants.FeedbackName.PAGER, list);
            }
        });
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int itemCount) {
        super.refreshCell(holder, adapter, params, position, itemCount);
        BannerView banner = (BannerView) holder.itemView;
        GBWidgetBannerItem item = getObjectData();
        List<GBRecyclerViewIndicator<?, ?, ?>> children = new ArrayList<>();
        for (GBWidgetItem child : item.getWidgetItemsList()) {
            // Children the factory cannot show give null and are left out, so the dots count the
            // adapter's items, not the item list.
            GBRecyclerViewIndicator<?, ?, ?> indicator = WidgetIndicatorFactory.create(child);
            if (indicator != null) children.add(indicator);
        }
        ((GBBaseRecyclerAdapter) banner.mList.getAdapter()).setIndicators(children);
        // A set height holds the list and the dots; else the list takes its cards' height.
        int gutter = banner.getResources().getDimensionPixelSize(R.dimen.common_gutter);
        // For example, a widget height of 0 gives WRAP_CONTENT. RecyclerView params are used
        // because the banner is itself a cell of a RecyclerView.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                item.getWidgetHeight() > 0 ? item.getWidgetHeight() : ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = item.shouldApplyMarginTop() ? gutter : 0;
        lp.bottomMargin = item.shouldApplyMarginBottom() ? gutter : 0;
        banner.setLayoutParams(lp);
        GrenadineWidgetUIParams.Padding padding = ((GrenadineWidgetUIParams) params).widgetPadding;
        // Only vertical padding is set; the horizontal padding is 0.
        banner.mList.setPadding(0, item.shouldApplyPaddingTop() ? padding.getPaddingTop() : 0,
                0, item.shouldApplyPaddingBottom() ? padding.getPaddingBottom() : 0);
        banner.mDots.setVisibility(item.displayPagerIndicator() ? View.VISIBLE : View.GONE);
        // Redraws the dots for the new item count while keeping mPage. If mPage is past the new
        // count, no dot is dark.
        banner.showPage(banner.mPage);
    }

    @Override
    public CommonListCellBaseUIParameters getUIParameters(String sectionId) {
        // An anonymous subclass whose initializer fills the parameters from this widget.
        return new GrenadineWidgetUIParams() {
            {
                fill(widgetItem.getWidgetId());
            }
        };
    }

    public static class BannerView extends LinearLayout {

        final GBRecyclerView mList;
        final LinearLayout mDots;
        int mPage;

        BannerView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER_HORIZONTAL);
            mList = new GBRecyclerView(context);
            mList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            // Height 0 with weight 1 lets the list take whatever height the dots leave inside a
            // set banner height.
            addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            mDots = new LinearLayout(context);
            addView(mDots);
        }

        /**
         * One dot per item; the page's dot is the selected, darker one.
         */
        void showPage(int page) {
            mPage = page;
            mDots.removeAllViews();
            // Every dot is 8 dp across.
            int size = UiUtils.convertDpToPixel(8, getContext());
            for (int i = 0; i < mList.getAdapter().getItemCount(); i++) {
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.OVAL);
                shape.setColor(i == page ? Color.DKGRAY : Color.LTGRAY);
                View dot = new View(getContext());
                dot.setBackground(shape);
                dot.setSelected(i == page);
                LayoutParams lp = new LayoutParams(size, size);
                // Half-size side margins give 4 + 4 = 8 dp between dots, plus 8 dp above and
                // below.
                lp.setMargins(size / 2, size, size / 2, size);
                mDots.addView(dot, lp);
            }
        }
    }
}
