package it.allianz.bonusdrive.ui.homescreen.prospect;

/**
 * Three callbacks, one for each option, told apart only by position.
 */
public interface DrivingStyleListener {

  public void onFirstOption();

  public void onSecondOption();

  public void onThirdOption();

}
