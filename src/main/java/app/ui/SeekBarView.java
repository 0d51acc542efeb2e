/*
 * Horizontal seek bar drawn entirely in onDraw: a thin track, a filled part up to the progress
 * value and a round thumb, with a translucent halo while dragging. Touch down and move events map
 * the x position to a value between min and max, store it, redraw and report it to the
 * OnSeekListener; any other action ends the drag. In right-to-left layouts both the fill and the
 * touch mapping are mirrored, so progress grows from the right. The height is fixed at 24dp plus
 * vertical padding.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import app.util.ColorUtils;

public class SeekBarView extends View {

    public interface OnSeekListener {
        void onSeek(SeekBarView seekBar, int progress);
    }

    private boolean dragging = false;
    private int min = 0, max = 100, progress;
    private OnSeekListener listener;
    private int barColor = 0xFFCCCCCC, progressColor = 0xFF888888;

    public SeekBarView(Context context) {
        super(context);
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {

            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = false;
                // Down and move are consumed and update progress. Other actions, including up,
                // return false, which passes them on to the view's own onTouchEvent.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        handled = true;
                        dragging = true;
                        int xPos = (int) event.getX();
                        progress = xToProgress(xPos);
                        invalidate();
                        if (listener != null)
                            listener.onSeek(SeekBarView.this, progress);
                        break;
                    default:
                        dragging = false;
                        invalidate();
                        break;
                }
                return handled;
            }
        });
    }

    private int toPx(int dp) {
        return ColorUtils.dpToPx(getContext(), dp);
    }

    /**
     * The track sits 11dp in from each padded edge, is 3dp thick and is centered vertically in the
     * padded height.
     */
    private void drawBar(Canvas canvas) {
        int w = getWidth();
        if (w > 0) {
            int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            int inset = toPx(11);
            int thickness = toPx(3);
            int left, right, top;
            Rect bar;

            Paint p = new Paint();
            p.setStyle(Paint.Style.FILL);

            // draw bar
            left = getPaddingLeft() + inset;
            right = w - inset - getPaddingRight();
            top = getPaddingTop() + (h - thickness) / 2;
            bar = new Rect(left, top, right, top + thickness);


            p.setColor(getBarColor());

            canvas.drawRect(bar, p);


            // The filled length scales the track width by (progress - min) / range and is 0 when
            // min equals max, which avoids a division by zero. Example: a 200px track with min 0,
            // max 100 and progress 25 gives 50px.
            int progWidth = getRange() == 0 ? 0 : (w - inset * 2 - getPaddingLeft() - getPaddingRight())
                    * (getProgress() - getMin()) / getRange();


            // In RTL the fill runs leftward from the right end of the track; in both branches,
            // left ends up at the thumb's x position.
            if (isRtl()) {
                left = right - progWidth;
                right = left + progWidth;
                bar = new Rect(left, top, right, top + thickness);
            } else {
                left = left + progWidth;
                bar = new Rect(getPaddingLeft() + inset, top, left, top + thickness);
            }

            //draw progress
            p.setColor(getProgressColor());
            canvas.drawRect(bar, p);

            if (dragging) {
                p.setColor(0xFF888888);
                p.setAlpha(100);
                canvas.drawCircle(left, getPaddingTop() + h/2.0f, toPx(11), p);
            }

            // draw button
            p.setColor(getProgressColor());
            // setColor takes the alpha from progressColor, so this forces the thumb fully opaque.
            p.setAlpha(255);
            canvas.drawCircle(left, getPaddingTop() + h/2.0f, toPx(7), p);
        }
    }

    private int getRange() {
        return max - min;
    }

    /**
     * Maps a touch x to a value using an 11dp inset from the view's edges, clamps it to 0..range,
     * mirrors it for RTL, then adds min. Example at density 1 with width 222 and range 100: the
     * usable width is 200, and x 111 gives 50 before min is added.
     */
    private int xToProgress(int seekerX) {
        int w = getWidth() - toPx(11) * 2;
        int adjX = seekerX - toPx(11);
        int pos = adjX * getRange() / w;
        int limit = Math.max(0, Math.min(pos, getRange()));

        if (isRtl())
            limit = getRange() - limit;

        limit += getMin();
        return limit;
    }

    private boolean isRtl() {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    public int getBarColor() {
        return barColor;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public int getProgress() {
        return progress;
    }

    public int getProgressColor() {
        return progressColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBar(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the width from the measure spec but ignores the requested height.
        int h = toPx(24) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getMeasuredWidth(), h);
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setMin(int min) {
        this.min = min;
    }


    public void setOnSeekBarChangeListener(OnSeekListener listener) {
        this.listener = listener;
    }

    /**
     * The value is not clamped to min..max. Unlike setMin, setMax and the color setters, this
     * redraws at once.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate(); // force redraw
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }
}
