/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu), which no registry serves here.
 * Not the real library: written from the app's calls (ffa/TitleBar and the screens' onBackPressed).
 * A plain FrameLayout holding the screen's content and, above it, the behind (menu) view. The menu stays
 * hidden until showMenu; it then covers the content except a strip of behindOffset pixels on the right,
 * which is dimmed by the fade degree and closes the menu when tapped. It is shown at once, not animated.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SlidingMenu extends FrameLayout {
    /** A rightward swipe anywhere on the content opens the menu. */
    public static final int TOUCHMODE_FULLSCREEN = 1;

    private final View scrim;
    private final LinearLayout behind;
    private final FrameLayout menuHolder;
    private final View shadow;
    private View content;
    private int touchModeAbove;
    private float downX, downY;

    public SlidingMenu(Context context) {
        super(context);
        scrim = new View(context);
        scrim.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showContent();
            }
        });
        menuHolder = new FrameLayout(context);
        menuHolder.setClickable(true); // taps on the menu's empty parts don't reach the scrim
        shadow = new View(context);
        behind = new LinearLayout(context);
        behind.addView(menuHolder, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        behind.addView(shadow, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT));
        addView(scrim, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showContent();
    }

    /** The screen's own view, kept beneath the menu. */
    public void setContent(View view) {
        if (content != null) {
            removeView(content);
        }
        content = view;
        addView(view, 0);
    }

    /** The behind view (menu); it lives in this view tree, so the activity's findViewById finds its views. */
    public void setMenu(View view) {
        menuHolder.removeAllViews();
        menuHolder.addView(view);
    }

    public void setBehindOffset(int px) {
        ((LayoutParams) behind.getLayoutParams()).rightMargin = px;
        behind.requestLayout();
    }

    public void setShadowWidth(int px) {
        shadow.getLayoutParams().width = px;
        shadow.requestLayout();
    }

    public void setShadowDrawable(int resId) {
        shadow.setBackgroundResource(resId);
    }

    public void setFadeDegree(float degree) {
        scrim.setBackgroundColor(Color.argb(Math.round(degree * 255), 0, 0, 0));
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public void showMenu(boolean animate) {
        scrim.setVisibility(VISIBLE);
        behind.setVisibility(VISIBLE);
    }

    /**
     * Private here, unlike the library's public showContent and toggle. A tap on the scrim is the
     * only way the user closes the menu, because no swipe closes it.
     */
    private void showContent() {
        scrim.setVisibility(GONE);
        behind.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipe(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Keeps a swipe that starts where no child takes the touch.
        return swipe(ev) || (swipeOpens() && ev.getActionMasked() == MotionEvent.ACTION_DOWN);
    }

    private boolean swipeOpens() {
        return touchModeAbove == TOUCHMODE_FULLSCREEN && behind.getVisibility() != VISIBLE;
    }

    /** Opens the menu on a rightward swipe over the content; true once it has. */
    private boolean swipe(MotionEvent ev) {
        if (!swipeOpens()) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - downX;
            if (dx > 3 * ViewConfiguration.get(getContext()).getScaledTouchSlop() && dx > 2 * Math.abs(ev.getY() - downY)) {
                showMenu(true);
                return true;
            }
        }
        return false;
    }
}
