/*
 * Binds one podcast sound to a list cell: it creates the cell, applies UI parameters, and on each
 * refresh fills the title, subtitle and thumbnail, then sets borders, margins and text padding.
 * How the title is rendered and whether the play control shows depend on two flags on the sound:
 * subscription availability and full version. Tapping the play control gives haptic-style feedback
 * and starts playlist playback through the sound player manager. Each refresh also registers a
 * player-state observer that keeps the cell's sound icon in step with playback of this item's id.
 */
package com.obvizo.v2.core.widgets.content.podcast.indicators;

import android.content.Context;
import android.graphics.Color;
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
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastListUneCell;

/**
 * The item indicator associated to [WPodcastListUneCell]
 */
public class GBWidgetPodcastListUneIndicator extends GBWidgetPodcastBaseIndicator {

    public GBWidgetPodcastListUneIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    /**
     * Returns the [WPodcastListUneCell] view for this item
     */
    @Override
    public WPodcastListUneCell getViewCell(Context context, ViewGroup parent) {
        // A new cell is created on every call. initCell and refreshCell later cast holder.itemView
        // back to this type, so the holder's view must be the one returned here.
        return new WPodcastListUneCell(context);
    }

    /**
     * Initializes the cell UI with the UI parameters
     */
    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) {
        ((WPodcastListUneCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) params);
    }

    /**
     * Updates the UI with the UI parameters and the widget's data.
     */
    @Override
    public void refreshCell(final GBRecyclerViewHolder holder, final GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int numberOfItems) {
        // The base refresh runs first. The cast below needs params to be the
        // WidgetPodcastListVisualUIParams built by getUIParameters; any other type throws
        // ClassCastException.
        super.refreshCell(holder, adapter, params, position, numberOfItems);
        WPodcastListUneCell v = (WPodcastListUneCell) holder.itemView;
        final WPodcastListUneCell.WidgetPodcastListVisualUIParams uiparams = (WPodcastListUneCell.WidgetPodcastListVisualUIParams) params;

        // Subscription items get an explicit title font size and show the play control only when
        // the sound is a full version. All other items always show it.
        if (getObjectData().getGbSound().isAvailableForSubscription()) {
            // The default of 22 applies whenever the configured size is zero or negative. For
            // example, a configured 18 gives 18, and a configured 0 gives 22.
            int titleFontSize = 22;

            if(uiparams.mUneTitleFont.getSize() > 0)
                titleFontSize = uiparams.mUneTitleFont.getSize();

            v.getViewTextTitle().configurePremiumItem(titleFontSize, new SpannableString(getObjectData().getGbSound().getTitle()).toString());

            if (!getObjectData().getGbSound().isFullVersion()) {
                // The listener is cleared as well as hidden, so a reused cell that was last bound
                // to a playable item keeps no stale handler.
                v.getViewPlayContainer().setVisibility(View.GONE);
                v.getViewPlayContainer().setOnClickListener(null);
            }
            else {
                v.getViewPlayContainer().setVisibility(View.VISIBLE);
                // Feedback fires before playback starts. The lambda captures uiparams, so the
                // widget id used is the one from this binding.
                v.getViewPlayContainer().setOnClickListener(playContainerView -> {
                    ImmersiveFeedbackManager.INSTANCE.performFeedback(FeedbackConstants.FeedbackName.CONTROLPLAYER, playContainerView);
                    playSound(uiparams);
                });
            }
        }
        else {
            // Without a subscription flag, the overload that takes no font size is used and the
            // play control is always shown and clickable.
            v.getViewTextTitle().configurePremiumItem(new SpannableString(getObjectData().getGbSound().getTitle()).toString());
            v.getViewPlayContainer().setVisibility(View.VISIBLE);
            v.getViewPlayContainer().setOnClickListener(playContainerView -> {
                ImmersiveFeedbackManager.INSTANCE.performFeedback(FeedbackConstants.FeedbackName.CONTROLPLAYER, playContainerView);
                playSound(uiparams);
            });
        }

        // The subtitle is hidden, rather than left with old text, when Utils reports the string as
        // unusable.
        if(Utils.isStringNonNull(getStrText())) {
            v.getViewTextSubtitle().setVisibility(View.VISIBLE);
            v.getViewTextSubtitle().setText(getStrText());
        }
        else
            v.getViewTextSubtitle().setVisibility(View.GONE);

        // Loads the density-specific extra-large thumbnail into the image view from cache when
        // possible, fading it in on display.
        GBImageLoader.Companion.init()
                .url(getObjectData().getGbSound().getXLargeThumbnailByDensity())
                .displayInto(v.getViewImageView())
                .useCache()
                .addImagePlugin(new FadeDisplayImagePlugin())
                .loadImage();

        manageBorders(v, params);
        manageMargins(v, params);
        manageWidgetCorners(v, params);
        // The bottom divider is drawn under every item except the widget's last one.
        v.showBottomDivider(!widgetItem.isLastItem());

        // The common gutter, in pixels, is the only inset unit used for the title and subtitle
        // padding below.
        final int margin = GBApplication.getAppResources().getDimensionPixelOffset(R.dimen.common_gutter);
        if(params.hasHorizontalMargins()) {
            // With horizontal margins and both cell and widget backgrounds transparent, the text
            // sits flush left and right and keeps only the vertical gutter. The divider margins
            // are zeroed to match.
            if(params.mCellBackgroundColor == Color.TRANSPARENT && uiparams.mWidgetBackgroundColor == Color.TRANSPARENT) {
                v.getViewTextTitle().setPadding(0, margin, 0, 0);
                v.getViewTextSubtitle().setPadding(0, 0, 0, margin);
                v.applyBottomDividerHorizontalMargins(0, 0);
            }
            else {
                // A coloured cell or widget background gets the gutter on the left, right and
                // outer vertical side of the text, and on both sides of the divider.
                v.getViewTextTitle().setPadding(margin, margin, margin, 0);
                v.getViewTextSubtitle().setPadding(margin, 0, margin, margin);
                v.applyBottomDividerHorizontalMargins(margin, margin);
            }
        }
        else {
            // Without horizontal margins, the same gutter padding is applied as for coloured
            // backgrounds.
            v.getViewTextTitle().setPadding(margin, margin, margin, 0);
            v.getViewTextSubtitle().setPadding(margin, 0, margin, margin);
            v.applyBottomDividerHorizontalMargins(margin, margin);
        }

        //update sound control icon from player status, replacing the observer of the cell's
        //earlier binding
        observePlayerState(v, playerState -> {
            // A null state leaves the icon as it was.
            if (playerState != null) {
                // The icon mirrors the player status only when the playing sound id matches this
                // item's id. Any other id shows STOPPED.
                if (Utils.areStringValid(playerState.getPlayingSoundId(), getObjectData().getId()) && playerState.getPlayingSoundId().contentEquals(getObjectData().getId())) {
                    v.updateSoundControlIcon(playerState.getStatus());
                } else // Other sound playing, or no sound playing
                    v.updateSoundControlIcon(PlayerStatus.STOPPED);
            }
        });
    }

    /**
     * Calls [GBSoundPlayerManager] to run the sound playback
     */
    private void playSound(WidgetCommonBaseUIParameters params) {
        // Starts the item's playlist at this item's id, scoped by its parent section id and the
        // widget id from params. The trailing false flag is passed unchanged.
        GBSoundPlayerManager.INSTANCE.playPlaylist(getObjectData().getParentWidgetSectionId(), params.mWidgetId, getObjectData().getPlaylist(), getObjectData().getId(), false);
    }

    /**
     * Returns the UI parameters for this item
     */
    @Override
    public WidgetCommonBaseUIParameters getUIParameters(final String parentSectionWidgetId) {
        // A fresh parameter object is generated on each call, keyed by the parent section id and
        // this item's widget id.
        return new WPodcastListUneCell.WidgetPodcastListVisualUIParams().generateWidgetParameters(parentSectionWidgetId, getObjectData().getWidgetId());
    }
}
