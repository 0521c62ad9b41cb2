package it.allianz.bonusdrive.ui.tutorial;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Fades the tutorial pages in and out as they slide: the page in the middle is opaque, a page a
 * whole width away is transparent.
 */
public class TutorialPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
    }
}
