package com.obvizo.recyclerindicator;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class GBRecyclerView extends RecyclerView {

    /**
     * How a horizontal list moves under a swipe: freely, or one page at a time.
     */
    public enum SwipeHorizontalEffect {
        NONE, PAGER_EFFECT
    }

    public GBRecyclerView(Context context) {
        super(context);
    }

    public GBRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeHorizontalEffect(SwipeHorizontalEffect effect) {
        // Call this once per list. NONE removes no earlier helper, and attaching a second snap
        // helper throws.
        if (effect == SwipeHorizontalEffect.PAGER_EFFECT) new PagerSnapHelper().attachToRecyclerView(this);
    }
}
