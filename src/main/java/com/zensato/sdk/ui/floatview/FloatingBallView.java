/*
 * Draws a draggable ball in its own window above the activity. show() inflates the layout into
 * this view and adds it through WindowManager. onTouchEvent then tells drags from taps: it moves
 * the window with the finger and, on release, either animates it to the nearer side edge or
 * reports a tap. A shared Handler fades the ball two seconds after it is added or snapped, and any
 * touch restores full opacity and cancels a pending fade. removeSelfView takes the window down and
 * needs show() to have run first.
 */
package com.zensato.sdk.ui.floatview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zensato.sdk.util.JJUtils;

/**
 * Description:
 *  气泡悬浮悬浮控件
 */
public class FloatingBallView extends RelativeLayout {

    Activity activity;
    WindowManager wm;
    WindowManager.LayoutParams wmParams;
    ImageView xy_iv_float_ball;
    ///屏幕高宽
    int screenHeight,screenWidth;
    //悬浮框坐标位置
    float x, y;
    //按下的时候X值、Y值
    float mTouchStartX,mTouchStartY;

    /**
     * True once the current gesture has become a drag; cleared on ACTION_UP.
     */
    private boolean isScroll;
    /**
     * Drag threshold picked from screen density by dpi(int); a move counts as a drag once it
     * passes a third of this value.
     */
    private int dpi;

    public FloatingBallView(Activity activity) {
        super(activity);
        this.activity = activity;
    }
    @SuppressLint("ClickableViewAccessibility")
    @SuppressWarnings("deprecation")
    public void show() {
        //获得LayoutInflater实例 然后引入布局文件
        LayoutInflater inflater = LayoutInflater.from(activity);
        // With a non-null root, inflate attaches the layout to this view and returns this view. So
        // ballview is this, and later updateViewLayout(this) and removeView(this) address the same
        // window.
        View ballview = inflater.inflate(JJUtils.getLayoutResId(activity, "xy_view_floating_ball"), this);
        xy_iv_float_ball = ballview.findViewById(JJUtils.getIDResId(activity, "xy_iv_float_ball"));
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // Display size is read only here; autoView and updateViewPosition keep using these values
        // afterwards.
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        dpi = dpi(dm.densityDpi);
        wmParams = new WindowManager.LayoutParams();
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        wmParams.format = PixelFormat.RGBA_8888;
        // Touches outside the ball pass to the windows behind it, and this window never takes key
        // focus.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.x = 0;
        // Starts at the left edge, 150 px down, as a 120x120 px window.
        wmParams.y = 150;
        wmParams.width = 120;
        wmParams.height = 120;
        wm.addView(ballview, wmParams);
        //刚添加悬浮控件停留2秒自动隐藏透明
        transparentHandler.postDelayed(transparentRunnable, 2000);

    }

    @SuppressLint("ClickableViewAccessibility")
    @SuppressWarnings("deprecation")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        x = event.getRawX();
        y = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Offset of the finger inside the view, kept so the view does not jump under the
                // finger while being dragged.
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                xy_iv_float_ball.setAlpha(255);
                transparentHandler.removeCallbacks(transparentRunnable);
                break;
            case MotionEvent.ACTION_MOVE://状态改变
                if (isScroll) {
                    updateViewPosition();
                } else {
                    // Example: at 320 dpi, dpi is 96 and the threshold is 96 / 3 = 32 px (integer
                    // division). A 20 px wobble stays a tap, but a 40 px move starts a drag.
                    if (Math.abs(mTouchStartX - event.getX()) > dpi / 3 || Math.abs(mTouchStartY - event.getY()) > dpi / 3) {
                        updateViewPosition();
                    } else {
                        break;
                    }
                }
                isScroll = true;

                break;
            case MotionEvent.ACTION_UP://状态改变
                if (isScroll) {
                    autoView();
                }else{
                    // A release without a drag is a tap. The click listener must be set before the
                    // first tap, because it is called without a null check.
                    clickListener.onFloatingBallClick();
                }
                isScroll = false;
                mTouchStartX = mTouchStartY = 0;
                break;
        }
        return true;
    }

    //动画返回
    private void autoView() {
        final int[] position = new int[2];
        getLocationOnScreen(position);
        int finalX;
        // Snaps to the edge nearer the view's left side. Example: on a screen 1080 wide with a
        // ball 120 wide, the cut-off is 1080/2 - 120/2 = 480. A left edge at 300 snaps to 0, and
        // one at 600 snaps to 1080 - 120 = 960.
        if (position[0] < screenWidth / 2 - getWidth() / 2) {
            finalX = 0;
        } else {
            finalX = screenWidth - getWidth();
        }
        // Only wmParams.x is animated, linearly over 500 ms; y stays where the drag left it.
        ValueAnimator animator = ValueAnimator.ofFloat(wmParams.x, finalX);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float x = (float) animation.getAnimatedValue();
                wmParams.x = (int) x;
                wm.updateViewLayout(FloatingBallView.this, wmParams);
            }
        });
        animator.start();
        //当动画完成的时候隐藏透明
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                transparentHandler.postDelayed(transparentRunnable, 2000);
            }
        });
    }
    //悬浮框位置
    private void updateViewPosition() {
        wmParams.x = (int) (x - mTouchStartX);
        // The window's top-left is the raw finger position minus the touch offset. y is raised by
        // a further twenty-fifth of the screen height, e.g. 1920 / 25 = 76 px.
        wmParams.y = (int) (y - mTouchStartY - screenHeight / 25);
        wm.updateViewLayout(this, wmParams);  //刷新显示
    }
    private final Handler transparentHandler = new Handler();
    private final Runnable transparentRunnable = new Runnable() {
        @SuppressWarnings("deprecation")
        @Override
        public void run() {
            // An alpha of 130 out of 255 leaves the ball about half opaque until the next
            // ACTION_DOWN.
            xy_iv_float_ball.setAlpha(130);
        }
    };
    public void removeSelfView() {
        removeAllViews();
        // wm is set only in show(), so this must follow it.
        wm.removeView(this);
    }
    private int dpi(int densityDpi) {
        // The cut-offs follow the standard density buckets 120, 160, 240 and 320 dpi; anything
        // denser gets 108.
        if (densityDpi <= 120) {
            return 36;
        } else if (densityDpi <= 160) {
            return 48;
        } else if (densityDpi <= 240) {
            return 72;
        } else if (densityDpi <= 320) {
            return 96;
        } else return 108;
    }
    public interface OnFloatingBallClickListener{
        void onFloatingBallClick();
    }
    private OnFloatingBallClickListener clickListener;
    public void setOnFloatingBallClickListener(OnFloatingBallClickListener clickListener){
        this.clickListener = clickListener;
    }
}
