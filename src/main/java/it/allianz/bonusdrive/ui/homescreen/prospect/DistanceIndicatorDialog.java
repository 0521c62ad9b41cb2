/*
 * A dialog shows a row of three lights (red, yellow, green) with a title and message for one of
 * three subjects: driving style, when and where, or distance. newInstance stores a DistanceType in
 * the fragment arguments, and onCreateView reads it back, binds the views and calls applyState.
 * applyState picks the text and dims to 30% opacity every light that does not match the state,
 * leaving the matching one as laid out. The button sends an analytics event chosen by the state's
 * name prefix, then dismisses the dialog. bindViews must run before applyState, because applyState
 * writes into the view fields that bindViews fills.
 */
package it.allianz.bonusdrive.ui.homescreen.prospect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;

import it.allianz.bonusdrive.AnalyticsTracker;
import it.allianz.bonusdrive.R;

public class DistanceIndicatorDialog extends AppCompatDialogFragment {

  /**
   * Set only in onCreateView from the "dialog_state_key" argument. It is read both by applyState
   * and later by the button's click listener.
   */
  private DistanceType state;

  private TextView titleView;
  private TextView messageView;
  private LinearLayout redLight;
  private LinearLayout yellowLight;
  private LinearLayout greenLight;

  /**
   * Looks up the views in the inflated root and keeps them in fields. It also wires the single
   * button, which needs no field because only its listener uses it.
   */
  private void bindViews(final View root) {

    titleView = root.findViewById(R.id.dialog_driving_indicator_title);
    messageView = root.findViewById(R.id.dialog_driving_indicator_message);

    redLight = root.findViewById(R.id.dialog_driving_indicator_red_light);
    yellowLight = root.findViewById(R.id.dialog_driving_indicator_yellow_light);
    greenLight = root.findViewById(R.id.dialog_driving_indicator_green_light);

    Button dialogButton = root.findViewById(R.id.dialog_driving_indicator_button);

    dialogButton.setOnClickListener(v -> {

      // DistanceType does not override toString, so this tests the constant's name.
      // DRIVING_STYLE_* states send trackStyleOk and WHEN_AND_WHERE_* states send
      // trackPlaceResultOk. DISTANCE_RED matches neither prefix, so it only dismisses.
      if (state.toString().startsWith("DRIVING_STYLE")) {

        AnalyticsTracker.trackStyleOk();

      } else if (state.toString().startsWith("WHEN_AND_WHERE")) {

        AnalyticsTracker.trackPlaceResultOk();
      }

      getDialog().dismiss();
    });
  }

  /**
   * Each case sets the subject text, then dims the lights the colour suffix does not name. For
   * example, DRIVING_STYLE_YELLOW shows the driving style text and dims red and green, so only
   * yellow stays at full opacity. The *_DISABLE states dim all three lights. DISTANCE_RED uses the
   * distance text and keeps only red lit.
   */
  private void applyState(DistanceType state) {

    switch (state) {

      case DRIVING_STYLE_DISABLE:
        showDrivingStyleText();
        dimLight(redLight);
        dimLight(yellowLight);
        dimLight(greenLight);
        break;
      case DRIVING_STYLE_RED:
        showDrivingStyleText();
        dimLight(yellowLight);
        dimLight(greenLight);
        break;
      case DRIVING_STYLE_YELLOW:
        showDrivingStyleText();
        dimLight(redLight);
        dimLight(greenLight);
        break;
      case DRIVING_STYLE_GREEN:
        showDrivingStyleText();
        dimLight(yellowLight);
        dimLight(redLight);
        break;
      case WHEN_AND_WHERE_DISABLE:
        showWhenAndWhereText();
        dimLight(redLight);
        dimLight(yellowLight);
        dimLight(greenLight);
        break;
      case WHEN_AND_WHERE_RED:
        showWhenAndWhereText();
        dimLight(yellowLight);
        dimLight(greenLight);
        break;
      case WHEN_AND_WHERE_YELLOW:
        showWhenAndWhereText();
        dimLight(redLight);
        dimLight(greenLight);
        break;
      case WHEN_AND_WHERE_GREEN:
        showWhenAndWhereText();
        dimLight(yellowLight);
        dimLight(redLight);
        break;
      case DISTANCE_RED:
        showDistanceText();
        dimLight(yellowLight);
        dimLight(greenLight);
        break;

      default:
        break;
    }
  }

  /**
   * The key must match the one read in onCreateView. Fragment arguments are kept when the system
   * recreates the fragment, so the state survives that.
   */
  public static DistanceIndicatorDialog newInstance(DistanceType state) {

    DistanceIndicatorDialog drivingStyleFragment = new DistanceIndicatorDialog();
    Bundle args = new Bundle();
    args.putSerializable("dialog_state_key", state);
    drivingStyleFragment.setArguments(args);
    return drivingStyleFragment;
  }

  private void dimLight(LinearLayout light) {
    // A dimmed light is drawn at 30% opacity. Nothing resets the alpha, so applyState only ever
    // lowers it from the layout's value.
    light.setAlpha(0.3f);
  }

  private void showDistanceText() {

    titleView.setText(getString(R.string.driving_style_indicator_dialog_distance_title));
    messageView.setText(R.string.driving_style_indicator_dialog_distance_message);
  }

  private void showDrivingStyleText() {

    titleView.setText(getString(R.string.driving_style_indicator_dialog_driving_style_title));
    messageView.setText(R.string.driving_style_indicator_dialog_driving_style_message);
  }

  private void showWhenAndWhereText() {

    titleView.setText(getString(R.string.driving_style_indicator_dialog_when_and_where_title));
    messageView.setText(R.string.driving_style_indicator_dialog_when_and_where_message);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // The title feature must be requested before the dialog's content view is set, which is why
    // this runs before the layout is inflated.
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    if (getArguments() != null) state = (DistanceType) getArguments().get("dialog_state_key");

    View root = inflater.inflate(R.layout.driving_style_indicator_dialog_fragment_layout, container, false);

    bindViews(root);
    applyState(this.state);

    return root;
  }

  /**
   * The prefix of each name chooses both the dialog text and the analytics event, and the suffix
   * chooses which light stays lit.
   */
  public enum DistanceType {
    DRIVING_STYLE_RED,
    DRIVING_STYLE_YELLOW,
    DRIVING_STYLE_GREEN,
    DRIVING_STYLE_DISABLE,
    WHEN_AND_WHERE_RED,
    WHEN_AND_WHERE_YELLOW,
    WHEN_AND_WHERE_GREEN,
    WHEN_AND_WHERE_DISABLE,
    DISTANCE_RED
  }
}
