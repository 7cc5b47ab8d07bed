/*
 * Binds podcast items to WPodcastListClassicCell rows. getViewCell creates the row, initCell
 * styles it with WPodcastListClassicCellUIParameters, and refreshCell fills it for one position.
 * That fill covers the premium title, play button, optional thumbnail, borders, margins, corners,
 * bottom divider, play icon synced with shared player state, and padding. The padding steps run in
 * a fixed order: the general padding is set first, then for the first item only the top padding is
 * rewritten to account for a header. Play taps give feedback and start the item's playlist at this
 * item through GBSoundPlayerManager.
 */
package com.obvizo.v2.core.widgets.content.podcast.indicators;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager;
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastListClassicCell;

public class GBWidgetPodcastListClassicIndicator extends GBWidgetPodcastBaseIndicator {

    public GBWidgetPodcastListClassicIndicator(GBWidgetItem owner) {
        super(owner);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WPodcastListClassicCell(context);
    }

    /**
     * The cast requires the parameters produced by getUIParameters below, which are of exactly
     * this type.
     */
    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters baseParameters) {
        ((WPodcastListClassicCell)holder.itemView).initUI((WPodcastListClassicCell.WPodcastListClassicCellUIParameters) baseParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters baseParameters, int position, int itemCount) {
        super.refreshCell(holder, adapter, baseParameters, position, itemCount);
        WPodcastListClassicCell cell = (WPodcastListClassicCell) holder.itemView;
        final WPodcastListClassicCell.WPodcastListClassicCellUIParameters parameters = (WPodcastListClassicCell.WPodcastListClassicCellUIParameters)baseParameters;

        if(getObjectData().getGbSound().isAvailableForSubscription()) {
            // A title font size of 0 or less falls back to 22 for list rows, not the banner's 18.
            int fontSize = parameters.mTitleFont.getSize() > 0 ? parameters.mTitleFont.getSize() : 22;
            cell.getViewTextTitle().configurePremiumItem(fontSize, new SpannableString(getObjectData().getGbSound().getTitle()).toString());

            // A subscription item that is not the full version hides the play container and clears
            // its listener. Both are set in every branch, so a recycled row never keeps the
            // previous item's state.
            if(!getObjectData().getGbSound().isFullVersion()) {
                cell.getViewPlayContainer().setVisibility(View.GONE);
                cell.getViewPlayContainer().setOnClickListener(null);

            } else {
                cell.getViewPlayContainer().setVisibility(View.VISIBLE);
                cell.getViewPlayContainer().setOnClickListener(v -> {
                    ImmersiveFeedbackManager.INSTANCE.performFeedback(FeedbackConstants.FeedbackName.CONTROLPLAYER, v);
                    playSound(parameters);
                });
            }

        } else {
            cell.getViewTextTitle().configurePremiumItem(new SpannableString(getObjectData().getGbSound().getTitle()).toString());
            cell.getViewPlayContainer().setVisibility(View.VISIBLE);
            cell.getViewPlayContainer().setOnClickListener(v -> {
                ImmersiveFeedbackManager.INSTANCE.performFeedback(FeedbackConstants.FeedbackName.CONTROLPLAYER, v);
                playSound(parameters);
            });
        }

        // With mShowThumb the density-specific medium thumbnail is loaded with caching and a
        // fade-in plugin. Otherwise the thumbnail view is removed from the layout.
        if(baseParameters.mShowThumb) {
            cell.getViewImageThumb().setVisibility(View.VISIBLE);
            GBImageLoader.Companion.init()
                    .url(getObjectData().getGbSound().getMediumThumbnailByDensity())
                    .displayInto(cell.getViewImageThumb())
                    .defaultBitmap(baseParameters.mDefaultBitmap)
                    .useCache()
                    .addImagePlugin(new FadeDisplayImagePlugin())
                    .loadImage();

        } else {
            cell.getViewImageThumb().setVisibility(View.GONE);
        }

        manageBorders(cell, baseParameters);
        manageMargins(cell, baseParameters);
        manageWidgetCorners(cell, baseParameters);

        // The divider is hidden only for the last item of the widget.
        cell.showBottomDivider(!widgetItem.isLastItem());

        // The icon follows the shared player state and shows STOPPED unless this item's id is the
        // one playing. Each refresh replaces the cell's observer, bound to the Context's lifecycle.
        observePlayerState(cell, playerState -> {
            if(playerState == null) return;

            if(Utils.areStringValid(playerState.getPlayingSoundId(), getObjectData().getId()) && playerState.getPlayingSoundId().contentEquals(getObjectData().getId())) {
                cell.updateSoundControlIcon(playerState.getStatus());
            } else {
                cell.updateSoundControlIcon(PlayerStatus.STOPPED);
            }
        });

        int paddingSide = GBApplication.getAppResources().getDimensionPixelOffset(R.dimen.common_gutter);
        View viewLayoutContainer = cell.getViewLayoutContainer();
        // Rows without horizontal margins get the gutter on all sides and an inset divider. With
        // margins, a cell colour and a widget colour that are both 0 give vertical-only padding
        // and a divider at full width. Any colour set brings back the gutter and the inset
        // divider.
        if (!parameters.hasHorizontalMargins()) {
            viewLayoutContainer.setPadding(paddingSide, paddingSide, paddingSide, paddingSide);
            cell.applyBottomDividerHorizontalMargins(paddingSide, paddingSide);
        } else {
            if ((parameters.mCellBackgroundColor == 0) && (parameters.mWidgetBackgroundColor == 0)) {
                viewLayoutContainer.setPadding(0, paddingSide, 0, paddingSide);
                cell.applyBottomDividerHorizontalMargins(0, 0);
            } else {
                viewLayoutContainer.setPadding(paddingSide, paddingSide, paddingSide, paddingSide);
                cell.applyBottomDividerHorizontalMargins(paddingSide, paddingSide);
            }
        }

        // Finally manage the header
        if (getObjectData().isFirstItem()) {
            int paddingTop = paddingSide;
            // The first row drops its top padding only when the item has a header and the header
            // and cell colours are both 0. With a 16 px gutter that gives top 0; in every other
            // case the top is 16.
            if (getObjectData().getHasHeader() && (parameters.mHeaderBackgroundColor == 0) && (baseParameters.mCellBackgroundColor == 0))
                paddingTop = 0;
            viewLayoutContainer.setPadding(viewLayoutContainer.getPaddingLeft(), paddingTop, viewLayoutContainer.getPaddingRight(), viewLayoutContainer.getPaddingBottom());
        }
    }

    /**
     * Same playback request as the banner indicator: the parent playlist from this item's id, with
     * the section id and the widget id.
     */
    private void playSound(final WidgetCommonBaseUIParameters parameters) {
        GBSoundPlayerManager.INSTANCE.playPlaylist(getObjectData().getParentWidgetSectionId(),
                parameters.mWidgetId, getObjectData().getPlaylist(), getObjectData().getId(), false);
    }

    @Override
    public WPodcastListClassicCell.WPodcastListClassicCellUIParameters getUIParameters(String sectionId) {
        // List parameters come from generateWidgetParameters for the section and the item's widget
        // id.
        return new WPodcastListClassicCell.WPodcastListClassicCellUIParameters().generateWidgetParameters(sectionId, getObjectData().getWidgetId());
    }
}
