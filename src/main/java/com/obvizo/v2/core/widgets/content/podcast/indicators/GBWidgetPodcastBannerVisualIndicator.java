/*
 * Binds podcast items to WPodcastBannerVisualCell views in a recycler list. getViewCell creates
 * the cell, initCell styles it with widget parameters, and refreshCell fills it for one position:
 * premium title, play button, subtitle, thumbnail, widths, padding, and the play icon driven by
 * shared player state. A tap on the play container gives feedback and asks GBSoundPlayerManager to
 * play the item's playlist starting at this item. getUIParameters supplies the banner parameters
 * that both initCell and refreshCell cast to WidgetCommonBaseUIParameters.
 */
package com.obvizo.v2.core.widgets.content.podcast.indicators;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager;
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastBannerVisualCell;

public class GBWidgetPodcastBannerVisualIndicator extends GBWidgetPodcastBaseIndicator {
    public GBWidgetPodcastBannerVisualIndicator(GBWidgetItem owner) {
        super(owner);
    }

    @Override
    public WPodcastBannerVisualCell getViewCell(Context context, ViewGroup parent) {
        return new WPodcastBannerVisualCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters parameters) {
        ((WPodcastBannerVisualCell)holder.itemView).initUI((WidgetCommonBaseUIParameters) parameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters baseParameters, int position, int itemCount) {
        super.refreshCell(holder, adapter, baseParameters, position, itemCount);
        final WidgetCommonBaseUIParameters parameters = (WidgetCommonBaseUIParameters) baseParameters;
        WPodcastBannerVisualCell cell = (WPodcastBannerVisualCell) holder.itemView;

        if(getObjectData().getGbSound().isAvailableForSubscription()) {
            // A title font size of 0 or less falls back to 18: size 0 gives 18, size 20 stays 20.
            int fontSize = parameters.mTitleFont.getSize() > 0 ? parameters.mTitleFont.getSize() : 18;
            cell.getViewTextTitle().configurePremiumItem(fontSize, new SpannableString(getObjectData().getGbSound().getTitle()).toString(), true);

            // A subscription item that is not the full version hides the play container and drops
            // its listener. A full version shows it and makes it playable.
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
            cell.getViewTextTitle().configurePremiumItem(new SpannableString(getObjectData().getGbSound().getTitle()).toString(), true);
            cell.getViewPlayContainer().setVisibility(View.VISIBLE);
            cell.getViewPlayContainer().setOnClickListener(v -> {
                ImmersiveFeedbackManager.INSTANCE.performFeedback(FeedbackConstants.FeedbackName.CONTROLPLAYER, v);
                playSound(parameters);
            });
        }

        // mShowInfos decides whether the subtitle, filled from getStrText, is shown or removed
        // from the layout.
        if(baseParameters.mShowInfos) {
            cell.getViewTextSubtitle().setVisibility(View.VISIBLE);
            cell.getViewTextSubtitle().setText(getStrText());

        } else {
            cell.getViewTextSubtitle().setVisibility(View.GONE);
        }

        // Loads the density-specific extra-large thumbnail into the cell with caching and a
        // fade-in plugin. mDefaultBitmap is passed to the loader as its default bitmap.
        GBImageLoader.Companion.init()
                .url(getObjectData().getGbSound().getXLargeThumbnailByDensity())
                .displayInto(cell.getViewImageThumbnail())
                .defaultBitmap(baseParameters.mDefaultBitmap)
                .useCache()
                .addImagePlugin(new FadeDisplayImagePlugin())
                .loadImage();

        int paddingSide = cell.getResources().getDimensionPixelSize(R.dimen.common_gutter);

        // Only when the widget shows both a top and a bottom border: the cell content is set to
        // match its parent, and the widget content is set to the full screen width in pixels.
        if(widgetItem.showBorderTop() && widgetItem.showBorderBottom()) {
            int screenWidth = UiUtils.getScreenDimensions(cell.getContext()).x;

            FrameLayout.LayoutParams paramsContent = (FrameLayout.LayoutParams) cell.getContent().getLayoutParams();
            paramsContent.width = ViewGroup.LayoutParams.MATCH_PARENT;
            cell.getContent().setLayoutParams(paramsContent);
            cell.invalidate();

            FrameLayout.LayoutParams paramsWidgetContent = (FrameLayout.LayoutParams) cell.getWidgetContent().getLayoutParams();
            paramsWidgetContent.width = screenWidth;
            cell.getWidgetContent().setLayoutParams(paramsWidgetContent);
            cell.invalidate();
        }

        // The left, right and bottom padding are always one gutter. The top padding is a gutter
        // only with a top border, so a 16 px gutter without a top border gives (0, 16, 16, 16).
        cell.setWidgetPadding((widgetItem.showBorderTop()) ? paddingSide : 0, paddingSide, paddingSide, paddingSide);

        // One observer follows the cell, using the cell's Context, which must be a LifecycleOwner
        // or the cast fails; the one of its earlier binding is removed on every refresh. The icon
        // shows the real player status only when the playing sound id matches this item's id;
        // otherwise it shows STOPPED.
        observePlayerState(cell, playerState -> {
            // A null state leaves the icon as it was.
            if(playerState == null) return;

            // Utils.areStringValid is checked on both ids first, so contentEquals is reached only
            // when that check passes.
            if(Utils.areStringValid(playerState.getPlayingSoundId(), getObjectData().getId()) && playerState.getPlayingSoundId().contentEquals(getObjectData().getId())) {
                cell.updateSoundControlIcon(playerState.getStatus());
            } else {
                cell.updateSoundControlIcon(PlayerStatus.STOPPED);
            }
        });
    }

    /**
     * Plays the item's parent playlist, starting at this item's id, tagged with its parent section
     * id and the widget id from the parameters.
     */
    private void playSound(final WidgetCommonBaseUIParameters parameters) {
        GBSoundPlayerManager.INSTANCE.playPlaylist(getObjectData().getParentWidgetSectionId(),
                parameters.mWidgetId, getObjectData().getPlaylist(), getObjectData().getId(), false);
    }

    @Override
    public CommonListCellBaseUIParameters getUIParameters(String sectionId) {
        // Banner parameters are generated from the section id and the item's widget id. initCell
        // and refreshCell expect this type.
        return new WPodcastBannerVisualCell.WidgetPodcastBannerVisualCellUIParams().generateWidgetBannerParameters(sectionId, getObjectData().getWidgetId());
    }
}
