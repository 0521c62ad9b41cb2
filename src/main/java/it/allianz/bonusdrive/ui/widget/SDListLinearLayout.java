/*
 * Shows every item of a BaseAdapter as a direct child of this LinearLayout, with no scrolling or
 * view recycling, and can place thin dividers between items. The divider settings take effect only
 * the next time setAdapter rebuilds the children. setEnabled is passed on to every child.
 */
package it.allianz.bonusdrive.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

public class SDListLinearLayout extends LinearLayout {

    private BaseAdapter adapter;
    private boolean dividerEnabled = false;
    private int dividerMarginHorizontal = 0;

    public SDListLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SDListLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    /**
     * Removes all existing children first, so a null or empty adapter leaves the layout empty. The
     * adapter is stored but not observed, so later data changes need another setAdapter call.
     */
    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        this.removeAllViews();
        if (null != adapter && !adapter.isEmpty()) {
            for (int i = 0; i < adapter.getCount(); i++) {
                // No convertView is passed, so each call builds a fresh view, and a null view is
                // skipped.
                View view = adapter.getView(i, null, this);
                if (view == null) {
                    continue;
                }

                this.addView(view);

                // A divider follows each item whose index is below the last one. It is 1 pixel
                // high, spans the width and is inset by dividerMarginHorizontal on both sides.
                if (dividerEnabled && i < adapter.getCount() - 1) {
                    View divider = new View(getContext());
                    divider.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.darker_gray));
                    LayoutParams params =
                            new LayoutParams(LayoutParams.MATCH_PARENT, 1);
                    params.setMarginStart(dividerMarginHorizontal);
                    params.setMarginEnd(dividerMarginHorizontal);
                    divider.setLayoutParams(params);
                    this.addView(divider);
                }
            }

            this.requestLayout();
        }
    }

    /**
     * This has no effect on views already built and applies from the next setAdapter call.
     */
    public void setDividerEnabled(boolean dividerEnabled) {
        this.dividerEnabled = dividerEnabled;
    }

    public void setDividerMarginHorizontal(int dividerMarginHorizontal) {
        this.dividerMarginHorizontal = dividerMarginHorizontal;
    }

    /**
     * Passes the enabled state to every direct child, dividers included, but not to deeper
     * descendants.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        int count = getChildCount();

        if (count > 0) {
            for (int i = 0; i < count; i++) {
                getChildAt(i).setEnabled(enabled);
            }
        }
    }
}
