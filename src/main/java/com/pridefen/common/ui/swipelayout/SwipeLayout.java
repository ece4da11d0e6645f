package com.pridefen.common.ui.swipelayout;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe-to-reveal layout. The last child is the surface; the children registered with
 * {@link #addDrag(DragEdge, View)} are the menus it uncovers when dragged sideways. In
 * {@link ShowMode#LayDown} a menu lies still under the surface; in {@link ShowMode#PullOut} it
 * slides in beside the surface. A drag released past half the menu width (or flung outwards)
 * opens the layout, otherwise it closes.
 */
public class SwipeLayout extends FrameLayout {

    public enum DragEdge {
        Left, Right
    }

    public enum ShowMode {
        LayDown, PullOut
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        /**
         * The surface moved; the offsets are its distance from the closed position.
         */
        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        /**
         * The user let go of the surface with the given velocities.
         */
        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private enum Status {
        Close, Middle, Open
    }

    private final ViewDragHelper dragHelper;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final List<SwipeListener> listeners = new ArrayList<>();

    private View leftView;
    private View rightView;
    private ShowMode showMode = ShowMode.PullOut;
    private boolean swipeEnabled = true;
    private boolean clickToClose = false;

    /** Left of the surface when closed, as the FrameLayout layout placed it. */
    private int surfaceBaseLeft;
    /** Distance of the surface from its closed position; negative when the right menu shows. */
    private int offset;
    private Status lastStatus = Status.Close;

    private float downX;
    private float downY;
    private boolean horizontalGesture;
    private boolean verticalGesture;
    private boolean tapCandidate;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    /* ---------------- configuration ---------------- */

    public void setShowMode(ShowMode mode) {
        showMode = mode == null ? ShowMode.PullOut : mode;
        requestLayout();
    }

    /**
     * Registers the menu revealed at the given edge. The view (or its ancestor that is a direct
     * child of this layout) must not be the surface; a null view is ignored.
     */
    public void addDrag(DragEdge edge, View child) {
        View view = directChild(child);
        if (view == null || edge == null) {
            return;
        }
        if (edge == DragEdge.Left) {
            leftView = view;
        } else {
            rightView = view;
        }
        requestLayout();
    }

    public void addSwipeListener(SwipeListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * When true, a tap on the surface of an open layout closes it.
     */
    public void setClickToClose(boolean clickToClose) {
        this.clickToClose = clickToClose;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    /* ---------------- open / close ---------------- */

    public void close() {
        close(true);
    }

    /**
     * Moves the surface back over the menus, animated when smooth is true. Has no effect while
     * the user is dragging this layout: the release decides then.
     */
    public void close(boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null || dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
            return;
        }
        if (smooth) {
            if (dragHelper.smoothSlideViewTo(surface, surfaceBaseLeft, surface.getTop())) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            dragHelper.abort();
            moveSurfaceTo(0);
        }
    }

    /* ---------------- layout ---------------- */

    private View getSurfaceView() {
        int count = getChildCount();
        return count == 0 ? null : getChildAt(count - 1);
    }

    private View directChild(View view) {
        while (view != null && view.getParent() != this) {
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        return view == getSurfaceView() ? null : view;
    }

    private boolean isMenu(View view) {
        return view != null && view.getParent() == this && view.getVisibility() != GONE;
    }

    private int leftDistance() {
        return isMenu(leftView) ? leftView.getMeasuredWidth() : 0;
    }

    private int rightDistance() {
        return isMenu(rightView) ? rightView.getMeasuredWidth() : 0;
    }

    private int clampOffset(int value) {
        return Math.max(-rightDistance(), Math.min(leftDistance(), value));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        surfaceBaseLeft = surface.getLeft();
        if (lastStatus == Status.Open) {
            offset = offset < 0 ? -rightDistance() : leftDistance();
        } else if (lastStatus == Status.Close) {
            offset = 0;
        } else {
            offset = clampOffset(offset);
        }
        surface.offsetLeftAndRight(offset);
        layoutMenus(surface);
    }

    private void layoutMenus(View surface) {
        if (isMenu(rightView)) {
            int width = rightView.getMeasuredWidth();
            int menuLeft = showMode == ShowMode.PullOut ? surface.getRight() : getWidth() - getPaddingRight() - width;
            rightView.layout(menuLeft, rightView.getTop(), menuLeft + width, rightView.getBottom());
        }
        if (isMenu(leftView)) {
            int width = leftView.getMeasuredWidth();
            int menuRight = showMode == ShowMode.PullOut ? surface.getLeft() : getPaddingLeft() + width;
            leftView.layout(menuRight - width, leftView.getTop(), menuRight, leftView.getBottom());
        }
    }

    private void moveSurfaceTo(int newOffset) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        surface.offsetLeftAndRight(newOffset - (surface.getLeft() - surfaceBaseLeft));
        onSurfaceMoved(surface);
    }

    private void onSurfaceMoved(View surface) {
        offset = surface.getLeft() - surfaceBaseLeft;
        if (showMode == ShowMode.PullOut) {
            layoutMenus(surface);
        }
        dispatchSwipeEvent();
        invalidate();
    }

    private Status currentStatus() {
        if (offset == 0) {
            return Status.Close;
        }
        if ((offset < 0 && offset == -rightDistance()) || (offset > 0 && offset == leftDistance())) {
            return Status.Open;
        }
        return Status.Middle;
    }

    private void dispatchSwipeEvent() {
        Status status = currentStatus();
        List<SwipeListener> copy = new ArrayList<>(listeners);
        for (SwipeListener listener : copy) {
            listener.onUpdate(this, offset, 0);
        }
        if (status == lastStatus) {
            return;
        }
        Status previous = lastStatus;
        lastStatus = status;
        for (SwipeListener listener : copy) {
            if (previous == Status.Close) {
                listener.onStartOpen(this);
            } else if (previous == Status.Open) {
                listener.onStartClose(this);
            }
            if (status == Status.Open) {
                listener.onOpen(this);
            } else if (status == Status.Close) {
                listener.onClose(this);
            }
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /* ---------------- touch ---------------- */

    private boolean canSwipe() {
        return swipeEnabled && getSurfaceView() != null && (leftDistance() > 0 || rightDistance() > 0);
    }

    /**
     * Sorts the gesture into horizontal or vertical once it passes the touch slop.
     */
    private void classify(MotionEvent ev) {
        if (horizontalGesture || verticalGesture) {
            return;
        }
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        if (dx > touchSlop && dx >= dy) {
            horizontalGesture = true;
        } else if (dy > touchSlop) {
            verticalGesture = true;
        }
        if (horizontalGesture || verticalGesture) {
            tapCandidate = false;
        }
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        horizontalGesture = false;
        verticalGesture = false;
        tapCandidate = true;
    }

    private void disallowParentIntercept() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canSwipe()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                boolean settling = dragHelper.shouldInterceptTouchEvent(ev);
                View surface = getSurfaceView();
                boolean onOpenSurface = clickToClose && lastStatus == Status.Open
                        && dragHelper.isViewUnder(surface, (int) ev.getX(), (int) ev.getY());
                return settling || onOpenSurface;
            case MotionEvent.ACTION_MOVE:
                classify(ev);
                if (verticalGesture) {
                    dragHelper.cancel();
                    return false;
                }
                if (horizontalGesture && dragHelper.shouldInterceptTouchEvent(ev)) {
                    disallowParentIntercept();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragHelper.cancel();
                return false;
            default:
                return dragHelper.shouldInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canSwipe()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                dragHelper.processTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                classify(ev);
                if (horizontalGesture) {
                    disallowParentIntercept();
                    dragHelper.processTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
                dragHelper.processTouchEvent(ev);
                if (tapCandidate) {
                    // A tap: it closes an open layout when clickToClose is set, else it clicks
                    // this layout.
                    if (clickToClose && lastStatus == Status.Open) {
                        close();
                    } else {
                        performClick();
                    }
                }
                break;
            default:
                dragHelper.processTouchEvent(ev);
                break;
        }
        return true;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return swipeEnabled && child == getSurfaceView();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return child == getSurfaceView() ? leftDistance() + rightDistance() : 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return surfaceBaseLeft + clampOffset(left - surfaceBaseLeft);
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            onSurfaceMoved(changedView);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            for (SwipeListener listener : new ArrayList<>(listeners)) {
                listener.onHandRelease(SwipeLayout.this, xvel, yvel);
            }
            int target = 0;
            if (offset < 0) {
                int distance = rightDistance();
                boolean open = xvel < -minFlingVelocity || (xvel <= minFlingVelocity && offset < -distance / 2);
                target = open ? -distance : 0;
            } else if (offset > 0) {
                int distance = leftDistance();
                boolean open = xvel > minFlingVelocity || (xvel >= -minFlingVelocity && offset > distance / 2);
                target = open ? distance : 0;
            }
            if (dragHelper.settleCapturedViewAt(surfaceBaseLeft + target, releasedChild.getTop())) {
                ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
            }
        }
    }
}
