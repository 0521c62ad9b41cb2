/*
 * Callbacks ActionBarView fires when back or right-side controls are tapped.
 */
package it.allianz.bonusdrive.ui.actionBar;

public interface ActionBarListener {
	void onBackClick();

	void onRightClick();

}
