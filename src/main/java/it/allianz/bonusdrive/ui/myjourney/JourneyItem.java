/*
 * A single list row: a trip row, or a section header when header is true; selected holds the
 * delete-checkbox state.
 */
package it.allianz.bonusdrive.ui.myjourney;

import app.api.model.Trip;

class JourneyItem {

	public final Trip journey;
	public boolean header; // if true show section header
	public String title;
	public boolean selected;

	public JourneyItem(Trip journey) {
		this.header = false;
		this.selected = false;
		this.journey = journey;
	}
}
