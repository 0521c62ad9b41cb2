package it.allianz.bonusdrive;

/**
 * Attribute sets of the app's custom views, read by index with obtainStyledAttributes.
 * The indices follow the order of the attributes in res/values/attrs.xml.
 */
public final class Styleables {

    /**
     * EmergencyView: 0 text color, 1 text, 2 call icon, 3 number, 4 number background,
     * 5 number text color, 6 number visible.
     */
    public static final int[] EmergencyView = R.styleable.EmergencyView;

    /** PrivacyAcceptanceItem: 0 description, 1 expanded, 2 accepted, 3 title. */
    public static final int[] PrivacyAcceptanceItem = R.styleable.PrivacyAcceptanceItem;

    private Styleables() {
    }
}
