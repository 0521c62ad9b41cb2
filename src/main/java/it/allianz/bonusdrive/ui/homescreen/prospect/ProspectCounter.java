/*
 * Holds a mutable count that the create factory starts at zero.
 */
package it.allianz.bonusdrive.ui.homescreen.prospect;

public class ProspectCounter {

  public int count;

  public static ProspectCounter create() {
    ProspectCounter counter = new ProspectCounter();
    counter.count = 0;
    return counter;
  }
}
