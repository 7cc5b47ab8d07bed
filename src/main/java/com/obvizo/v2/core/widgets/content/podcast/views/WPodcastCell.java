/*
 * Base of the podcast cells. Each subclass passes its layout, which is inflated into mContent. The
 * play icon, title and divider that every podcast layout shares are found here, and subclasses add
 * their own views in findViews after calling super.
 */
package com.obvizo.v2.core.widgets.content.podcast.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/** A podcast cell: its title, its play control showing the player's status and, in lists, a divider. */
public abstract class WPodcastCell extends WidgetCommonCell {

    private ImageView mPlay;
    private GBTextView mTextTitle;
    private View mDivider;

    protected WPodcastCell(Context context, int layoutId) {
        super(context);
        // The layout is attached to mContent. It must contain ivWPodcastPlay, tvWPodcastTitle and
        // vWPodcastDivider, or those fields stay null.
        LayoutInflater.from(context).inflate(layoutId, mContent, true);
    }

    @Override
    protected void findViews() {
        mPlay = findViewById(R.id.ivWPodcastPlay);
        mTextTitle = findViewById(R.id.tvWPodcastTitle);
        mDivider = findViewById(R.id.vWPodcastDivider);
    }

    public void updateSoundControlIcon(PlayerStatus status) {
        // Only PLAYING shows the pause icon; every other status, null included, shows play.
        mPlay.setImageResource(status == PlayerStatus.PLAYING ? R.drawable.ic_pause_white_24dp : R.drawable.ic_play_arrow_white_24dp);
    }

    public void showBottomDivider(boolean show) {
        // GONE rather than INVISIBLE, so a hidden divider takes no space.
        mDivider.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void applyBottomDividerHorizontalMargins(int left, int right) {
        // The cast assumes the divider's parent gives it margin layout params.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mDivider.getLayoutParams();
        params.leftMargin = left;
        params.rightMargin = right;
        // Setting the params back asks for a new layout with the margins.
        mDivider.setLayoutParams(params);
    }

    public View getViewPlayContainer() {
        return mPlay;
    }

    public GBTextView getViewTextTitle() {
        return mTextTitle;
    }
}
