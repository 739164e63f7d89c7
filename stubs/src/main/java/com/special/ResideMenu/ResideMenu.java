// Stand-in for ResideMenu (com.special.ResideMenu): a small sliding menu that holds the activity's content and two menu layouts, opens one of them beside the shrunken content, and closes it again.
package com.special.ResideMenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the activity's view: the left and right menu layouts lie underneath it, and opening a menu
 * shrinks the activity's view (by the scale value) and moves it aside so that the menu shows.
 * While a menu is open, touching the activity's view closes it. A horizontal swipe opens a menu
 * unless its direction is disabled or the swipe starts on an ignored view.
 */
public class ResideMenu extends FrameLayout {

    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    /** Share of the width by which the activity's view moves aside when a menu opens. */
    private static final float SLIDE = 0.6f;

    private final View leftMenuView;
    private final View rightMenuView;
    private final FrameLayout contentHolder;
    private final List<View> ignoredViews = new ArrayList<View>();
    private final List<Integer> disabledSwipeDirections = new ArrayList<Integer>();
    private final int touchSlop;

    private OnMenuListener menuListener;
    private float scaleValue = 0.5f;
    private boolean use3D;
    private boolean opened;

    private float downX, downY;
    private boolean swipeAllowed;

    public interface OnMenuListener {
        /** Called when a menu opens. */
        void openMenu();

        /** Called when the menu closes. */
        void closeMenu();
    }

    public ResideMenu(Context context, int customLeftMenuId, int customRightMenuId) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        leftMenuView = inflater.inflate(customLeftMenuId, this, false);
        rightMenuView = inflater.inflate(customRightMenuId, this, false);
        leftMenuView.setVisibility(GONE);
        rightMenuView.setVisibility(GONE);
        addView(leftMenuView);
        addView(rightMenuView);
        contentHolder = new FrameLayout(context);
        addView(contentHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Moves the activity's view into this menu and puts the menu in its place in the window. */
    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View main = decor.getChildAt(0);
        decor.removeViewAt(0);
        contentHolder.addView(main);
        decor.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setBackground(int imageResource) {
        setBackgroundResource(imageResource);
    }

    public void setUse3D(boolean use3D) {
        this.use3D = use3D;
    }

    /** Size of the activity's view while a menu is open, as a share of its full size. */
    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;
    }

    public void setMenuListener(OnMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public View getLeftMenuView() {
        return leftMenuView;
    }

    public void setSwipeDirectionDisable(int direction) {
        disabledSwipeDirections.add(direction);
    }

    /** Swipes that start on this view do not open a menu. */
    public void addIgnoredView(View view) {
        ignoredViews.add(view);
    }

    public void clearIgnoredViewList() {
        ignoredViews.clear();
    }

    public boolean isOpened() {
        return opened;
    }

    public void openMenu(int direction) {
        boolean left = direction == DIRECTION_LEFT;
        leftMenuView.setVisibility(left ? VISIBLE : GONE);
        rightMenuView.setVisibility(left ? GONE : VISIBLE);
        contentHolder.setScaleX(scaleValue);
        contentHolder.setScaleY(scaleValue);
        contentHolder.setTranslationX((left ? SLIDE : -SLIDE) * getWidth());
        contentHolder.setRotationY(use3D ? (left ? -10f : 10f) : 0f);
        opened = true;
        if (menuListener != null) {
            menuListener.openMenu();
        }
    }

    public void closeMenu() {
        contentHolder.setScaleX(1f);
        contentHolder.setScaleY(1f);
        contentHolder.setTranslationX(0f);
        contentHolder.setRotationY(0f);
        leftMenuView.setVisibility(GONE);
        rightMenuView.setVisibility(GONE);
        opened = false;
        if (menuListener != null) {
            menuListener.closeMenu();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        if (opened) {
            // The shrunken activity view only answers by closing the menu; the menu gets the rest.
            if (isInView(contentHolder, x, y)) {
                if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    closeMenu();
                }
                return true;
            }
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                swipeAllowed = !isInIgnoredView(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - downX;
                if (swipeAllowed && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(y - downY)) {
                    int direction = dx > 0 ? DIRECTION_LEFT : DIRECTION_RIGHT;
                    swipeAllowed = false;
                    if (!disabledSwipeDirections.contains(direction)) {
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        openMenu(direction);
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isInIgnoredView(float x, float y) {
        for (View view : ignoredViews) {
            if (view.isShown()) {
                int[] location = new int[2];
                view.getLocationInWindow(location);
                if (x >= location[0] && x < location[0] + view.getWidth()
                        && y >= location[1] && y < location[1] + view.getHeight()) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isInView(View view, float x, float y) {
        Rect rect = new Rect();
        view.getHitRect(rect);
        return rect.contains((int) x, (int) y);
    }
}
