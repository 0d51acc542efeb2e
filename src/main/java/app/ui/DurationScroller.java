/*
 * Makes each scroll started through either startScroll overload run for the duration this scroller
 * holds, which setDuration changes for later scrolls.
 */
package app.ui;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller with specific duration
 */

public class DurationScroller extends Scroller {
    /**
     * The instance field copies this at construction, so changing it affects only scrollers
     * created afterwards.
     */
    public static int DEFAULT_DURATION=250;
    private int duration = DEFAULT_DURATION;

    public DurationScroller (Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDuration(int duration) {
        this.duration=duration;
    }

    @Override
    public void startScroll (int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll (int startX, int startY, int dx, int dy, int duration) {
        // The caller's duration is deliberately discarded in favour of the configured one.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
