/*
 * A stand-in for the sliding menu library (com.jeremyfeinstein.slidingmenu), written from the
 * app's calls only. The menu view lies over one side of the activity's content and is shut (and
 * hidden) at start; toggle() or a drag from the screen's edge opens it, a tap outside it shuts it.
 * While it shows, the content beside it is dimmed by the fade degree, the shadow is drawn at its edge and
 * the canvas transformer is applied to its drawing.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * Holds the menu (the behind view) as its only child. It covers the whole content so that it can
 * dim it, but takes touches only in the edge margin while shut, and only while it shows otherwise.
 */
public class SlidingMenu extends ViewGroup {

    /** Touch mode: a drag from the edge margin of the content opens the menu. */
    public static final int TOUCHMODE_MARGIN = 0;
    /** Mode: the menu lies on the right side (any other mode puts it on the left). */
    public static final int RIGHT = 1;

    /** Changes the canvas the menu is drawn on, for percentOpen from 0 (shut) to 1 (open). */
    public interface CanvasTransformer {
        void transformCanvas(Canvas canvas, float percentOpen);
    }

    private static final int MARGIN_DP = 48;
    private static final int ANIMATION_MS = 250;
    /** The scroller runs from 0 to SCALE while percentOpen runs from 0 to 1. */
    private static final int SCALE = 10000;

    private static final int GESTURE_NONE = 0;
    private static final int GESTURE_MENU = 1;
    private static final int GESTURE_DRAG = 2;
    private static final int GESTURE_OUTSIDE = 3;

    private final Paint fadePaint = new Paint();
    private final Scroller scroller;
    private final int marginWidth;
    private final int touchSlop;

    private int mode;
    private int touchModeAbove = -1;
    private int behindWidth = -1;
    private int behindOffset;
    private int shadowWidth;
    private Drawable shadowDrawable;
    private float fadeDegree;
    private CanvasTransformer canvasTransformer;

    private boolean showing;
    private float percentOpen;

    private int gesture = GESTURE_NONE;
    private float downX;
    private boolean dragged;
    private MotionEvent downEvent;
    private boolean passingThrough;

