package com.garteren.android.map.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

/**
 * A very simple layout in which all child views can be positioned arbitrarily. Each child view is placed according
 * to its attributes x and y of the PositionLayout.LayoutParams, which are the view positions relative to the top
 * left corner of this view group.
 */
@RemoteViews.RemoteView
public class PositionLayout extends ViewGroup
{
    public PositionLayout(Context context)
    {
        super(context);
    }

    /**
     * Only PositionLayoutParams pass this check; any other params go through
     * generateLayoutParams(LayoutParams), which keeps width and height but leaves x and y at 0.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p)
    {
        return p instanceof PositionLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams()
    {
        // The third argument becomes x and the fourth becomes y, so a new child without its own
        // params sits at the top left corner, inside the padding.
        return new PositionLayoutParams(PositionLayoutParams.WRAP_CONTENT, PositionLayoutParams.WRAP_CONTENT, 0, 0);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs)
    {
        return new PositionLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        final int count = getChildCount();
        // GONE children are skipped here and in onMeasure, so they take no space; INVISIBLE
        // children are still placed.
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // This cast relies on checkLayoutParams having converted every child's params to
                // PositionLayoutParams.
                PositionLayoutParams lp = (PositionLayoutParams) child.getLayoutParams();
                // x and y are offsets from the inner edge of the padding. The child keeps its
                // measured size and is not clipped to r or b.
                int left = getPaddingLeft() + lp.x;
                int top = getPaddingTop() + lp.y;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        final int count = getChildCount();
        int maxWidth = 0;
        int maxHeight = 0;

        // Measure all children with the given measure specs
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // Find rightmost and bottommost child views
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                PositionLayoutParams lp = (PositionLayoutParams) child.getLayoutParams();
                // The far edge of the child sets the needed size. For example, x = 10 and a
                // measured width of 50 need 60 px, plus the left and right padding.
                int rightSide = lp.x + child.getMeasuredWidth();
                int bottomSide = lp.y + child.getMeasuredHeight();
                maxWidth = Math.max(maxWidth, rightSide);
                maxHeight = Math.max(maxHeight, bottomSide);
            }
        }
        maxWidth += getPaddingLeft() + getPaddingRight();
        maxHeight += getPaddingTop() + getPaddingBottom();

        // Check against our minimum height and width
        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
        maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());

        // Resolve against the measure specs
        setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec), resolveSize(maxHeight, heightMeasureSpec));
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p)
    {
        return new PositionLayoutParams(p);
    }


    public static class PositionLayoutParams extends ViewGroup.LayoutParams
    {
        public int x, y;

        public PositionLayoutParams(int width, int height, int x, int y)
        {
            super(width, height);
            this.x = x;
            this.y = y;
        }

        public PositionLayoutParams(Context context, AttributeSet attrs)
        {
            // Only width and height are read from the attributes, so x and y stay 0 when inflated
            // from XML.
            super(context, attrs);
        }

        /**
         * Copy constructor.
         */
        public PositionLayoutParams(ViewGroup.LayoutParams other)
        {
            // Width and height are copied, but x and y start at 0 even when the source is a
            // PositionLayoutParams.
            super(other);
        }
    }
}
