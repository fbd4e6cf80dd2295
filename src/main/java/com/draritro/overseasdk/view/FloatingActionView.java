/*
 * Adds a floating button and a bottom close area to the activity's content FrameLayout, and moves
 * the button by hand from its own touch events. A down event records the finger's raw position and
 * the button's position. A move past the system touch slop starts a drag: the button shifts by the
 * finger's offset, clamped to the content bounds, and the close area appears with text saying
 * whether releasing will close. An up event without a drag performs the click, while an up after a
 * drag over the close area hides the button.
 */
package com.draritro.overseasdk.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draritro.overseasdk.R;
import com.draritro.overseasdk.utils.CommonUtil;

/**
 * Floating help button laid over the activity's content view (no system overlay). It can be
 * dragged; while dragging, a close area shows at the bottom, and releasing the button over it
 * hides the button. A tap without a drag is a click. sizeWH is width and height in dp.
 */
public class FloatingActionView implements View.OnTouchListener {
    private final FrameLayout content;
    private final View floatView, floating, redDot, closeView;
    private final TextView tvClose;
    private final int width, height, touchSlop;
    private float downX, downY, startX, startY;
    private boolean dragging;

    public FloatingActionView(Activity activity, int[] sizeWH) {
        // The cast requires the content view to be a FrameLayout. The FrameLayout.LayoutParams
        // used in display depend on this.
        content = (FrameLayout) activity.findViewById(android.R.id.content);
        // sizeWH must hold at least two entries, width then height.
        width = CommonUtil.dp2px(activity, sizeWH[0]);
        height = CommonUtil.dp2px(activity, sizeWH[1]);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflating with the parent but attachToRoot false gives the root its layout params
        // without adding it yet. This lets display cast closeView's params and add both views
        // later.
        floatView = inflater.inflate(R.layout.kkk_layout_floating_view, content, false);
        floating = floatView.findViewById(R.id.layout_floating);
        floating.setOnTouchListener(this);
        redDot = floatView.findViewById(R.id.iv_red_dot);
        // The red dot starts hidden until showRedPoint(true) is called.
        redDot.setVisibility(View.GONE);
        closeView = inflater.inflate(R.layout.kkk_layout_flow_close, content, false);
        tvClose = closeView.findViewById(R.id.tv_close_flow);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        floating.setOnClickListener(listener);
    }

    public void display() {
        // Adding only when the button has no parent means repeated calls just show it again, in
        // the position it was last dragged to.
        if (floatView.getParent() == null) {
            // The close area stays laid out (INVISIBLE, not GONE) so its position is known.
            FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams) closeView.getLayoutParams();
            closeParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            closeView.setVisibility(View.INVISIBLE);
            content.addView(closeView, closeParams);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.START);
            // The first placement is a third of the way down, so content 1080 px high puts the top
            // at 360. If content has not been laid out yet, its height is 0 and the button starts
            // at the top.
            params.topMargin = content.getHeight() / 3;
            content.addView(floatView, params);
        }
        floatView.setVisibility(View.VISIBLE);
    }

    public void disappear() {
        // GONE leaves both views attached, so display can bring the button back without adding it
        // again.
        floatView.setVisibility(View.GONE);
        closeView.setVisibility(View.INVISIBLE);
    }

    public void destroy() {
        content.removeView(floatView);
        content.removeView(closeView);
    }

    public void showRedPoint(boolean show) {
        redDot.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-based, so they do not shift as the button moves under
                // the finger.
                downX = event.getRawX();
                downY = event.getRawY();
                startX = floatView.getX();
                startY = floatView.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // With a slop of 24 px, a move of dx 10 and dy 10 (about 14 px) is still treated
                // as a possible tap. Once dragging starts, the slop no longer applies.
                if (!dragging && Math.hypot(dx, dy) < touchSlop) {
                    return true;
                }
                dragging = true;
                closeView.setVisibility(View.VISIBLE);
                // Clamping keeps the button inside the content area. For content 1080 wide and a
                // button 150 wide, x stays between 0 and 930.
                floatView.setX(clamp(startX + dx, content.getWidth() - floatView.getWidth()));
                floatView.setY(clamp(startY + dy, content.getHeight() - floatView.getHeight()));
                // The text switches as the button enters or leaves the close area.
                tvClose.setText(overClose() ? R.string.kkk_float_release_close : R.string.kkk_float_drag_close);
                return true;
            case MotionEvent.ACTION_UP:
                // Because the down event is consumed, the listener set through setOnClickListener
                // fires only through this performClick.
                if (!dragging) {
                    v.performClick();
                } else if (overClose()) {
                    disappear();
                }
                closeView.setVisibility(View.INVISIBLE);
                return true;
            // A cancelled gesture only hides the close area. The button stays where it was
            // dragged, and no click fires.
            case MotionEvent.ACTION_CANCEL:
                closeView.setVisibility(View.INVISIBLE);
                return true;
            default:
                return false;
        }
    }

    private boolean overClose() {
        // The button counts as over the close area once its bottom edge passes the close view's
        // top. With the close view at y 2000, a 150 px button at y 1900 has its bottom at 2050 and
        // counts.
        return floatView.getY() + floatView.getHeight() > closeView.getY();
    }

    private static float clamp(float value, float max) {
        return Math.max(0, Math.min(value, max));
    }
}
