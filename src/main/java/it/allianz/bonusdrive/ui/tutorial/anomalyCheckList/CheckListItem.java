/*
 * Holds four string resource IDs for one check-list row: its number, its main message, and the sub
 * title and sub message shown when expanded.
 */
package it.allianz.bonusdrive.ui.tutorial.anomalyCheckList;

public class CheckListItem {

    public int numberRes;
    public int messageRes;
    public int subTitleRes;
    public int subMessageRes;

    public CheckListItem(int numberRes, int messageRes, int subTitleRes, int subMessageRes) {
        this.numberRes = numberRes;
        this.messageRes = messageRes;
        this.subTitleRes = subTitleRes;
        this.subMessageRes = subMessageRes;
    }
}
