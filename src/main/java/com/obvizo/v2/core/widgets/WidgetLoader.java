/*
 * Base for the objects that produce a widget's items: subclasses implement load and
 * getWidgetItems, and pass themselves to the listener through notifyDataRefreshed when their items
 * change.
 */
package com.obvizo.v2.core.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Makes a widget's items and tells its listener each time they change.
 */
public abstract class WidgetLoader {

    public interface WidgetLoaderListener {
        void onWidgetDataRefreshed(WidgetLoader loader);
    }

    protected final Context mContext;
    protected final String mWidgetId;
    /**
     * The one listener told of every refresh, fixed at construction.
     */
    private final WidgetLoaderListener mListener;

    protected WidgetLoader(Context context, String widgetId, WidgetLoaderListener listener) {
        mContext = context;
        mWidgetId = widgetId;
        mListener = listener;
    }

    public String getWidgetId() {
        return mWidgetId;
    }

    public abstract void load();

    /**
     * The items to show, in order.
     */
    public abstract List<GBWidgetItem> getWidgetItems();

    protected void notifyDataRefreshed() {
        mListener.onWidgetDataRefreshed(this);
    }

    protected void startActivityWithAnim(Intent intent, int enterAnim, int exitAnim) {
        mContext.startActivity(intent);
        // Only an Activity can override the transition, so other contexts start the intent with no
        // custom animation.
        if (mContext instanceof Activity) ((Activity) mContext).overridePendingTransition(enterAnim, exitAnim);
    }
}
