// WheelView: a vertical wheel of an adapter's items.
package com.callano.datepicker;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.jalvirel.auto360.R;

/**
 * Shows the adapter's items in a column, the current one in the middle band; dragging up or
 * down moves through them (wrapping round when cyclic), a tap above or below the band steps to
 * that item. Tells the changing listeners of each new current item and the scrolling listeners
 * when a drag starts and ends.
 */
public class WheelView extends View {
	/**
	 * Grey for rows outside the middle band, darker for the row in it.
	 */
	private static final int ITEM_COLOR = Color.parseColor("#999999");
	private static final int VALUE_COLOR = Color.parseColor("#333333");

	private WheelAdapter adapter;
	private int currentItem = 0;
	/**
	 * Rows measured into the view's height; onDraw draws one extra row past each edge so rows
	 * sliding in during a drag appear.
	 */
	private int visibleItems = 5;
	private boolean cyclic = false;
	private String label;

	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Drawable centerDrawable;

	// 拖动中的偏移(像素), 正数表示内容往下移
	private int scrollingOffset;
	/**
	 * Becomes true once a drag passes an eighth of a row height; until then the touch is treated
	 * as a tap.
	 */
	private boolean isScrolling;
	private float lastTouchY;
	/**
	 * Where the finger went down; the drag threshold is measured from here, while lastTouchY
	 * follows each move.
	 */
	private float downY;

