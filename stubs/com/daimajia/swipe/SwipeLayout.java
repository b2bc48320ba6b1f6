// Stand-in for AndroidSwipeLayout's com.daimajia.swipe.SwipeLayout: a FrameLayout whose last child (the surface) is
// shifted aside by the drag view's size to reveal it, by open()/close() or a swipe; no animation.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class SwipeLayout extends FrameLayout {
    public enum DragEdge { Left, Right, Top, Bottom }

    public enum Status { Middle, Open, Close }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final Map<DragEdge, View> dragViews = new EnumMap<>(DragEdge.class);
    private final List<SwipeListener> listeners = new ArrayList<>();
    private Status status = Status.Close;
    private VelocityTracker velocity;
    private float downX, downY, startOffset;
    private boolean dragging;

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addDrag(DragEdge edge, View child) {
        if (child.getParent() == null) addView(child, 0);
        dragViews.put(edge, child);
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void removeAllSwipeListener() {
        listeners.clear();
    }

    public Status getOpenStatus() {
        return status;
    }

    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /** The drag view of the first edge added; without addDrag, the first child on the right edge. */
    public View getCurrentBottomView() {
        if (!dragViews.isEmpty()) return dragViews.values().iterator().next();
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    public void open() {
        if (status == Status.Open) return;
        if (status == Status.Close) for (SwipeListener l : new ArrayList<>(listeners)) l.onStartOpen(this);
        settle(true);
    }

    public void close() {
        if (status == Status.Close) return;
        if (status == Status.Open) for (SwipeListener l : new ArrayList<>(listeners)) l.onStartClose(this);
        settle(false);
    }

    private DragEdge edge() {
        // EnumMap iterates in DragEdge order, so with views on several edges the earliest of Left,
        // Right, Top and Bottom serves every swipe, whereas the library picks its current edge
        // from each swipe's direction.
        return dragViews.isEmpty() ? DragEdge.Right : dragViews.keySet().iterator().next();
    }

    private boolean horizontal() {
        return edge() == DragEdge.Left || edge() == DragEdge.Right;
    }

    private int sign() {
        return edge() == DragEdge.Right || edge() == DragEdge.Bottom ? -1 : 1;
    }

    private int range() {
        View drag = getCurrentBottomView();
        return drag == null ? 0 : horizontal() ? drag.getWidth() : drag.getHeight();
    }

    private float offset() {
        View surface = getSurfaceView();
        return surface == null ? 0 : sign() * (horizontal() ? surface.getTranslationX() : surface.getTranslationY());
    }

    private void setOffset(float offset) {
        View surface = getSurfaceView();
        if (surface == null) return;
        float shift = offset == 0 ? 0f : sign() * offset; // no -0.0
        if (horizontal()) surface.setTranslationX(shift);
        else surface.setTranslationY(shift);
        int left = Math.round(surface.getLeft() + surface.getTranslationX());
        int top = Math.round(surface.getTop() + surface.getTranslationY());
        for (SwipeListener l : new ArrayList<>(listeners)) l.onUpdate(this, left, top);
    }

    /**
     * The surface jumps in one step and onOpen or onClose fire before open() or close() returns,
     * whereas the library animates by default and reports these once the surface comes to rest.
     */
    private void settle(boolean open) {
        setOffset(open ? range() : 0);
        status = open ? Status.Open : Status.Close;
        for (SwipeListener l : new ArrayList<>(listeners)) {
            if (open) l.onOpen(this);
            else l.onClose(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean down = ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        return track(ev) || (down && getCurrentBottomView() != null) || super.onTouchEvent(ev);
    }

    /** Follows a swipe along the drag edge's axis; returns true while the swipe is this layout's. */
    private boolean track(MotionEvent ev) {
        if (getCurrentBottomView() == null) return false;
        if (velocity == null) velocity = VelocityTracker.obtain();
        velocity.addMovement(ev);
        boolean wasDragging = dragging;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startOffset = offset();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float along = horizontal() ? ev.getX() - downX : ev.getY() - downY;
                float across = horizontal() ? ev.getY() - downY : ev.getX() - downX;
                if (!dragging && Math.abs(along) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        && Math.abs(along) > Math.abs(across)) {
                    dragging = true;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                    for (SwipeListener l : new ArrayList<>(listeners)) {
                        if (status == Status.Close) l.onStartOpen(this);
                        else if (status == Status.Open) l.onStartClose(this);
                    }
                    status = Status.Middle;
                }
                if (dragging) setOffset(Math.max(0, Math.min(range(), startOffset + sign() * along)));
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    velocity.computeCurrentVelocity(1000);
                    float xvel = velocity.getXVelocity(), yvel = velocity.getYVelocity();
                    for (SwipeListener l : new ArrayList<>(listeners)) l.onHandRelease(this, xvel, yvel);
                    float v = sign() * (horizontal() ? xvel : yvel);
                    float fling = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
                    settle(v > fling || (v > -fling && offset() > range() / 2f));
                }
                dragging = false;
                velocity.recycle();
                velocity = null;
                return wasDragging;
            default:
                return dragging;
        }
    }
}
