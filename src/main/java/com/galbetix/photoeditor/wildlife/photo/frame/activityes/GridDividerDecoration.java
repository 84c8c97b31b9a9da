/*
 * Spaces RecyclerView grid cells by a fixed inset and can paint the theme's list divider along
 * their edges. RecyclerView calls getItemOffsets for each child to reserve the padding around it;
 * onDrawOver paints nothing. drawVertical and drawHorizontal place the divider drawable just
 * outside a child's margins plus the inset, below the child or to its right.
 */
package com.galbetix.photoeditor.wildlife.photo.frame.activityes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable mDivider;
    private int mInsets;

    /**
     * Reads android.R.attr.listDivider from the context's theme; the TypedArray is recycled at
     * once so it goes back to the system's pool.
     */
    public GridDividerDecoration(Context context, int insets) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        mDivider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
        this.mInsets = insets;
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        if (parent.getChildCount() == 0)
            return;

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // The divider spans the child's full width plus its margins and the inset on both
            // sides, and starts the inset's distance below the bottom margin.
            final int left = child.getLeft() - params.leftMargin - mInsets;
            final int right = child.getRight() + params.rightMargin + mInsets;
            final int top = child.getBottom() + params.bottomMargin + mInsets;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // Mirrors drawVertical: a strip as wide as the divider's intrinsic width to the right
            // of the child, spanning its height plus margins and insets.
            final int left = child.getRight() + params.rightMargin + mInsets;
            final int right = left + mDivider.getIntrinsicWidth();
            final int top = child.getTop() - params.topMargin - mInsets;
            final int bottom = child.getBottom() + params.bottomMargin + mInsets;
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With insets 5 the offsets are left 5, top 2, right 5 and bottom 5, because 5 / 2 is 2 in
        // int arithmetic. With insets 0 the top becomes -3, which pulls each item up by 3 px while
        // the other sides stay 0.
        if (this.mInsets > 0)
            outRect.set(this.mInsets, this.mInsets / 2, this.mInsets, this.mInsets);
        else
            outRect.set(this.mInsets, this.mInsets - 3, this.mInsets, this.mInsets);
    }

}
