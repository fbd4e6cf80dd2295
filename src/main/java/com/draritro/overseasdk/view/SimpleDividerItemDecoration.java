/*
 * Reserves one pixel under each item in getItemOffsets and paints the divider into that gap in
 * onDraw. The divider spans the RecyclerView's width inside its left and right padding.
 */
package com.draritro.overseasdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.draritro.overseasdk.R;

/**
 * Draws a 1px divider (drawable kkk_common_line_divider) below every row.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;

    public SimpleDividerItemDecoration(Context context) {
        divider = ContextCompat.getDrawable(context, R.drawable.kkk_common_line_divider);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom inset is set, so the gap sits below every row, including the last one.
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The divider starts just past the child's bottom margin, where the reserved pixel
            // lies. A child with bottom 200 and margin 8 gets a divider covering y 208 up to 209.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            divider.setBounds(left, top, right, top + 1);
            divider.draw(c);
        }
    }
}
