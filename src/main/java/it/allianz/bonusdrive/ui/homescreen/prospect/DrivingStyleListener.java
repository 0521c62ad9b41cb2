package it.allianz.bonusdrive.ui.homescreen.prospect;

/**
 * A tap on one of the three prospect indicators: distance, driving style, when and where.
 */
public interface DrivingStyleListener {

  public void onDistanceClicked();

  public void onDrivingStyleClicked();

  public void onWhenAndWhereClicked();

}
