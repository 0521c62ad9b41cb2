/*
 * Holds a pair of string resource ids, a title and a message, for one driving-style section. The
 * two factories build the speed-limit pair and the braking pair, which
 * DrivingStyleInfoLayout.setDetail then shows.
 */
package it.allianz.bonusdrive.ui.drivingparameters.drivingstyle;

import it.allianz.bonusdrive.R;

public class DrivingStyleDetail {
	
	final int titleRes;
	final int messageRes;

	/**
	 * Because the constructor is private, instances come only from the factory methods below.
	 */
	private DrivingStyleDetail(int title, int message) {
		this.titleRes = title;
		this.messageRes = message;
	}

	public static DrivingStyleDetail speedLimitDetail() {
		return new DrivingStyleDetail(R.string.driving_style_speed_limit_title, R.string.driving_style_speed_limit_message);
	}

	public static DrivingStyleDetail breakStyleDetail() {
		return new DrivingStyleDetail(R.string.driving_style_break_style_title, R.string.driving_style_break_style_message);
	}

}
