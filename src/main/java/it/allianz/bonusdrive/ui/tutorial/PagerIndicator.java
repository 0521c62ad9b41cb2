/*
 * Row of ImageView dots, one per page, with the current page drawn using the active drawable and
 * the rest inactive. setNumberOfPages inflates the dots and setCurrentPage moves the highlight.
 * Drawable setters only affect dots drawn after the call, so they must come before
 * setNumberOfPages.
 */
package it.allianz.bonusdrive.ui.tutorial;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import it.allianz.bonusdrive.R;

public class PagerIndicator extends LinearLayout {

    private Drawable activeDrawable;
    private Drawable inactiveDrawable;

    /**
     * Child index of the highlighted dot, used to repaint it inactive on the next change.
     */
    private int currentPage = 0;

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        initDrawables();
    }

    private void initDrawables(){
        activeDrawable = ContextCompat.getDrawable(getContext(), R.drawable.page_indicator_active);
        inactiveDrawable = ContextCompat.getDrawable(getContext(), R.drawable.page_indicator_inactive);
    }

    public void setActivePageIndicatorDrawable(@DrawableRes int resourceId){
        this.activeDrawable = ContextCompat.getDrawable(getContext(), resourceId);
    }

    /**
     * Repaints the previous dot inactive before highlighting the new one, so only one dot is
     * active. Both indexes must be existing children.
     */
    public void setCurrentPage(int currentPage){

        ((ImageView)getChildAt(this.currentPage)).setImageDrawable(inactiveDrawable);

        this.currentPage = currentPage;

        ((ImageView)getChildAt(currentPage)).setImageDrawable(activeDrawable);

    }

    public void setInactivePageIndicatorDrawable(@DrawableRes int resourceId){
        this.inactiveDrawable = ContextCompat.getDrawable(getContext(), resourceId);
    }

    /**
     * Appends dots without removing existing ones, so calling it twice with 3 leaves six dots.
     */
    public void setNumberOfPages( int numberOfPages ){
        for(int i = 0; i < numberOfPages; i++){
            inflate(getContext(), R.layout.page_indicator_image_view, this);
            ((ImageView)getChildAt(getChildCount() - 1)).setImageDrawable(inactiveDrawable);
        }
        setCurrentPage(0);
    }
}
