/*
 * Holds seven boolean flags for which homescreen popups the user has already seen. Gson maps six
 * of them to and from JSON under the names given in SerializedName, and reset turns every flag
 * back to false. Only the six annotated fields carry @Expose. A Gson built with
 * excludeFieldsWithoutExposeAnnotation therefore writes and reads just those six, while a default
 * Gson also includes extraDialogSeen under its field name.
 */
package it.allianz.bonusdrive.callbacks;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PopupHomescreenState {
    /**
     * The SerializedName values are the keys in stored or exchanged JSON, so renaming a Java field
     * is harmless but changing one of these strings stops existing JSON from filling that field.
     */
    @Expose
    @SerializedName("hasSeenFirstAccessDialog")
    private boolean firstAccessDialogSeen;
    @Expose
    @SerializedName("hasSeenSevenConsecutiveDaysOverThreehundredKilometersDialog")
    private boolean sevenDaysOverThreehundredKmDialogSeen;
    @Expose
    @SerializedName("hasSeenSevenConsecutiveDaysUnderThreehundredKilometersDialog")
    private boolean sevenDaysUnderThreehundredKmDialogSeen;
    @Expose
    @SerializedName("hasSeenTwentyConsecutiveDaysUnderThreehundredKilometersDialog")
    private boolean twentyDaysUnderThreehundredKmDialogSeen;
    @Expose
    @SerializedName("hasSeenMonitoringDisabledDialog")
    private boolean monitoringDisabledDialogSeen;
    /**
     * This JSON name must stay exactly as written, character for character, or previously stored
     * JSON will no longer map onto this field and it will deserialize as false.
     */
    @Expose
    @SerializedName("hasSeenBetweenPolicyExpirationAndAfterTwertyDaysDialog")
    private boolean betweenExpirationAndTwentyDaysDialogSeen;

    private boolean extraDialogSeen;

    public void setFirstAccessDialogSeen(boolean firstAccessDialogSeen) {
        this.firstAccessDialogSeen = firstAccessDialogSeen;
    }

    public void setSevenDaysOverThreehundredKmDialogSeen(boolean sevenDaysOverThreehundredKmDialogSeen) {
        this.sevenDaysOverThreehundredKmDialogSeen = sevenDaysOverThreehundredKmDialogSeen;
    }

    public void setSevenDaysUnderThreehundredKmDialogSeen(boolean sevenDaysUnderThreehundredKmDialogSeen) {
        this.sevenDaysUnderThreehundredKmDialogSeen = sevenDaysUnderThreehundredKmDialogSeen;
    }

    public void setTwentyDaysUnderThreehundredKmDialogSeen(boolean twentyDaysUnderThreehundredKmDialogSeen) {
        this.twentyDaysUnderThreehundredKmDialogSeen = twentyDaysUnderThreehundredKmDialogSeen;
    }

    public void setMonitoringDisabledDialogSeen(boolean monitoringDisabledDialogSeen) {
        this.monitoringDisabledDialogSeen = monitoringDisabledDialogSeen;
    }

    public void setBetweenExpirationAndTwentyDaysDialogSeen(boolean betweenExpirationAndTwentyDaysDialogSeen) {
        this.betweenExpirationAndTwentyDaysDialogSeen = betweenExpirationAndTwentyDaysDialogSeen;
    }

    public void setExtraDialogSeen(boolean extraDialogSeen) {
        this.extraDialogSeen = extraDialogSeen;
    }

    public boolean getFirstAccessDialogSeen() {
        return firstAccessDialogSeen;
    }

    public boolean getSevenDaysOverThreehundredKmDialogSeen() {
        return sevenDaysOverThreehundredKmDialogSeen;
    }

    public boolean getSevenDaysUnderThreehundredKmDialogSeen() {
        return sevenDaysUnderThreehundredKmDialogSeen;
    }

    public boolean getTwentyDaysUnderThreehundredKmDialogSeen() {
        return twentyDaysUnderThreehundredKmDialogSeen;
    }

    public boolean getMonitoringDisabledDialogSeen() {
        return monitoringDisabledDialogSeen;
    }

    public boolean getBetweenExpirationAndTwentyDaysDialogSeen() {
        return betweenExpirationAndTwentyDaysDialogSeen;
    }

    public boolean getExtraDialogSeen() {
        return extraDialogSeen;
    }

    /**
     * Prints the first five flags under their JSON names rather than their field names, which
     * makes the output easy to compare with stored JSON.
     */
    @Override
    public String toString() {
        return "PopupHomescreenState{" +
                "hasSeenFirstAccessDialog=" + firstAccessDialogSeen +
                ", hasSeenSevenConsecutiveDaysOverThreehundredKilometersDialog=" + sevenDaysOverThreehundredKmDialogSeen +
                ", hasSeenSevenConsecutiveDaysUnderThreehundredKilometersDialog=" + sevenDaysUnderThreehundredKmDialogSeen +
                ", hasSeenTwentyConsecutiveDaysUnderThreehundredKilometersDialog=" + twentyDaysUnderThreehundredKmDialogSeen +
                ", hasSeenMonitoringDisabledDialog=" + monitoringDisabledDialogSeen +
                '}';
    }

    /**
     * Goes through the setters to set all seven flags to false, extraDialogSeen included, so after
     * reset every getter returns false until a setter is called again.
     */
    public void reset() {
        setFirstAccessDialogSeen(false);
        setSevenDaysOverThreehundredKmDialogSeen(false);
        setSevenDaysUnderThreehundredKmDialogSeen(false);
        setTwentyDaysUnderThreehundredKmDialogSeen(false);
        setMonitoringDisabledDialogSeen(false);
        setBetweenExpirationAndTwentyDaysDialogSeen(false);
        setExtraDialogSeen(false);
    }
}
