/*
 * Toolbar that inflates its own layout of a logo and two title text views plus a subtitle, and
 * offers three display modes: logo, single title, or title with subtitle. Showing any mode hides
 * the views of the other two, so only one mode is visible after a show call with true. Passing
 * false hides only that mode's own views and shows nothing else, so a lone hide call can leave the
 * toolbar empty.
 */
package it.allianz.bonusdrive.ui.homescreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import it.allianz.bonusdrive.R;

public class BonusDriveToolBar extends Toolbar {

  private View logo;
  private TextView title;
  private TextView titleForSubtitle;
  private TextView subtitle;

  public BonusDriveToolBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  private void initViews() {
    // Inflating with attachToRoot true places the layout's views inside this toolbar, which is why
    // the findViewById calls on this below find them; all four fields are set here in the
    // constructor before any show method can run.
    LayoutInflater.from(getContext()).inflate(R.layout.bonus_drive_toolbar_layout, this, true);
    logo = this.findViewById(R.id.toolbar_logo);
    title = this.findViewById(R.id.toolbar_title);
    titleForSubtitle = this.findViewById(R.id.toolbar_title_for_subtitle);
    subtitle = this.findViewById(R.id.toolbar_subtitle);
  }

  public void showLogo(boolean show) {
    if (show) {
      logo.setVisibility(View.VISIBLE);
      title.setVisibility(View.GONE);
      titleForSubtitle.setVisibility(View.GONE);
      subtitle.setVisibility(View.GONE);
    } else {
      logo.setVisibility(View.GONE);
    }
  }

  public void showTitle(boolean show, String titleText) {
    if (show) {
      title.setVisibility(View.VISIBLE);
      logo.setVisibility(View.GONE);
      titleForSubtitle.setVisibility(View.GONE);
      subtitle.setVisibility(View.GONE);
      title.setText(titleText);
    } else {
      title.setVisibility(View.GONE);
    }
  }

  /**
   * The title goes into titleForSubtitle, a separate view from title, so text set by showTitle is
   * left unchanged and reappears if showTitle(true, ...) is called later.
   */
  public void showSubtitle(boolean show, String titleText, String subtitleText) {
    if (show) {
      titleForSubtitle.setVisibility(View.VISIBLE);
      subtitle.setVisibility(View.VISIBLE);
      titleForSubtitle.setText(titleText);
      subtitle.setText(subtitleText);
      logo.setVisibility(View.GONE);
      title.setVisibility(View.GONE);
    } else {
      titleForSubtitle.setVisibility(View.GONE);
      subtitle.setVisibility(View.GONE);
    }
  }
}
