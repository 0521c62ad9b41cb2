package it.allianz.bonusdrive.ui.drivingparameters.drivingstyle;

/**
 * A driving-style tip: a title line and a message line.
 */
public class DrivingStyleTip {
    private final String title;
    private final String message;

    public DrivingStyleTip(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
