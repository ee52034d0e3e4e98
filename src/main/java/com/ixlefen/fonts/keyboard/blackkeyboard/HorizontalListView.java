/*
 * Shows an adapter's views in one sideways-scrolling row. Each measure pass builds views from
 * position 0 until the row reaches two widths past the scroll position, and layout places them end
 * to end. scrollTo clamps the position and asks for another layout near the end, which creates
 * more views. A tap is mapped back to an adapter position through child order.
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * Lays the adapter's views out in one row, scrolls it sideways by drag and fling, and reports a
 * tap on a view as an item click. Views are made in order, only up to two widths past the
 * scrolled-to place; scrolling on makes the next ones.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Starts true so the first measure builds the row; the data observer sets it again whenever
     * the data changes.
     */
    private boolean mDataChanged = true;
    /**
     * The furthest scroll position, set in onLayout; it is 0 before the first layout, so earlier
     * scrolls stay at 0.
     */
    private int mMaxX = 0;
    private final Scroller mScroller;
    private final GestureDetector mGesture;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching the row stops a running fling where it is.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Keeps the parent from taking over the gesture while the row is dragged sideways.
                getParent().requestDisallowInterceptTouchEvent(true);
                scrollTo(getScrollX() + (int) distanceX, 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because a leftward fling moves the content toward higher
                // scroll values; the open upper limit is capped by scrollTo.
                mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, Integer.MAX_VALUE, 0, 0);
                postInvalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Turns the tap into content coordinates. Child i is adapter position i, because
                // children are only ever added in order from 0.
                int x = (int) e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null)
            mAdapter.unregisterDataSetObserver(mDataObserver);
        mAdapter = adapter;
        if (mAdapter != null)
            mAdapter.registerDataSetObserver(mDataObserver);
        // A new adapter starts at the row's left edge.
        scrollTo(0, 0);
        mDataObserver.onChanged();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDataChanged) {
            mDataChanged = false;
            // Changed data throws every view away, so the loop below rebuilds the row from
            // position 0.
            removeAllViewsInLayout();
        }
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // AT_MOST lets each view pick its own width, up to the row's width.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST);
        int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED ? heightMeasureSpec
                : MeasureSpec.makeMeasureSpec(heightSize - getPaddingTop() - getPaddingBottom(), MeasureSpec.AT_MOST);
        int totalWidth = 0, maxHeight = 0;
        // Existing children are always measured again. New ones are added only while the row is
        // shorter than scrollX plus two widths; for example, a 400 px wide row scrolled to 0 gets
        // views until they total 800 px.
        for (int i = 0; i < getChildCount() || mAdapter != null && i < mAdapter.getCount()
                && totalWidth < getScrollX() + 2 * widthSize; i++) {
            if (i == getChildCount()) {
                View view = mAdapter.getView(i, null, this);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                addViewInLayout(view, -1, params != null ? params : generateDefaultLayoutParams(), true);
            }
            View child = getChildAt(i);
            child.measure(childWidthSpec, childHeightSpec);
            totalWidth += child.getMeasuredWidth();
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(totalWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // For example, 1000 px of views with padding in a 400 px wide row gives a limit of 600.
        mMaxX = Math.max(0, x + getPaddingRight() - (right - left));
        // Clamps the current position to the new limit.
        scrollTo(getScrollX(), 0);
    }

    @Override
    public void scrollTo(int x, int y) {
        // The position is kept between 0 and mMaxX.
        super.scrollTo(Math.max(0, Math.min(x, mMaxX)), 0);
        // Uses the unclamped x, so scrolling near or past the end triggers a layout that adds the
        // next views.
        if (mAdapter != null && getChildCount() < mAdapter.getCount() && x > mMaxX - getWidth())
            requestLayout();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Each step of a fling goes through the same clamping as a drag.
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // Children get the event first, and the gesture detector still sees every event, so drags
        // and taps work over child views too.
        return mGesture.onTouchEvent(ev) || handled;
    }
}
