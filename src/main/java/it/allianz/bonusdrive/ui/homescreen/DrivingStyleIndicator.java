/*
 * Compound LinearLayout with a caption and a colored status light, plus static factories that turn
 * a numeric level into an analytics event and a DistanceIndicatorDialog. Levels 1, 2 and 3 stand
 * for green, yellow and red in both factories and in setIndicatorLevel. Level 0 gives the disabled
 * dialog types in the factories, and in setIndicatorLevel it falls into the grey default.
 * initViews inflates the layout and loads the blink animation once. setIndicatorLevel then picks
 * the light image, and setBlinking starts or stops the animation on that light.
 */
package it.allianz.bonusdrive.ui.homescreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import it.allianz.bonusdrive.AnalyticsTracker;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.ui.homescreen.prospect.DistanceIndicatorDialog;

/**
 * Indicator widget with a status light, used for:
 * - driving style
 * - when and where
 */
public class DrivingStyleIndicator extends LinearLayout {

  private TextView caption;
  private ImageView indicatorLight;

  private Animation blinkAnimation;

  private int indicatorLevel;

  public DrivingStyleIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  /**
   * Type 2, for example, logs "yellow" through showStyleResult and returns a DRIVING_STYLE_YELLOW
   * dialog; a type outside 0 to 3 logs nothing and returns null.
   */
  public static DistanceIndicatorDialog getDrivingStyle(int type) {
    DistanceIndicatorDialog drivingStyle = null;
    switch (type) {
      case 0:
        AnalyticsTracker.showStyleResult("none");
        drivingStyle = DistanceIndicatorDialog.newInstance(DistanceIndicatorDialog.DistanceType.DRIVING_STYLE_DISABLE);
        break;
      case 1:
        AnalyticsTracker.showStyleResult("green");
        drivingStyle = DistanceIndicatorDialog.newInstance(DistanceIndicatorDialog.DistanceType.DRIVING_STYLE_GREEN);
        break;
      case 2:
        AnalyticsTracker.showStyleResult("yellow");
        drivingStyle = DistanceIndicatorDialog.newInstance(DistanceIndicatorDialog.DistanceType.DRIVING_STYLE_YELLOW);
        break;
      case 3:
        AnalyticsTracker.showStyleResult("red");
        drivingStyle = DistanceIndicatorDialog.newInstance(DistanceIndicatorDialog.DistanceType.DRIVING_STYLE_RED);
        break;
    }
    return drivingStyle;
  }

  /**
   * Same mapping as getDrivingStyle, but it logs through showPlaceResult and builds the
   * WHEN_AND_WHERE dialog types; other values also return null.
   */
  public static DistanceIndicatorDialog getWhenAndWhereStyle(int type) {
    DistanceIndicatorDialog whenAndWhere = null;
    switch (type) {
      case 0:
        AnalyticsTracker.showPlaceResult("none");
        whenAndWhere = DistanceIndicatorDialog.newInstance(DistanceIndicatorDialog.DistanceType.WHEN_AND_WHERE_DISABLE);
        break;
      case 1:
        AnalyticsTracker.showPlaceResult("green");
        whenAndWhere = DistanceIndicatorDialog.newInstance(DistanceIndicatorDialog.DistanceType.WHEN_AND_WHERE_GREEN);
        break;
      case 2:
        AnalyticsTracker.showPlaceResult("yellow");
        whenAndWhere = DistanceIndicatorDialog.newInstance(DistanceIndicatorDialog.DistanceType.WHEN_AND_WHERE_YELLOW);
        break;
      case 3:
        AnalyticsTracker.showPlaceResult("red");
        whenAndWhere = DistanceIndicatorDialog.newInstance(DistanceIndicatorDialog.DistanceType.WHEN_AND_WHERE_RED);
        break;
    }
    return whenAndWhere;
  }

  private void initViews() {
    LayoutInflater.from(getContext()).inflate(R.layout.driving_style_layout, this, true);
    caption = this.findViewById(R.id.driving_style_caption);
    indicatorLight = this.findViewById(R.id.driving_style_indicator_light);
    // The single Animation instance loaded here is reused each time setBlinking(true) is called.
    blinkAnimation = AnimationUtils.loadAnimation(this.getContext(),
        R.anim.driving_style_indicator_blink);
  }

  public void applyFrozenBackground() {
    // Replaces the whole background drawable.
    setBackground(ContextCompat.getDrawable(getContext(), R.drawable.driving_style_indicator_layout_frozen));
  }

  public int getIndicatorLevel() {
    return indicatorLevel;
  }

  /**
   * startAnimation restarts the blink from the beginning even if it is already running;
   * clearAnimation stops it.
   */
  public void setBlinking(boolean flag) {
    if (flag) {
      indicatorLight.startAnimation(blinkAnimation);
    } else {
      indicatorLight.clearAnimation();
    }
  }

  /**
   * The level is stored as given, even when unrecognised, so getIndicatorLevel returns the raw
   * value while 0, negatives and anything above 3 all show the grey light.
   */
  public void setIndicatorLevel(int indicatorLevel) {
    this.indicatorLevel = indicatorLevel;
    switch (indicatorLevel) {
      case 1:
        indicatorLight.setImageResource(R.drawable.light_green);
        break;
      case 2:
        indicatorLight.setImageResource(R.drawable.light_yellow);
        break;
      case 3:
        indicatorLight.setImageResource(R.drawable.light_red);
        break;
      default:
        indicatorLight.setImageResource(R.drawable.light_grey);
        break;
    }
  }

  /**
   * Takes a string resource id, not literal text.
   */
  public void setText(int resId) {
    caption.setText(resId);
  }
}
