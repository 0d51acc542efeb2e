/*
 * An image button that shows a play or pause icon for the audio state and, while preparing, draws
 * a spinning arc instead. With the outer circle on, it also draws a ring that fills during
 * playback. applyAudioState picks and tints the icon and starts a timer when the state animates.
 * The timer task changes the volatile angle fields on a background thread and posts invalidate to
 * the main thread, where onDraw reads them; detaching cancels the timer.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.res.ResourcesCompat;

import java.util.Timer;
import java.util.TimerTask;

import app.audio.AudioState;
import app.R;
import app.resource.ButtonSize;
import app.resource.MarkerStyle;
import app.util.ColorUtils;

public class PlaybackButton extends AppCompatImageButton {
	/**
	 * Fields marked volatile are written by the timer thread and read by onDraw on the main
	 * thread.
	 */
	private volatile boolean outerCircle = false;
	/**
	 * Flipped after each full lap of the ring, swapping which part is dark gray and which is light
	 * gray.
	 */
	private volatile boolean reverse = true;
	private volatile int startAngle;
	private volatile int sweepAngle;
	private volatile boolean growing;
	private volatile int progressAngle;
	private MarkerStyle buttonStyle = MarkerStyle.ARROW;
	private ButtonSize buttonSize = ButtonSize.NORMAL;
	private volatile AudioState audioState = AudioState.PAUSED;
	private final Paint paint = new Paint();
	private final RectF bounds = new RectF();
	private int imageColor = Color.GRAY;
	/**
	 * Non-null only while an animation is scheduled; stopAnimation nulls it so applyAudioState can
	 * start a new one.
	 */
	private Timer animationTimer;

	public PlaybackButton(Context context) {
		super(context);
		setScaleType(ImageView.ScaleType.FIT_CENTER);
		resetState();
	}

	private int getStrokeWidthForAnimation() {
		return toPixels(isLargeButton() ? 5 : 4);
	}

	private int toPixels(int dp) {
		Context context = getContext();
		return ColorUtils.dpToPx(context, dp);
	}

	/**
	 * Preparing always animates the spinner; playing animates only when the ring is shown.
	 */
	private boolean isAnimating() {
		return (getAudioState() == AudioState.PREPARING) ||
			((getAudioState() == AudioState.PLAYING) && isOuterCircle());
	}

	private boolean isLargeButton() {
		return (getButtonSize() == ButtonSize.LARGE);
	}

	/**
	 * The spinner starts at the top (270 degrees in Canvas arc coordinates) with a 5 degree sweep,
	 * growing, and the ring progress is cleared.
	 */
	private void resetState() {
		startAngle = 270;
		sweepAngle = 5;
		growing = true;
		progressAngle = 0;
	}

	private void applyRippleBackground() {
		Context context = getContext();
		if (context != null) {
			Resources.Theme theme = context.getTheme();
			int attributeId = android.R.attr.selectableItemBackground;
			TypedArray typedArray = theme.obtainStyledAttributes(new int[]{attributeId});
			int backgroundResId = typedArray.getResourceId(0, 0);
			setBackgroundResource(backgroundResId);
			typedArray.recycle();
		}
	}

	public AudioState getAudioState() {
		return audioState;
	}

	public ButtonSize getButtonSize() {
		return buttonSize;
	}

	public int getButtonSizeInPixels() {
		return toPixels(isLargeButton() ? 72 : 48);
	}

	public int getImageColor() {
		return imageColor;
	}

	/**
	 * States other than playing and paused give 0, which applyAudioState treats as no icon.
	 */
	public int getImageResId() {
		int imageResId = 0;

		switch (getAudioState()) {
			case PLAYING:
				imageResId = getPauseImageResId();
				break;
			case PAUSED:
				imageResId = getPlayImageResId();
				break;
		}

		return imageResId;
	}

	public int getPauseImageResId() {
		int resId = 0;

		switch (buttonStyle) {
			case FILLED_CIRCLE: 	resId = isLargeButton() ? R.drawable.pause_filled_circle_large : R.drawable.pause_filled_circle; break;
			case OUTLINE_CIRCLE: 	resId = isLargeButton() ? R.drawable.pause_outline_circle_large : R.drawable.pause_outline_circle; break;
			default:				resId = isLargeButton() ? R.drawable.pause_arrow_large : R.drawable.pause_arrow; break;
		}

		return resId;
	}

	public int getPlayImageResId() {
		int resId = 0;

		switch (buttonStyle) {
			case FILLED_CIRCLE: 	resId = isLargeButton() ? R.drawable.play_filled_circle_large : R.drawable.play_filled_circle; break;
			case OUTLINE_CIRCLE: 	resId = isLargeButton() ? R.drawable.play_outline_circle_large : R.drawable.play_outline_circle; break;
			default:				resId = isLargeButton() ? R.drawable.play_arrow_large : R.drawable.play_arrow; break;
		}

		return resId;
	}

	@Override
	public boolean isClickable() {
		// Taps are accepted only when playing or paused, so a preparing button ignores them.
		return (audioState == AudioState.PLAYING) || (audioState == AudioState.PAUSED);
	}

	public boolean isOuterCircle() {
		return outerCircle;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isOuterCircle()) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(toPixels(6));

			// Inset by 3dp, half the 6dp stroke, so the ring stays inside the view.
			bounds.left = 0 + toPixels(3);
			bounds.top = 0 + toPixels(3);
			bounds.right = getWidth() - toPixels(3);
			bounds.bottom = getHeight() - toPixels(3);

			if (audioState == AudioState.PLAYING) {
				paint.setColor(reverse ? Color.GRAY : Color.LTGRAY);
				// Two arcs make one circle: with progressAngle 90, the first covers 270 to 360 and
				// the second starts at 360 and sweeps the remaining 270.
				canvas.drawArc(bounds, 270, progressAngle, false, paint);

				paint.setColor(!reverse ? Color.GRAY : Color.LTGRAY);
				canvas.drawArc(bounds, 270 + progressAngle, 360 - progressAngle, false, paint);
			} else {
				paint.setColor(Color.LTGRAY);
				canvas.drawArc(bounds, 0, 360, false, paint);
			}
		}

		if (audioState == AudioState.PREPARING) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(getStrokeWidthForAnimation());
			paint.setColor(getImageColor());

			int padding1 = isOuterCircle() ? toPixels(3) : toPixels(12);
			int padding2 = isOuterCircle() ? toPixels(3) : toPixels(12);

			// Keep the spinner arc square by padding the longer side
			if (getWidth() < getHeight()) {
				// With width 100, height 140 and base padding p, padding1 becomes p+20, giving a
				// (100-2p) by (100-2p) box.
				padding1 = padding1 + (getHeight() - getWidth()) / 2;
			}

			if (getWidth() > getHeight()) {
				padding2 = padding2 + (getWidth() - getHeight()) / 2;
			}

			bounds.left = 0 + padding2;
			bounds.top = 0 + padding1;
			bounds.right = getWidth() - padding2;
			bounds.bottom = getHeight() - padding1;

			canvas.drawArc(bounds, startAngle, sweepAngle, false, paint);
		} else {
			// Outside preparing, the base class draws the icon over any ring drawn above.
			super.onDraw(canvas);
		}
	}

	public void startAnimation() {
		if (isAnimating()) {
			// A daemon timer thread won't keep the process alive on its own.
			boolean daemon = true;
			animationTimer = new Timer(daemon);

			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					// The sweep grows by 5 per tick up to 305, then shrinks to 5. The start
					// advances 5 while growing and 10 while shrinking, so the tail catches up. It
					// wraps back past 360.
					if (audioState == AudioState.PREPARING) {
						if (growing) {
							sweepAngle += 5;
							if (sweepAngle > 300) {
								growing = false;
							}
						} else {
							sweepAngle -= 5;
							if (sweepAngle < 10) {
								growing = true;
							}
						}
						startAngle += 5;
						if (!growing) {
							startAngle += 5;
						}
						if (startAngle > 360) {
							startAngle -= 360;
						}
					}

					if (isOuterCircle()) {
						if (audioState == AudioState.PLAYING) {
							// The ring moves 5 degrees per 50ms tick on its own clock, so a lap
							// takes 73 ticks (about 3.65 s) before it resets and flips colours.
							progressAngle += 5;
							if (progressAngle > 360) {
								progressAngle = 0;
								reverse = !reverse;
							}
						}
					}

					// invalidate must run on the main thread, so each tick posts it to the main
					// looper.
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						@Override
						public void run() {
							PlaybackButton.this.invalidate();
						}
					});
				}
			};

			int delay = 50;
			// The first run comes after 50ms, then one every 50ms.
			animationTimer.schedule(task, delay, delay);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the timer so it no longer posts redraws for a view that left the window.
		stopAnimation();
		super.onDetachedFromWindow();
	}

	public void stopAnimation() {
		if (animationTimer != null) {
			animationTimer.cancel();
			animationTimer.purge();
			animationTimer = null;
		}
	}

	public void changeAudioState(AudioState audioState) {
		applyAudioState(audioState, getImageColor());
	}

	public void setAudioState(AudioState audioState) {
		this.audioState = audioState;
	}

	public void setButtonSize(ButtonSize buttonSize) {
		this.buttonSize = buttonSize;
	}

	public void setButtonStyle(MarkerStyle buttonStyle) {
		this.buttonStyle = buttonStyle;
	}

	public void setImageColor(int color) {
		this.imageColor = color;
	}

	public void setOuterCircle(boolean value) {
		this.outerCircle = value;
	}

	public void applyAudioState(AudioState newAudioState, int imageColor) {
		AudioState oldAudioState = getAudioState();

		setAudioState(newAudioState);
		setImageColor(imageColor);

		int imageResId = getImageResId();
		// Any state with an icon stops the timer first; playing with the ring then restarts it
		// below.
		if (imageResId > 0) {
			stopAnimation();
			Resources res = getResources();
			Drawable drawable = ResourcesCompat.getDrawable(res, imageResId, null);
			setImageDrawable(ColorUtils.tintDrawable(drawable, imageColor));
		} else {
			setImageDrawable(null);
		}

		if (isAnimating()) {
			// Coming from any state other than preparing restarts the angles; coming from
			// preparing keeps the current spinner angles.
			if (oldAudioState != AudioState.PREPARING) {
				resetState();
			}
			// Preparing has no icon, so its timer survives repeated calls, and this check keeps
			// timers from stacking.
			if (animationTimer == null) {
				startAnimation();
			}
		}

		// Reapplies the theme's selectableItemBackground as the ripple background on every state
		// change.
		applyRippleBackground();
	}

	/**
	 * Reruns the whole state application so the icon is rebuilt with the new tint.
	 */
	public void refreshImageColor(int imageColor) {
		applyAudioState(getAudioState(), imageColor);
	}
}
