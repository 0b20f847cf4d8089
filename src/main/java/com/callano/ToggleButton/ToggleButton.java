// ToggleButton: a switch drawn on a Canvas and moved by a spring.
package com.callano.ToggleButton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalvirel.auto360.R;

/**
 * A switch: a rounded track (onColor when on; offColor inside an offBorderColor rim when off)
 * with a round spot that slides across. A tap toggles it and tells the OnToggleChanged listener;
 * setToggleOn()/setToggleOff() only show a state and do not call the listener.
 */
public class ToggleButton extends View {
	// 弹簧的值: 0 关, 1 开
	private static final SpringConfig SPRING_CONFIG = new SpringConfig(300, 25);

	/**
	 * Default colours, each replaceable by its styleable attribute in the three-argument
	 * constructor; onColor and offBorderColor are the two ends that blend() mixes by fraction for
	 * the track and for the spot's rim.
	 */
	private int onColor = Color.parseColor("#4ebb7f");
	private int offColor = Color.parseColor("#ffffff");
	private int offBorderColor = Color.parseColor("#dadbda");
	private int spotColor = Color.parseColor("#ffffff");
	/**
	 * Rim width in pixels: 2dp rounded to the nearest pixel (density 1.5 gives 3.5, truncated to
	 * 3) unless the borderWidth attribute overrides it. It is both the gap around the off-colour
	 * inset and the rim around the spot's fill.
	 */
	private int borderWidth;
	/**
	 * When false, a tap jumps the spring straight to 0 or 1 instead of giving it an end value, so
	 * no animation frames run.
	 */
	private boolean animate = true;

	/**
	 * Logical state; it flips at once on a tap, while fraction catches up over the spring's later
	 * frames.
	 */
	private boolean toggleOn = false;
	private OnToggleChanged listener;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private Spring spring;
	// 当前动画位置 0..1
	private float fraction = 0;

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	public ToggleButton(Context context) {
		this(context, null);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		borderWidth = (int) (2 * getResources().getDisplayMetrics().density + 0.5f);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ToggleButton);
			onColor = a.getColor(R.styleable.ToggleButton_onColor, onColor);
			offColor = a.getColor(R.styleable.ToggleButton_offColor, offColor);
			offBorderColor = a.getColor(R.styleable.ToggleButton_offBorderColor, offBorderColor);
			spotColor = a.getColor(R.styleable.ToggleButton_spotColor, spotColor);
			borderWidth = a.getDimensionPixelSize(R.styleable.ToggleButton_borderWidth, borderWidth);
			animate = a.getBoolean(R.styleable.ToggleButton_animate, animate);
			a.recycle();
		}
		setClickable(true);
		// Each button gets its own spring system and frame looper. The constructor runs on the UI
		// thread, which SpringSystem.create() needs because its looper takes the thread's
		// Choreographer.
		spring = SpringSystem.create().createSpring();
		spring.setSpringConfig(SPRING_CONFIG);
		spring.addListener(new SpringListener() {
			@Override
			public void onSpringUpdate(Spring s) {
				// The spring can overshoot 0 or 1 while settling; clamping keeps the spot inside
				// the track and the blend factor in 0..1, so a value of 1.03 draws as 1.
				fraction = (float) Math.max(0, Math.min(1, s.getCurrentValue()));
				invalidate();
			}

			@Override
			public void onSpringAtRest(Spring s) {
			}

			@Override
			public void onSpringActivate(Spring s) {
			}

			@Override
			public void onSpringEndStateChange(Spring s) {
			}
		});
	}

	public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
		listener = onToggleChanged;
	}

	/** 显示为开, 不通知监听 */
	public void setToggleOn() {
		toggleOn = true;
		// setCurrentValue makes the spring rest at 1 immediately and fires onSpringUpdate, so the
		// view redraws in its final position without animating.
		spring.setCurrentValue(1);
	}

	/** 显示为关, 不通知监听 */
	public void setToggleOff() {
		toggleOn = false;
		spring.setCurrentValue(0);
	}

	/** 点击: 切换(带动画)并通知监听 */
	@Override
	public boolean performClick() {
		// The state flips before the spring moves, so the listener is given the new state while
		// the animation is only beginning.
		toggleOn = !toggleOn;
		if (animate) {
			spring.setEndValue(toggleOn ? 1 : 0);
		} else {
			spring.setCurrentValue(toggleOn ? 1 : 0);
		}
		if (listener != null) {
			listener.onToggle(toggleOn);
		}
		// Lets View's own click handling run as well, so an OnClickListener set on this view is
		// still called.
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Wanted size is 50dp by 30dp; resolveSize keeps it unless the parent's measure spec fixes
		// or caps the size.
		int width = resolveSize((int) (50 * density + 0.5f), widthMeasureSpec);
		int height = resolveSize((int) (30 * density + 0.5f), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth();
		// Track height is capped at the width so the round ends stay half circles; spare height is
		// split evenly above and below.
		float height = Math.min(getHeight(), width);
		float top = (getHeight() - height) / 2;
		float radius = height / 2;

		// 轨道: 边框色渐变为开启色
		rect.set(0, top, width, top + height);
		paint.setColor(blend(offBorderColor, onColor, fraction));
		canvas.drawRoundRect(rect, radius, radius, paint);

		// 关闭时的内部底色, 打开时缩小消失
		float inner = (1 - fraction);
		// The inset shrinks around the centre as fraction grows: on a 100x60 track with 3px
		// borders at fraction 0.5 its half sizes are (50-3)*0.5 = 23.5 and (30-3)*0.5 = 13.5.
		if (inner > 0) {
			float innerHalfW = (width / 2 - borderWidth) * inner;
			float innerHalfH = (height / 2 - borderWidth) * inner;
			if (innerHalfW > 0 && innerHalfH > 0) {
				float cx = width / 2;
				float cy = top + height / 2;
				rect.set(cx - innerHalfW, cy - innerHalfH, cx + innerHalfW, cy + innerHalfH);
				paint.setColor(offColor);
				canvas.drawRoundRect(rect, innerHalfH, innerHalfH, paint);
			}
		}

		// 圆点: 从左滑到右
		float spotX = radius + (width - 2 * radius) * fraction;
		// The spot's centre runs from radius at the left to width - radius at the right; width
		// 100, radius 30 and fraction 0.5 give 30 + 40*0.5 = 50.
		float spotY = top + radius;
		paint.setColor(blend(offBorderColor, onColor, fraction));
		canvas.drawCircle(spotX, spotY, radius, paint);
		paint.setColor(spotColor);
		// The fill circle is smaller by borderWidth, leaving a rim in the blended track colour.
		canvas.drawCircle(spotX, spotY, Math.max(0, radius - borderWidth), paint);
	}

	/**
	 * Linear mix per ARGB channel: f 0 gives from, f 1 gives to, and results are truncated; red
	 * 200 to 100 at f 0.25 gives 200 + (-100)*0.25 = 175.
	 */
	private static int blend(int from, int to, float f) {
		int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * f);
		int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * f);
		int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * f);
		int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f);
		return Color.argb(a, r, g, b);
	}
}
