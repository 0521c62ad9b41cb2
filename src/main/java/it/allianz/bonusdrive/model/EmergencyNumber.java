/*
 * Immutable pair of a label and a phone number, both set once in the constructor and read through
 * getters.
 */
package it.allianz.bonusdrive.model;

public class EmergencyNumber {
    private final String label;
    private final String number;

    public EmergencyNumber(String label, String number) {
        this.label = label;
        this.number = number;
    }

    public String getLabel() {
        return label;
    }

    public String getNumber() {
        return number;
    }
}
