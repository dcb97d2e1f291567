/*
 * Draws a vertical picker whose scroll state is one fractional item position, which drawing reads
 * and touch and the Scroller write. A drag sets position directly. A fling or a tap hands the
 * motion to the Scroller, and computeScroll feeds its offsets back through setPosition.
 * setPosition clamps position, rounds it into currentItem and notifies the listeners. Item views
 * are taken from the adapter once per index and cached until the adapter changes, and touches and
 * drawing do nothing until a measure pass has set itemHeight.
 */
package com.example.mydialog.wheelcity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.example.mydialog.wheelcity.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮视图：当前项居中显示，上下各显示邻近项。上下拖动或甩动换项，点按某一项则滚到该项。
 */
public class WheelView extends View {
    /** 默认显示的项数 */
    private static final int DEF_VISIBLE_ITEMS = 5;

    /**
     * Null until setViewAdapter is called; getItemsCount then reports 0.
     */
    private WheelViewAdapter viewAdapter;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    private int currentItem = 0;
    /** 以项为单位的滚动位置，停下时等于 currentItem */
    private float position = 0;
    /**
     * Height in pixels of the tallest measured item, set in onMeasure; while it is zero, onDraw
     * and onTouchEvent return at once.
     */
    private int itemHeight = 0;
    /** 已取得的项视图，换适配器时清空 */
    private SparseArray<View> itemViews = new SparseArray<View>();

    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    private Scroller scroller;
    private VelocityTracker velocityTracker;
    /**
     * Touch y and position at ACTION_DOWN; a drag is measured from these, not from the previous
     * move event.
     */
    private float downY;
    private float downPosition;
    private boolean dragging;
    /**
     * Pixels a finger must move before a press counts as a drag.
     */
    private int touchSlop;
    private Paint linePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        linePaint.setColor(0xFFBBBBBB);
        // One dp expressed in pixels, used as the width of the divider lines.
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        // requestLayout is needed because the measured height depends on visibleItems.
        requestLayout();
    }

    /**
     * 换适配器时保留当前项（超出新项数时取最后一项），不通知监听器。
     */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        itemViews.clear();
        scroller.forceFinished(true);
        // Keeps currentItem within 0..count-1, so a current item of 7 becomes 2 with a 3-item
        // adapter; with no items, count-1 is -1 and max lifts it to 0.
        currentItem = Math.max(0, Math.min(currentItem, getItemsCount() - 1));
        position = currentItem;
        requestLayout();
        invalidate();
    }

    /**
     * 索引超出范围时不变；当前项改变时通知监听器。
     */
    public void setCurrentItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return;
        }
        // The scroller is stopped first so that computeScroll cannot move position away from index
        // afterwards.
        scroller.forceFinished(true);
        position = index;
        changeCurrentItem(index);
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void changeCurrentItem(int index) {
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Iterating over a copy lets a listener add listeners while it is being notified.
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
    }

    /** 把滚动位置限制在首项与末项之间，并按最近的项更新当前项 */
    private void setPosition(float newPosition) {
        // With 5 items, -0.3 clamps to 0, and 2.6 stays 2.6 and makes item 3 current; with no
        // items, position becomes 0.
        position = Math.max(0, Math.min(newPosition, getItemsCount() - 1));
        changeCurrentItem(Math.round(position));
        invalidate();
    }

    private View getItemView(int index) {
        View view = itemViews.get(index);
        if (view == null) {
            // The view is asked for with no convertView or parent, and it is stored, so each index
            // is built at most once per adapter.
            view = viewAdapter.getItem(index, null, null);
            itemViews.put(index, view);
        }
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        itemHeight = 0;
        // Items are measured unconstrained so the wheel learns their natural size.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getItemsCount(); i++) {
            View view = getItemView(i);
            view.measure(unspecified, unspecified);
            maxWidth = Math.max(maxWidth, view.getMeasuredWidth());
            itemHeight = Math.max(itemHeight, view.getMeasuredHeight());
        }
        // Falls back to 40dp when there are no items or every item has zero height, so the wheel
        // still has a height.
        if (itemHeight == 0) {
            itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        }
        int width = resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        // The wheel asks for visibleItems rows: 5 rows of 40px give 200px plus padding.
        int height = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (itemHeight == 0) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // Finds the indices visible above and below the centre, with one extra row on each side
        // for partly shown rows; with height 200, itemHeight 40 and position 2.5, first is
        // floor(0)-1 = -1 and last is ceil(5)+1 = 6, and both are then clamped to the item range.
        int first = (int) Math.floor(position - centerY / itemHeight) - 1;
        int last = (int) Math.ceil(position + centerY / itemHeight) + 1;
        for (int i = Math.max(0, first); i <= Math.min(last, getItemsCount() - 1); i++) {
            View view = getItemView(i);
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            view.layout(0, 0, width, itemHeight);
            canvas.save();
            // Item i is drawn (i - position) rows from the centred slot, so at position 2.5 item 2
            // sits half a row above it.
            canvas.translate(getPaddingLeft(), centerY - itemHeight / 2f + (i - position) * itemHeight);
            view.draw(canvas);
            canvas.restore();
        }
        // 当前项上下的两条线
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event to other handlers while the wheel is disabled, empty or
        // not yet measured.
        if (!isEnabled() || getItemsCount() == 0 || itemHeight == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            scroller.forceFinished(true);
            downY = event.getY();
            downPosition = position;
            dragging = false;
            // Stops scrolling parents from taking over the gesture once the press starts.
            getParent().requestDisallowInterceptTouchEvent(true);
            break;
        case MotionEvent.ACTION_MOVE:
            float dy = event.getY() - downY;
            if (Math.abs(dy) > touchSlop) {
                dragging = true;
            }
            if (dragging) {
                // Moving the finger down (dy positive) lowers position and brings earlier items to
                // the centre; with itemHeight 40, dy of 80 moves two items.
                setPosition(downPosition - dy / itemHeight);
            }
            break;
        case MotionEvent.ACTION_UP:
            if (dragging) {
                // The velocity is in pixels per second, and its sign is flipped below because a
                // downward finger motion scrolls toward lower positions.
                velocityTracker.computeCurrentVelocity(1000);
                int max = (getItemsCount() - 1) * itemHeight;
                // The fling runs in pixels, where y is position * itemHeight, and is bounded to
                // 0..(count-1)*itemHeight.
                scroller.fling(0, Math.round(position * itemHeight), 0, (int) -velocityTracker.getYVelocity(),
                        0, 0, 0, max);
                // 甩动停在最近的一项上
                scroller.setFinalY(Math.round(scroller.getFinalY() / (float) itemHeight) * itemHeight);
            } else {
                // 点按：滚到被点的那一项
                int rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                // With height 200 and itemHeight 40, a tap at y 170 gives (170-100)/40 = 1.75,
                // which rounds to 2 rows below the current item, clamped to the last item.
                int target = Math.max(0, Math.min(currentItem + rows, getItemsCount() - 1));
                scrollTo(target);
            }
            invalidate();
            // The tracker is released after each gesture, and the next ACTION_DOWN obtains a new
            // one.
            velocityTracker.recycle();
            velocityTracker = null;
            break;
        case MotionEvent.ACTION_CANCEL:
            // A cancelled gesture scrolls back onto the current item.
            scrollTo(currentItem);
            velocityTracker.recycle();
            velocityTracker = null;
            break;
        }
        return true;
    }

    private void scrollTo(int item) {
        // Scrolls in pixels from the present position; the distance to the target row may be
        // negative.
        int start = Math.round(position * itemHeight);
        scroller.startScroll(0, start, 0, item * itemHeight - start);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // The rounding in setPosition changes currentItem as the scroll passes items.
            setPosition(scroller.getCurrY() / (float) itemHeight);
            if (scroller.isFinished()) {
                // When the scroller finishes, position is set exactly onto the current item,
                // removing any fractional remainder.
                setPosition(currentItem);
            }
            // Asks for another frame, so computeScroll runs again until the scroller is done.
            postInvalidate();
        }
    }
}