    public SlidingMenu(Context context) {
        super(context);
        scroller = new Scroller(context, new DecelerateInterpolator());
        marginWidth = Math.round(MARGIN_DP * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        fadePaint.setColor(Color.BLACK);
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    @SuppressWarnings("deprecation")
    public void setShadowDrawable(int resId) {
        shadowDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
        invalidate();
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        requestLayout();
        invalidate();
    }

    /** The menu spans the content's width less this offset (until a width is set). */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        behindWidth = -1;
        requestLayout();
    }

    public void setBehindWidthRes(int resId) {
        behindWidth = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    public void setBehindCanvasTransformer(CanvasTransformer canvasTransformer) {
        this.canvasTransformer = canvasTransformer;
        invalidate();
    }

    /** Opens the menu when it is shut and shuts it when it shows. */
    public void toggle() {
        animateTo(!showing);
    }

    private void animateTo(boolean open) {
        showing = open;
        showBehind();
        scroller.forceFinished(true);
        int from = Math.round(percentOpen * SCALE);
        scroller.startScroll(from, 0, (open ? SCALE : 0) - from, 0, ANIMATION_MS);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            percentOpen = scroller.getCurrX() / (float) SCALE;
            showBehind();
            invalidate();
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        showBehind();
    }

    /** The menu's view is shown only while the menu is open or on its way. */
    private void showBehind() {
        if (getChildCount() > 0) {
            getChildAt(0).setVisibility(showing || percentOpen > 0f ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (getChildCount() > 0) {
            int menuWidth = behindWidth >= 0 ? behindWidth : width - behindOffset;
            menuWidth = Math.max(0, Math.min(width, menuWidth));
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0) {
            View behind = getChildAt(0);
            int left = mode == RIGHT ? (r - l) - behind.getMeasuredWidth() : 0;
            behind.layout(left, 0, left + behind.getMeasuredWidth(), b - t);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (percentOpen <= 0f || getChildCount() == 0) {
            return;
        }
        View behind = getChildAt(0);
        int left = behind.getLeft();
        int right = behind.getRight();
        int height = getHeight();

        fadePaint.setAlpha(Math.round(255 * fadeDegree * percentOpen));
        if (mode == RIGHT) {
            canvas.drawRect(0, 0, left, height, fadePaint);
        } else {
            canvas.drawRect(right, 0, getWidth(), height, fadePaint);
        }

        if (shadowDrawable != null && shadowWidth > 0) {
            if (mode == RIGHT) {
                shadowDrawable.setBounds(left - shadowWidth, 0, left, height);
            } else {
                shadowDrawable.setBounds(right, 0, right + shadowWidth, height);
            }
            shadowDrawable.draw(canvas);
        }

        int saved = canvas.save();
        canvas.clipRect(left, 0, right, height);
        if (canvasTransformer != null) {
            canvasTransformer.transformCanvas(canvas, percentOpen);
        }
        drawChild(canvas, behind, getDrawingTime());
        canvas.restoreToCount(saved);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (passingThrough || getChildCount() == 0) {
            return false;
        }
        View behind = getChildAt(0);
        float x = ev.getX();
        int action = ev.getActionMasked();

        if (action == MotionEvent.ACTION_DOWN) {
            gesture = GESTURE_NONE;
            if (showing) {
                gesture = x >= behind.getLeft() && x < behind.getRight() ? GESTURE_MENU : GESTURE_OUTSIDE;
            } else if (touchModeAbove == TOUCHMODE_MARGIN
                    && (mode == RIGHT ? x >= getWidth() - marginWidth : x < marginWidth)) {
                gesture = GESTURE_DRAG;
                scroller.forceFinished(true);
                downX = x;
                dragged = false;
                if (downEvent != null) {
                    downEvent.recycle();
                }
                downEvent = MotionEvent.obtain(ev);
            }
        } else if (gesture == GESTURE_DRAG && action == MotionEvent.ACTION_MOVE) {
            if (Math.abs(x - downX) > touchSlop) {
                dragged = true;
            }
            if (dragged && behind.getWidth() > 0) {
                float distance = mode == RIGHT ? downX - x : x - downX;
                percentOpen = Math.max(0f, Math.min(1f, distance / behind.getWidth()));
                showBehind();
                invalidate();
            }
        } else if (gesture == GESTURE_DRAG && action == MotionEvent.ACTION_UP) {
            if (dragged) {
                animateTo(percentOpen > 0.5f);
            } else {
                passTap(ev);
            }
        } else if (gesture == GESTURE_DRAG && action == MotionEvent.ACTION_CANCEL) {
            animateTo(false);
        } else if (gesture == GESTURE_OUTSIDE && action == MotionEvent.ACTION_UP) {
            animateTo(false);
        }

        boolean handled = gesture == GESTURE_MENU ? super.dispatchTouchEvent(ev) : gesture != GESTURE_NONE;
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            gesture = GESTURE_NONE;
        }
        return handled;
    }

    /**
     * A tap in the margin that did not drag goes on to the views under the menu: once this touch
     * is over, the parent gets the tap again while this view declines it.
     */
    private void passTap(MotionEvent up) {
        final MotionEvent down = downEvent;
        final MotionEvent upCopy = MotionEvent.obtain(up);
        downEvent = null;
        post(new Runnable() {
            @Override
            public void run() {
                if (getParent() instanceof View) {
                    View parent = (View) getParent();
                    down.offsetLocation(getLeft(), getTop());
                    upCopy.offsetLocation(getLeft(), getTop());
                    passingThrough = true;
                    parent.dispatchTouchEvent(down);
                    parent.dispatchTouchEvent(upCopy);
                    passingThrough = false;
                }
                down.recycle();
                upCopy.recycle();
            }
        });
    }
}