	/**
	 * Both lists are iterated over copies, so a listener may add listeners while being called.
	 */
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				context.getResources().getDisplayMetrics());
		itemPaint.setTextSize(textSize);
		itemPaint.setColor(ITEM_COLOR);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setTextSize(textSize);
		valuePaint.setColor(VALUE_COLOR);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		setBackgroundResource(R.drawable.wheel_bg);
		centerDrawable = context.getResources().getDrawable(R.drawable.wheel_val);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollingOffset = 0;
		int count = getItemsCount();
		// Keeps the current index valid on a shorter adapter: day index 30 on a 30-item adapter
		// becomes 29, and the changing listeners are told.
		if (count > 0 && currentItem >= count) {
			setCurrentItem(count - 1);
		}
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Makes index the current item (wrapped round when cyclic, else kept in range) and tells the
	 * changing listeners if it changed.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			// The double modulo wraps negatives too: index -1 with 12 items gives (-1 % 12 + 12) %
			// 12 = 11.
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		// Any drag offset is dropped so the new item is drawn centred.
		scrollingOffset = 0;
		// Listeners are not called when the final index equals the current one, including when
		// clamping leaves it unchanged.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, currentItem);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemHeight() {
		// Each row is twice the text size, rounded up; a 36px text size gives 72px rows.
		return (int) Math.ceil(valuePaint.getTextSize() * 2);
	}

	/** 第 index 项的文字; 不循环时超出范围为 null */
	private String getItemText(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return null;
		}
		if (cyclic) {
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return null;
		}
		return adapter.getItem(index);
	}

	private float getMaxTextWidth() {
		int length = adapter == null ? 0 : adapter.getMaximumLength();
		// Estimates width as character count times the width of "0", which fits digit-only items.
		return valuePaint.measureText("0") * Math.max(length, 1);
	}

	private float getLabelWidth() {
		if (label == null || label.length() == 0) {
			return 0;
		}
		// A third of the text size is added as the gap between number and label; onDraw places the
		// label with the same gap.
		return valuePaint.measureText(label) + valuePaint.getTextSize() / 3;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int padding = (int) valuePaint.getTextSize();
		// Width is text plus label plus one text size of padding on each side; height is one row
		// per visible item.
		int width = (int) Math.ceil(getMaxTextWidth() + getLabelWidth()) + padding * 2;
		int height = getItemHeight() * visibleItems;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		int centerY = getHeight() / 2;
		centerDrawable.setBounds(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2);
		centerDrawable.draw(canvas);
		if (getItemsCount() == 0) {
			return;
		}
		float labelWidth = getLabelWidth();
		// Items are centred in the width left of the label, so number and label together sit near
		// the middle.
		float textX = (getWidth() - labelWidth) / 2;
		Paint.FontMetrics fm = valuePaint.getFontMetrics();
		// Moves each baseline so the text is vertically centred on its row's y.
		float baselineShift = -(fm.ascent + fm.descent) / 2;
		// For 5 visible rows this draws offsets -3..3, one row more each side than fits, for rows
		// entering during a drag.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = getItemText(currentItem + i);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollingOffset;
			// Only the row whose centre is within half a row of the middle uses the darker paint,
			// so the highlight follows the drag.
			boolean inBand = Math.abs(y - centerY) < itemHeight / 2f;
			canvas.drawText(text, textX, y + baselineShift, inBand ? valuePaint : itemPaint);
		}
		if (labelWidth > 0) {
			// 单位标签固定在中间一行, 数字右边
			float labelX = textX + getMaxTextWidth() / 2 + valuePaint.getTextSize() / 3 + valuePaint.measureText(label) / 2;
			canvas.drawText(label, labelX, centerY + baselineShift, valuePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			downY = lastTouchY;
			if (getParent() != null) {
				// Stops parent containers from taking over the vertical drag once this wheel gets
				// the down event.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!isScrolling) {
				// Smaller moves are ignored, under 9px for 72px rows, so a slightly shaky tap
				// still counts as a tap.
				if (Math.abs(event.getY() - downY) < getItemHeight() / 8f) {
					return true;
				}
				isScrolling = true;
				for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
					listener.onScrollingStarted(this);
				}
			}
			// Scrolls by the movement since the previous event; the int cast drops the fractional
			// pixels of each event.
			scrollBy((int) (event.getY() - lastTouchY));
			lastTouchY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isScrolling) {
				justify();
				isScrolling = false;
				for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
					listener.onScrollingFinished(this);
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// 点在中间行的上方/下方: 转到那一项
				int steps = Math.round((event.getY() - getHeight() / 2f) / getItemHeight());
				// Rows from the middle, rounded: a tap 80px below centre with 72px rows gives
				// round(1.11) = 1, the next item.
				if (steps != 0) {
					setCurrentItem(currentItem + steps);
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Moves the items by dy pixels; every whole item height passed changes the current item.
	 */
	private void scrollBy(int dy) {
		// Positive dy (finger moving down) shows earlier items: offset 80 with 72px rows gives
		// steps 1, pos currentItem - 1 and 8px left over.
		int itemHeight = getItemHeight();
		int count = getItemsCount();
		int offset = scrollingOffset + dy;
		int steps = offset / itemHeight;
		int pos = currentItem - steps;
		// Without wrapping, steps are cut at the ends so pos stays within 0..count-1.
		if (!cyclic) {
			if (pos < 0) {
				steps = currentItem;
				pos = 0;
			} else if (pos >= count) {
				steps = currentItem - (count - 1);
				pos = count - 1;
			}
		}
		offset -= steps * itemHeight;
		// At the first or last item, offset that would pull past the end is dropped, so the list
		// cannot be dragged beyond it.
		if (!cyclic && ((pos == 0 && offset > 0) || (pos == count - 1 && offset < 0))) {
			offset = 0;
		}
		if (steps != 0) {
			setCurrentItem(pos);
		}
		// Stored after setCurrentItem, which zeroes the offset, so the leftover part of a row is
		// kept for drawing.
		scrollingOffset = offset;
		invalidate();
	}

	/** 松手时对齐到最近的一项 */
	private void justify() {
		// scrollBy leaves less than one row of offset; past half a row the wheel snaps to the
		// neighbour the drag was heading for, otherwise back to the current item.
		int itemHeight = getItemHeight();
		int offset = scrollingOffset;
		scrollingOffset = 0;
		if (offset > itemHeight / 2) {
			setCurrentItem(currentItem - 1);
		} else if (offset < -itemHeight / 2) {
			setCurrentItem(currentItem + 1);
		}
		invalidate();
	}
}
